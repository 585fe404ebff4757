/*
 * Wraps the booking backend's Retrofit service interfaces (wsUser, wsAddresses, wsCard, wsBooking)
 * as one Guice singleton that hands out blocking results, RxJava Observables or Singles. Each
 * public method builds a request object, gets a Retrofit Call from a service and either runs it at
 * once through executeRequest or wraps it so it runs at subscription, then usually unwraps the
 * reply with getFirst or getData. Shared state is the access token pushed into the HTTP client's
 * TokenInterceptors, the cookie store, and the stored login that makeAutoAuthentication validates
 * under a lock before getEverything requests. The two availability checks pass their calls through
 * a SingleCallKeeper before running them.
 */
package com.valmelia.booking.lib.network;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AccountData;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.CheckDropAvailabilityResponse;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.GetPriceResponse;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.PickupEstimate;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.ResponseTime;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.http.request.AccountValidationRequest;
import com.valmelia.booking.lib.network.http.request.AddCreditCardRequest;
import com.valmelia.booking.lib.network.http.request.AddressRequest;
import com.valmelia.booking.lib.network.http.request.AddressesForLocationRequest;
import com.valmelia.booking.lib.network.http.request.BookingRequest;
import com.valmelia.booking.lib.network.http.request.BookingVehicleInfoRequest;
import com.valmelia.booking.lib.network.http.request.CancelQuoteRequest;
import com.valmelia.booking.lib.network.http.request.CapacityManagementCheckRequest;
import com.valmelia.booking.lib.network.http.request.ChangePasswordRequest;
import com.valmelia.booking.lib.network.http.request.CheckBookingAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.CheckStopAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmPersonalRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmQuoteRequest;
import com.valmelia.booking.lib.network.http.request.EmailValidationRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.network.http.request.FlightDatesRequest;
import com.valmelia.booking.lib.network.http.request.FlightDetailsReq;
import com.valmelia.booking.lib.network.http.request.FlightDetailsValidationRequest;
import com.valmelia.booking.lib.network.http.request.GetResponseTimeRequest;
import com.valmelia.booking.lib.network.http.request.IdListRequest;
import com.valmelia.booking.lib.network.http.request.IdRequest;
import com.valmelia.booking.lib.network.http.request.PhoneValidationRequest;
import com.valmelia.booking.lib.network.http.request.PrivateRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.ReadyRequest;
import com.valmelia.booking.lib.network.http.request.ReceiptRequest;
import com.valmelia.booking.lib.network.http.request.ReferencesRequest;
import com.valmelia.booking.lib.network.http.request.RegistrationRequest;
import com.valmelia.booking.lib.network.http.request.RemindPasswordRequest;
import com.valmelia.booking.lib.network.http.request.ResetPasswordRequest;
import com.valmelia.booking.lib.network.http.request.RouteListRequest;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.request.SuggestedInfoRequest;
import com.valmelia.booking.lib.network.http.request.SurveyAnswerRecord;
import com.valmelia.booking.lib.network.http.request.SurveyRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePickupTimeRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePushNotificationStatusRequest;
import com.valmelia.booking.lib.network.http.response.BookingPhotosResponse;
import com.valmelia.booking.lib.network.http.response.BookingVehicleInfoResponse;
import com.valmelia.booking.lib.network.http.response.CancellationResultResponse;
import com.valmelia.booking.lib.network.http.response.CapacityManagementCheckResponse;
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse;
import com.valmelia.booking.lib.network.http.response.FlightResponse;
import com.valmelia.booking.lib.network.http.response.FlightValidationRecord;
import com.valmelia.booking.lib.network.http.response.ReferenceResponseResult;
import com.valmelia.booking.lib.network.http.response.ShortAccountRecord;
import com.valmelia.booking.lib.network.http.response.UserRegistrationResponse;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.network.services.WsAddresses;
import com.valmelia.booking.lib.network.services.WsBooking;
import com.valmelia.booking.lib.network.services.WsCard;
import com.valmelia.booking.lib.network.services.WsUser;
import com.valmelia.booking.lib.services.push.PushTokenManager;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TokenInterceptor;
import com.valmelia.booking.payment.model.ReceiptGateway;
import com.valmelia.booking.payment.model.VoidResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.CookieManager;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * loginManager, executeRequest and tryRestoreSession are inherited from SessionHandler;
 * ReceiptGateway is met by voidReceipt.
 */
@Singleton
public class WsClient extends SessionHandler implements ReceiptGateway {

    private final static String TAG = StringHelper.classNameOf(WsClient.class);

    /**
     * Built at construction and bound to this client; makeAutoAuthentication still checks it for
     * null and logs instead of authenticating when it is.
     */
    private Authenticator authenticator = new Authenticator(this);

    @Inject
    OkHttpClient httpClient;

    @Inject
    PushTokenManager pushTokenManager;

    /**
     * Set only through setAccessToken; besides feeding the interceptors, it lets
     * makeAutoAuthentication go on when the login is not different from the password.
     */
    private String accessToken;

    /**
     * Each booking availability call goes through this keeper's getNewCall, and the Call it
     * returns is the one that is run.
     */
    @Inject
    private SingleCallKeeper<CheckBookingAvailabilityResponse> bookingAvailabilityResponseSingleCallKeeper;
    @Inject
    private SingleCallKeeper<CheckDropAvailabilityResponse> dropAvailabilityResponseSingleCallKeeper;
    /**
     * Holds the session cookies; clearCookies empties its store, and login does so before
     * restoring a session.
     */
    @Inject
    private CookieManager cookieManager;

    @Inject
    public WsUser wsUser;

    @Inject
    WsAddresses wsAddresses;

    @Inject
    WsCard wsCard;

    @Inject
    WsBooking wsBooking;

    WsClient() {
    }

    /**
     * Makes sure the active login is validated before it is used, and returns it, possibly
     * replaced by a fresh anonymous identity.
     */
    private LoginDetails makeAutoAuthentication() throws AuthenticationException {
        LoginDetails info = loginManager.getActiveAuthenticationInfo();
        // No active login at all is a programming error here, not an authentication failure, so it
        // surfaces as IllegalStateException.
        if (info == null) {
            throw new IllegalStateException("Authentication info is null");
        }
        // Double-checked: the cheap unsynchronized test skips the lock for an already validated
        // login, and the second test inside the lock lets a thread that waited see the state left
        // by the thread before it.
        if (!info.isValidated()) {
            synchronized (this) {
                if (!info.isValidated()) {
                    if (authenticator != null) {
                        try {
                            // This AuthenticationException is thrown inside the try, so the catch
                            // below handles it: an anonymous profile goes on to re-registration,
                            // any other profile gets it rethrown.
                            if (!info.isLoginDifferentFromPassword() && accessToken == null) {
                                ApplicationLog.q(TAG, "login or password is empty or null");
                                throw new AuthenticationException("login or password is empty or null");
                            }
                            // After a successful authentication the push token is refreshed with
                            // true, and the booker id and account name are logged, with "personal
                            // account" when the account name is blank.
                            Customer customer = authenticator.authenticate(info);
                            pushTokenManager.updateTokenIfNeeded(true);
                            ApplicationLog.p("Booker", customer.getId().toString());
                            ApplicationLog.p("CustomerAccount", StringUtils.isNotBlank(customer.getAccountName()) ? customer.getAccountName() : "personal account");
                        } catch (AuthenticationException e) {
                            //clear user in case of anonymous, reauthenticate and keep on
                            if (info.getProfile() == Profile.ANONYMOUS) {
                                // Anonymous recovery runs in this order: drop the old profile,
                                // register a new anonymous identity, save it, then authenticate
                                // it. A failure of that last authenticate is not caught here and
                                // reaches the caller.
                                loginManager.clearProfile(info.getProfile());
                                info = authenticator.registerAnonymous();
                                loginManager.saveAuthenticationInfo(info);
                                //To validate new identity
                                authenticator.authenticate(info);
                            } else {
                                //or just throw further
                                throw e;
                            }
                        }
                    } else {
                        // Logs only; the login is returned unvalidated.
                        ApplicationLog.q(TAG, "Can't authenticate user automatically, because authenticator is null");
                    }
                }
            }
        }
        // info may now be the new anonymous login saved above, not the one read at the start.
        return info;
    }

    /**
     * Runs straight through the authenticator, with no lock and no validity check, unlike
     * makeAutoAuthentication.
     */
    public Customer authenticate(LoginDetails authInfo) throws CommunicationException {
        return authenticator.authenticate(authInfo);
    }

    public void logout() {
        // Sends an empty map as body and discards the reply.
        executeRequest(wsUser.logout(Collections.emptyMap()));
    }

    public void changePassword(String login, String oldPassword, String newPassword, String confirmPassword) {
        ChangePasswordRequest request = new ChangePasswordRequest(login, oldPassword, newPassword, confirmPassword);
        // Blocking; the reply is discarded, so only a thrown exception tells the caller of
        // failure.
        executeRequest(wsUser.changePassword(request), false);
    }

    public Observable<WsResponse> changePasswordAsObservable(String login, String oldPassword, String newPassword, String confirmPassword) {
        ChangePasswordRequest request = new ChangePasswordRequest(login, oldPassword, newPassword, confirmPassword);
        // Through observableNotCast, the call runs when subscribed, on the subscribing thread,
        // since no scheduler is set.
        return observableNotCast(wsUser.changePassword(request));
    }

    public void remind(RemindPasswordRequest request) {
        executeRequest(wsUser.remind(request), false);
    }

    /**
     * Blocking, and it returns the whole WsResponse rather than its first element as the
     * Observable variant below does.
     */
    public WsResponse<CapacityManagementCheckResponse> checkCapacityManagement(String bookingRequestId, Long serviceId) {
        CapacityManagementCheckRequest request = new CapacityManagementCheckRequest(bookingRequestId, serviceId);
        return executeRequest(wsBooking.checkCapacityManagement(request));
    }

    public Observable<CapacityManagementCheckResponse> checkCapacityManagementAsObservable(
            String bookingRequestId, Long serviceId) {
        CapacityManagementCheckRequest request = new CapacityManagementCheckRequest(bookingRequestId, serviceId);
        // Same request as above, but run on the io scheduler and reduced to the first element of
        // the reply.
        return observable(wsBooking.checkCapacityManagement(request)).map(WsResponse::getFirst);
    }

    public ResponseTime getResponseTime(double lat, double lon, long serviceId) {
        GetResponseTimeRequest data = new GetResponseTimeRequest(lat, lon, serviceId);
        // Blocking; the value is the first element of the reply.
        return executeRequest(wsBooking.getResponseTime(data)).getFirst();
    }

    public Observable<List<VehicleInfo>> loadVehicles(double latitude, double longitude, long serviceId) {
        // Reuses the response-time request shape, so the same coordinates and service id select
        // the vehicles.
        GetResponseTimeRequest data = new GetResponseTimeRequest(latitude, longitude, serviceId);
        return observable(wsBooking.loadVehicles(data)).map(WsResponse::getData);
    }

    public Observable<Address> findAddressByPointAsObservable(double latitude, double longitude) {
        // Resolves a point through the drop availability endpoint with neither a return flag nor a
        // booking id, and without the drop call keeper, then takes the address from the first
        // result.
        CheckStopAvailabilityRequest request = new CheckStopAvailabilityRequest(latitude, longitude, null, null);
        return observable(wsBooking.checkDropAvailability(request)).map(response -> response.getFirst().getAddress());
    }

    public Observable<List<Address>> findAddressesByPointAsObservable(double latitude, double longitude) {
        // All addresses the server returns for the point, as the reply's data list.
        AddressesForLocationRequest request = new AddressesForLocationRequest(latitude, longitude);
        return observable(wsAddresses.findAddressesByPoint(request)).map(WsResponse::getData);
    }

    public Observable<QueryCorrectionAddress> findAddressesWithCorrectionByPatternAsObservable(String pattern, Double latitude, Double longtitude) {
        // The request is built from the coordinates first, then the pattern is set on it; the
        // first element holds the possibly corrected query and its addresses.
        AddressRequest request = new AddressRequest(latitude, longtitude);
        request.setPattern(pattern);
        return observable(wsAddresses.searchListWithCorrection(request)).map(WsResponse::getFirst);
    }

    public Observable<List<ReferenceResponseResult>> findReferences(long referenceTypeId) {
        // Sends an empty string as the request's second value along with the reference type id.
        return observable(wsBooking.findReferences(new ReferencesRequest(referenceTypeId, ""))).map(WsResponse::getData);
    }

    /**
     * fromCallable defers executeRequest until subscription and turns any exception it throws into
     * onError; subscribeOn moves that blocking call to the io scheduler.
     */
    private <T> Observable<WsResponse<T>> observable(Call<WsResponse<T>> call) {
        return Observable.fromCallable(() -> executeRequest(call)).subscribeOn(Schedulers.io());
    }

    /**
     * Single counterpart of observable: same deferral, same io scheduler, one value or an error.
     */
    private <T> Single<WsResponse<T>> single(Call<WsResponse<T>> call) {
        return Single.fromCallable(() -> executeRequest(call)).subscribeOn(Schedulers.io());
    }

    /**
     * Works with the raw Call and WsResponse types, so callers get an unparameterised reply. No
     * scheduler is set, so the request runs on the thread that subscribes.
     */
    @Deprecated
    private Observable<WsResponse> observableNotCast(Call call) {
        return Observable.create(new rx.Observable.OnSubscribe<WsResponse>() {
            @Override
            public void call(Subscriber<? super WsResponse> sub) {
                try {
                    // onCompleted follows onNext only when executeRequest returned; any exception
                    // ends the stream through onError instead.
                    sub.onNext(executeRequest(call));
                    sub.onCompleted();
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        });
    }

    public Observable<WsResponse> sendReceipt(String email, Long bookingId) {
        ReceiptRequest request = new ReceiptRequest(email, bookingId);
        // The whole reply is emitted; callers read success or error from WsResponse themselves.
        return observableNotCast(wsBooking.sendReceipt(request));
    }

    public Observable<WsResponse> deleteFavourite(Address address) {
        // Sends the address itself as request body.
        return observableNotCast(wsAddresses.deleteAddress(address));
    }

    public Observable<String> updateFavouriteAsObservable(Address address) {
        // Emits the first String of the reply.
        return observable(wsAddresses.updateAddresses(address)).map(WsResponse::getFirst);
    }

    public Observable<WsResponse> validatePhone(String phone) {
        return observableNotCast(wsUser.validatePhone(new PhoneValidationRequest(phone)));
    }

    public Observable<WsResponse> validateEmail(String login, String email) {
        return observableNotCast(wsUser.validateEmail(new EmailValidationRequest(login, email)));
    }

    public Observable<FlightResponse> flightDetails(String flightNumber) {
        return observable(wsBooking.flightDetails(new FlightDetailsReq(flightNumber))).map(WsResponse::getFirst);
    }

    /**
     * Returns the whole reply; note the request takes date, airport code, flight number, not the
     * parameter order of this method.
     */
    public Observable<WsResponse<FlightValidationRecord>> validateFlightDetails(
            String flightNumber, String date, String airportCode) {

        return observable(wsBooking.validateFlightDate(new FlightDetailsValidationRequest(
                date,
                airportCode,
                flightNumber
        )));
    }

    /**
     * Emits only the first FlightDatesResponse of the reply.
     */
    public Observable<FlightDatesResponse> getFlightDates(String flightNumber, String airportCode) {
        return observable(wsBooking.getFlightDates(new FlightDatesRequest(flightNumber,
                airportCode)
        )).map(WsResponse::getFirst);
    }

    public Observable<List<RoutePointRecord>> findRoute(List<RoutePointRecord> points) {
        // Sends the points and emits the route points the server returns.
        return observable(wsBooking.findRoute(new RouteListRequest(points))).map(WsResponse::getData);
    }

    /**
     * Stores the token and also pushes it into the HTTP client's interceptors, so httpClient must
     * be injected before this is called.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;

        setInterceptToken(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Asks the server to generate an identity and returns the first LoginDetails of the reply.
     */
    protected LoginDetails registerPseudoAnonymousUser() {
        WsResponse<LoginDetails> rr = executeRequest(wsUser.generate(), false);
        return rr.getFirst();
    }

    /**
     * Calls wsUser.getEverything directly rather than through getEverything, so
     * makeAutoAuthentication is skipped and the given authInfo is sent as is.
     */
    public AccountData loginRequest(LoginDetails authInfo, boolean requestReferenceTypes) {

        EverythingRequest.Builder requestBuilder = new EverythingRequest.Builder();
        // Reference types are added only on request; profile, services and booking settings are
        // always asked for.
        if (requestReferenceTypes) {
            requestBuilder.requestReferenceTypes(EverythingRequest.Builder.createReferenceTypeRequest());
        }

        EverythingRequest googleAccessToken = requestBuilder.authenticationInfo(authInfo)
                .requestProfile()
                .requestServices()
                .requestBookingSettings()
                .build();
        WsResponse<AccountData> rr = executeRequest(wsUser.getEverything(googleAccessToken), false);
        return rr.getFirst();

    }

    protected Customer sendAuthRequest(LoginDetails authInfo) throws AuthenticationException {
        // Asks for the profile only; false skips makeAutoAuthentication, so the given authInfo is
        // not swapped for the stored login.
        return getEverything(new EverythingRequest.Builder().authenticationInfo(authInfo).requestProfile().build(), false).getFirst().getProfile();

    }

    /**
     * With the flag set, the stored login is validated first and its details replace the request's
     * auth info; without it the request goes out as built.
     */
    private WsResponse<AccountData> getEverything(EverythingRequest request, boolean forceReloadCookie) throws AuthenticationException {
        if (forceReloadCookie) {
            LoginDetails lastLogin = makeAutoAuthentication();
            request.setAuthInfo(lastLogin);
        }
        WsResponse<AccountData> response = executeRequest(wsUser.getEverything(request), true);
        return response;
    }


    public Booking createBooking(Booking booking) {
        // Sends the booking through the update endpoint and returns the first booking of the
        // reply.
        return executeRequest(wsBooking.update(booking)).getFirst();
    }

    /**
     * Public entry that always validates and attaches the stored login.
     */
    public WsResponse<AccountData> getEverything(EverythingRequest request) throws AuthenticationException {
        return getEverything(request, true);
    }

    /**
     * Bounds go to getBookings, which turns them into a start index and a count.
     */
    public List<Booking> getCurrentBooking(int from, int till) throws AuthenticationException {
        BookingRequest bookingRequest = EverythingRequest.Builder.createBookingRequest();
        return getBookings(bookingRequest, from, till);
    }

    public List<Booking> getHistoryBooking(int from, int till) throws AuthenticationException {
        BookingRequest bookingRequest = EverythingRequest.Builder.createBookingHistoryRequest();
        return getBookings(bookingRequest, from, till);
    }

    /**
     * till is exclusive here: from 20, till 30 gives start index 20 and count 10. The request goes
     * through getEverything, so the stored login is validated first, and the list comes from the
     * first AccountData.
     */
    public List<Booking> getBookings(BookingRequest request, int from, int till) throws AuthenticationException {
        request.setStartIndex(from);
        request.setCount(till - from);

        return getEverything(new EverythingRequest.Builder().requestBookings(request).build()).getFirst().getBookings();
    }

    public Observable<WsResponse<Booking>> getBookingUpdate(long bookingId, long lastId) {

        // Emits the whole reply for the booking; lastId travels with the booking id to the
        // endpoint.
        return observable(wsBooking.updateBooking(bookingId, lastId));

    }

    public Observable<List<RoutePointRecord>> getBookingRoute(long bookingId) {
        // Wraps the booking id in an IdRequest and emits the route points.
        return observable(wsBooking.getBookingRoute(new IdRequest(bookingId))).map(WsResponse::getData);
    }

    public void updateContact(Customer customer) {
        // Blocking; the reply is discarded.
        executeRequest(wsUser.updateContact(customer));
    }

    public Observable<GetPriceResponse> getBookingPriceAsObservable(Booking booking) {
        // Keeps the server warning next to the first price element in one GetPriceResponse.
        return observable(wsBooking.getBookingPrice(booking)).map((response) -> new GetPriceResponse(response.getFirst(), response.getWarning()));
    }

    public Observable<CheckBookingAvailabilityResponse> checkBookingAvailability(Double latitude, Double longitude, Boolean asap, String note, Boolean ret, Long vehicleTypeId, List<BookingExtraValue> extraValues) {
        // The request constructor takes vehicleTypeId third, ahead of asap, note and ret, unlike
        // this method's parameter order.
        CheckBookingAvailabilityRequest request = new CheckBookingAvailabilityRequest(latitude, longitude, vehicleTypeId, asap, note, ret, extraValues);

        return observable(bookingAvailabilityResponseSingleCallKeeper.getNewCall(wsBooking.checkBookingAvailability(request))).map((response) -> response.getFirst());
    }

    public Observable<CheckDropAvailabilityResponse> checkDropAvailability(double latitude, double longitude, Long bookingId, boolean ret) {
        // The request takes ret before bookingId, the reverse of this method's parameters; the
        // call passes through the drop call keeper before it runs.
        return observable(dropAvailabilityResponseSingleCallKeeper.getNewCall(wsBooking.checkDropAvailability(new CheckStopAvailabilityRequest(latitude, longitude, ret, bookingId)))).map(response -> response.getFirst());

    }

    public Observable<WsResponse<PickupEstimate>> getSuggestedInfo(long bookingId) {
        // Emits the whole reply rather than only its first estimate.
        return observable(wsBooking.getSuggestedInfo(new SuggestedInfoRequest(bookingId)));
    }

    public Observable<String> validateCustomerAccount(String account, boolean infoRequester) {
        AccountValidationRequest request = new AccountValidationRequest(account, infoRequester);
        // Emits only the accountName field of the first record.
        return observable(wsUser.validateAccount(request)).map(response -> response.getFirst().accountName);
    }

    public Observable<CancellationResultResponse> cancelBooking(Booking booking) {
        // Emits the first cancellation result of the reply.
        return observable(wsBooking.cancelBooking(booking)).map(response -> {
            return response.getFirst();
        });
    }

    public Observable<WsResponse> bookingReady(Long bookingId) {
        // Marks the booking as ready through a ReadyRequest holding its id.
        return observableNotCast(wsBooking.ready(new ReadyRequest(bookingId)));
    }

    public Observable<WsResponse> sendRating(String comment, Long bookingId, List<SurveyAnswerRecord> surveyAnswers) {
        // Comment and answers go in one survey request for the booking.
        return observableNotCast(wsBooking.sendRating(new SurveyRequest(bookingId, comment, surveyAnswers)));
    }

    public Observable<WsResponse> confirmRegistration(String email, String code) {
        // Builds the confirmation request from email and code; confirmOldRegistration takes a
        // prebuilt one.
        return observableNotCast(wsUser.confirmRegistration(new ConfirmPersonalRegistrationRequest(email, code)));
    }

    public Observable<WsResponse> confirmOldRegistration(ConfirmPersonalRegistrationRequest request) {
        return observableNotCast(wsUser.confirmRegistration(request));
    }

    /**
     * Clears the interceptors' token but leaves accessToken as it was, so getAccessToken and
     * makeAutoAuthentication still see the old value.
     */
    public void disableToken() {
        setInterceptToken(null);
    }

    // Hands the token to every token interceptor of the HTTP client
    private void setInterceptToken(String token) {
        // Only application interceptors are walked; network interceptors and interceptors of other
        // types are left untouched.
        for (Interceptor interceptor : httpClient.interceptors()) {
            if (interceptor instanceof TokenInterceptor) {
                ((TokenInterceptor) interceptor).setToken(token);
            }
        }
    }

    public Observable<WsResponse> updatePushNotificationStatus(String token, String status) {
        // Sends the push token with its status text.
        return observableNotCast(wsBooking.updatePushNotificationStatus(
                new UpdatePushNotificationStatusRequest(token, status)
        ));
    }

    public Observable<WsResponse> tryAgain(Long bookingId) {
        // Sends the booking id to the resume-wait endpoint.
        return observableNotCast(wsBooking.resumeWait(new IdRequest(bookingId)));
    }

    public Observable<WsResponse> updatePickupTime(Long bookingId, BookingDate date) {
        // The pickup time travels as epoch milliseconds taken from the BookingDate.
        return observableNotCast(wsBooking.updatePickupTime(new UpdatePickupTimeRequest(bookingId,
                date.getTimeMillis())
        ));
    }

    public Observable<String> prepareForPrivateUserRegistration(String firstName, String lastName, String phoneNumber) {
        PrivateRegistrationRequest data = new PrivateRegistrationRequest(firstName, lastName, phoneNumber);
        // Emits the notification text template of the first reply record.
        return observable(wsUser.prepareForPrivateUserRegistration(data)).map(response -> response.getFirst().mobileNotificationTextTemplate);
    }

    public Observable<String> register(AuthSession data, String password) {
        RegistrationRequest request = new RegistrationRequest(data, password);
        // Builds the request from the session data and password, and emits the notification text
        // template of the first reply record.
        return observable(wsUser.register(request)).map(response -> response.getFirst().mobileNotificationTextTemplate);
    }

    public Single<CreditCard> addCreditCard(CreditCard card) {
        // Single on the io scheduler that yields the card as the server returns it.
        return single(wsCard.addCreditCard(new AddCreditCardRequest(card))).map(WsResponse::getFirst);
    }

    public Observable<WsResponse> deleteCreditCard(CreditCard card) {
        // Sends a one-element list of the card's remote id under the key "ids".
        IdListRequest data = new IdListRequest(Collections.singletonList(card.getRemoteId()), "ids");
        return observableNotCast(wsCard.deleteCreditCard(data));
    }

    public void deleteCreditCards(IdListRequest data) {
        // Blocking variant where the caller builds the id list itself.
        executeRequest(wsCard.deleteCreditCard(data));
    }

    public Observable<WsResponse> setDefaultCreditCard(CreditCard card) {
        // Sends only the card's remote id.
        return observableNotCast(wsCard.setDefaultCreditCard(new IdRequest(card.getRemoteId())));
    }

    public Observable<BookingVehicleInfoResponse> getVehicleInfo(long bookingId, boolean includeForHistory) {
        // includeForHistory travels with the booking id to the server.
        return observable(wsBooking.getVehicleInfo(new BookingVehicleInfoRequest(bookingId, includeForHistory))).map(WsResponse::getFirst);
    }

    public Observable<BookingPhotosResponse> getBookingPhotos(Long bookingId) {
        // Emits the first photos record of the reply.
        return observable(wsBooking.getBookingPhotos(new IdRequest(bookingId))).map(WsResponse::getFirst);
    }

    public Observable<WsResponse> remindPasswordViaSms(String phone) {
        // The request's first value is the type, left null here, and the phone goes in as the
        // identity, as in remind below.
        return observableNotCast(wsUser.remindPasswordViaSms(new RemindPasswordRequest(null, phone)));
    }

    public Observable<WsResponse> remind(String identity, String type) {
        // type goes first and identity second into the request.
        RemindPasswordRequest request = new RemindPasswordRequest(type, identity);
        return observableNotCast(wsUser.remind(request));
    }

    public Observable<WsResponse> resetPassword(String token, String password) {
        // Sends the token together with the new password.
        return observableNotCast(wsUser.resetPassword(new ResetPasswordRequest(token, password)));
    }

    /**
     * Cookies are cleared before the restore so it starts from an empty cookie store. On
     * RestoreSessionException the current user's profile is logged out before the exception is
     * rethrown; an IOException passes up without that logout.
     */
    public void login(LoginDetails details) throws RestoreSessionException, IOException {
        clearCookies();
        try {
            tryRestoreSession(details);
        } catch (RestoreSessionException e) {
            loginManager.logout(loginManager.getCurrentUser().getProfile());
            throw e;
        }
    }

    public void clearCookies() {
        // Removes every cookie in the injected manager's store.
        this.cookieManager.getCookieStore().removeAll();
    }

    @Override
    public Observable<VoidResponse> voidReceipt(final String transactionId, final Long bookingId, final String reason, final BigDecimal amount, final String currency) {
        // Runs on the io scheduler and emits the first VoidResponse of the reply.
        VoidRequest request = new VoidRequest(transactionId, bookingId, reason, amount, currency);
        return this.observable(this.wsCard.voidReceipt(request)).map(WsResponse::getFirst);
    }

    /**
     * Single on the io scheduler with the whole reply; payment method and card id go with the
     * booking id.
     */
    public Single<WsResponse<Object>> confirmQuote(Long bookingId, String paymentMethod, String creditCardId) {
        return this.single(this.wsBooking.confirmQuote(new ConfirmQuoteRequest(bookingId, paymentMethod, creditCardId)));
    }

    /**
     * Same shape as confirmQuote, with only the booking id sent.
     */
    public Single<WsResponse<Object>> cancelQuote(Long bookingId) {
        return this.single(this.wsBooking.cancelQuote(new CancelQuoteRequest(bookingId)));
    }
}
