/*
 * Drives a multi-page account registration: each page hands one value (name, company, email,
 * phone, verification code) to an on...Entered or set method, which stores it in a field and
 * usually calls proceedToNextScreen to push all fields to the view and to registrationStorage
 * before the page advances. Server calls go through wsClient on the io scheduler, with results
 * handled on the Android main thread after showProgress. The profile and the verification-code
 * property choose the request: business users register and then open an activation screen, while
 * completeRegistration logs in, starts synchronisation and routes to a card or pickup screen. The
 * with... methods must run first, and the Next button follows the canProceed stream subscribed in
 * onFirstViewAttach.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordFragment;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class RegistrationPresenter extends MvpPresenter<RegistrationView2> {

    /**
     * Form values gathered page by page; clearFormFields resets these five fields but leaves
     * verificationCode and profile.
     */
    private String firstName;
    private String lastName;
    private String companyName;
    private String email;
    private String phone;
    /**
     * Set by onVerificationCodeEntered, or by completeRegistration when the verification-code
     * property is disabled.
     */
    private String verificationCode;

    /**
     * PRIVATE or BUSINESS once setBusinessProfile runs; while still null, the profile != BUSINESS
     * checks treat the user as private.
     */
    private Profile profile;

    private WsClient wsClient;
    private LoginManager loginManager;
    private BookingPropertiesProvider propertiesProvider;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;
    private AppConfig deviceInfoProvider;

    /**
     * Receives the form values in refreshView and onVerificationCodeEntered; refreshView calls it
     * without a null check, so withRegistrationStorage must run before the first page change.
     */
    private RegistrationFinishPresenter registrationStorage;

    /**
     * Its isTimerStopped result decides whether a server request is sent again or the flow simply
     * moves on.
     */
    private ResendCodePresenter accountNavigator;
    /**
     * Optional: sendSessionToken skips it when it was never set.
     */
    private ConfirmationCodePresenter registrationCallback;

    /**
     * True while the current page is a PasswordFragment, as reported by onFragmentChanged.
     */
    private BehaviorSubject<Boolean> fragmentAttached = BehaviorSubject.create();
    /**
     * Last result from setValidationPassed. Neither subject has a starting value, so canProceed
     * emits nothing until both have received one.
     */
    private BehaviorSubject<Boolean> nextEnabledSubject = BehaviorSubject.create();
    // Enabled when the current page is not the password page or its input is valid
    private Observable<Boolean> canProceed = Observable.combineLatest(fragmentAttached, nextEnabledSubject, (fragment, ready) -> !fragment || ready);

    /**
     * Created in onFirstViewAttach and released in onDestroy.
     */
    private Subscription subscription;

    /**
     * Only a CommunicationException flagged as a network error gets the modal error, with an empty
     * message; every other failure uses the inline showError.
     */
    private void handleServerError(Throwable e) {
        getViewState().hideProgress();
        if (e instanceof CommunicationException && ((CommunicationException) e).isNetworkError()) {
            getViewState().showModalError(new BookingException(e), "");
        } else {
            getViewState().showError(new BookingException(e));
        }
    }

    /**
     * Success path of registerWithVerificationCode: the token reaches the confirmation-code
     * presenter before the page advances.
     */
    private void onRegistered(String sessionToken) {
        sendSessionToken(sessionToken);
        getViewState().hideProgress();
        proceedToNextScreen();
    }

    private void handleRegisterError(Throwable e) {
        getViewState().hideProgress();
        if (e instanceof CommunicationException && ((CommunicationException) e).isNetworkError()) {
            getViewState().showModalError(new BookingException(e), "");
        } else {
            getViewState().showError(new BookingException(e));
        }
    }

    /**
     * Forwards the token to setCodeFormat; nothing happens when no callback was set.
     */
    private void sendSessionToken(String sessionToken) {
        if (registrationCallback != null) {
            registrationCallback.setCodeFormat(sessionToken);
        }
    }

    /**
     * Business registration. The map to SaveRegistrationFunc sits after observeOn, so the form
     * data is saved on the main thread before onRegisterResult, and an exception while saving
     * reaches onRegisterError like a failed request.
     */
    private void registerAccount() {
        AuthSession authSession = AuthSession
                .create(profile, firstName, email, phone, companyName, verificationCode,
                        deviceInfoProvider.getVersionName());
        getViewState().showProgress();
        wsClient.register(authSession, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SaveRegistrationFunc(this))
                .subscribe(sessionToken -> {
                    onRegisterResult(authSession, sessionToken);
                }, e -> {
                    onRegisterError(e);
                });
    }

    /**
     * Private registration without the verification-code step: only the name, phone and email
     * taken from the built AuthSession go to the server, and the returned token is forwarded
     * before the page advances.
     */
    private void prepareForPrivateRegistration() {
        AuthSession authSession = AuthSession
                .create(profile, firstName, email, phone, companyName, verificationCode,
                        deviceInfoProvider.getVersionName());
        getViewState().showProgress();
        wsClient.prepareForPrivateUserRegistration(authSession.getName(), authSession.getPhone(),
                authSession.getEmail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionToken -> {
                    onPrivateRegisterSuccess(sessionToken);
                }, e -> {
                    handleServerError(e);
                });
    }

    /**
     * Sends the same register call as registerAccount, but saves nothing locally and advances a
     * page instead of opening the activation screen.
     */
    private void registerWithVerificationCode() {
        final AuthSession authSession = AuthSession
                .create(profile, firstName, email, phone, companyName, verificationCode,
                        deviceInfoProvider.getVersionName());
        getViewState().showProgress();
        wsClient.register(authSession, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onRegistered(response);
                }, e -> {
                    handleRegisterError(e);
                });
    }

    /**
     * refreshView runs first, so the view and registrationStorage hold the latest fields before
     * the page changes.
     */
    private void proceedToNextScreen() {
        refreshView();
        getViewState().nextPage();
    }

    private void clearFormFields() {
        firstName = null;
        lastName = null;
        companyName = null;
        email = null;
        phone = null;
    }

    /**
     * The card suggestion opens only when the property requires a card and CREDIT is among the
     * available payments; for example, if a card is required but only other payment types are
     * offered, the pickup screen opens.
     */
    private void routeAfterPayment() {
        if (propertiesProvider.isCreditCardRequired() && hasCreditCardPayment()) {
            getViewState().openSuggestCreditCardScreen();
        } else {
            getViewState().openPickupScreen();
        }
    }

    /**
     * A null or empty payment list counts as having no credit-card option.
     */
    private boolean hasCreditCardPayment() {
        List<PaymentType> availablePayments = BookingBusinessLogic.getAvailablePayments();
        return CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CREDIT);
    }

    /**
     * Runs on the io scheduler through ValidateAndLoginCallable. A ValidationException from
     * preloginValidation stops the method before login, sync or broadcast; it returns null only to
     * fit Callable<Void>.
     */
    private Void loginAfterRegistration(AuthSession authSessionRequest)
            throws ValidationException {
        loginManager.preloginValidation(authSessionRequest);
        loginManager.login(authSessionRequest);
        syncProcessor.launchSynchronisation();
        syncNotificator.sendBroadcastNotification();
        return null;
    }

    private void onLoginSuccess(Void registerResponse) {
        clearFormFields();
        routeAfterPayment();
        getViewState().hideBackArrow();
    }

    private void onLoginError(Throwable error) {
        getViewState().hideProgress();
        getViewState().showError(new BookingException(error));
    }

    private void setNextButtonEnabled(Boolean enabled) {
        getViewState().setNextEnabled(enabled);
    }

    /**
     * Each value goes through StringHelper.trimToNull before it is stored; the token comes back
     * unchanged, so the method can serve as a map step.
     */
    private String saveRegistrationData(String sessionToken) {
        loginManager
                .saveBusinessRegistrationData(StringHelper.trimToNull(firstName),
                        StringHelper.trimToNull(email), StringHelper.trimToNull(phone),
                        StringHelper.trimToNull(companyName), StringHelper.trimToNull(verificationCode));
        return sessionToken;
    }

    /**
     * The token is not used; the email comes from the request, which was built before
     * clearFormFields nulls the email field.
     */
    private void onRegisterResult(AuthSession authSessionRequest, String sessionToken) {
        getViewState().hideProgress();
        clearFormFields();
        getViewState().openAccountActivationScreen(authSessionRequest.getEmail());
    }

    /**
     * Unlike handleRegisterError, this uses the inline error for every failure, network ones
     * included.
     */
    private void onRegisterError(Throwable error) {
        getViewState().hideProgress();
        getViewState().showError(new BookingException(error));
    }

    /**
     * The page advances before progress is hidden, the reverse of the order in onRegistered.
     */
    private void onPrivateRegisterSuccess(String sessionToken) {
        sendSessionToken(sessionToken);
        proceedToNextScreen();
        getViewState().hideProgress();
    }

    /**
     * Feeds canProceed and the FALSE checks in onVerificationCodeEntered and onFragmentChanged.
     */
    public void setValidationPassed(boolean passed) {
        nextEnabledSubject.onNext(passed);
    }

    public void showFormLayout() {
        getViewState().hideError();
        getViewState().previousPage();
    }

    /**
     * With the verification-code property enabled, the argument is ignored and the code stored by
     * onVerificationCodeEntered is sent; otherwise the argument replaces it. Login runs off the
     * main thread and its result is handled on the main thread.
     */
    public void completeRegistration(String verificationCode) {
        if (!propertiesProvider.isVerificationCodeEnabled()) {
            this.verificationCode = verificationCode;
        }
        final AuthSession authSessionRequest = AuthSession
                .create(profile, firstName, email, phone, companyName, this.verificationCode,
                        deviceInfoProvider.getVersionName());
        getViewState().showProgress();
        Observable.fromCallable(new ValidateAndLoginCallable(this, authSessionRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onLoginSuccess(response);
                }, e -> {
                    onLoginError(e);
                });
    }

    public void onEnterVerificationStep() {
        getViewState().setLeftButtonVisible(true);
        getViewState().registerSmsReceiver();
    }

    /**
     * StringUtils.isBlank counts null, empty and whitespace-only text as blank, so a default email
     * is requested only when none was entered and the property asks for one.
     */
    public void checkEmailRequired() {
        if (org.apache.commons.lang3.StringUtils.isBlank(email) &&
                propertiesProvider.requestEmailDuringRegistration()) {
            getViewState().readDefaultEmail();
        }
    }

    /**
     * Stores the email and refreshes the view without changing page or updating
     * registrationStorage.
     */
    public void setEmail(String email) {
        this.email = email;
        getViewState().updateInfo(firstName, lastName, companyName, email, phone);
    }

    /**
     * Enabled property: send the register call with the current code; disabled: ask the server to
     * prepare a private registration.
     */
    public void register() {
        if (propertiesProvider.isVerificationCodeEnabled()) {
            registerWithVerificationCode();
        } else {
            prepareForPrivateRegistration();
        }
    }

    /**
     * Returns early only while the last validation result is false. Autoboxing gives the cached
     * Boolean.FALSE, so the identity check matches; before any result, getValue is null and the
     * code is accepted.
     */
    public void onVerificationCodeEntered(String verCode) {
        if (nextEnabledSubject.getValue() == Boolean.FALSE) return;
        verificationCode = verCode;

        // Business users register at once; private users either send the register request again
        // when the resend timer has stopped, or just advance while it still runs.
        if (profile == Profile.BUSINESS) {
            registrationStorage.setFields(firstName, companyName, email, phone, verificationCode, profile);
            registerAccount();
        } else {
            if (accountNavigator.isTimerStopped()) {
                registerWithVerificationCode();
            } else {
                getViewState().hideProgress();
                proceedToNextScreen();
            }
        }
    }

    /**
     * Only private profiles with the verification-code property off contact the server here: a
     * stopped timer triggers a new prepare request, otherwise the page just advances. Business
     * users, and any user when the property is on, always advance.
     */
    public void onPhoneEntered(String phone) {
        this.phone = phone;
        if (profile != Profile.BUSINESS && !propertiesProvider.isVerificationCodeEnabled()) {
            if (accountNavigator.isTimerStopped()) {
                prepareForPrivateRegistration();
            } else {
                proceedToNextScreen();
                getViewState().hideProgress();
            }
        } else {
            proceedToNextScreen();
        }
    }

    /**
     * Same blank check as checkEmailRequired, applied to the phone.
     */
    public void checkPhoneRequired() {
        if (org.apache.commons.lang3.StringUtils.isBlank(phone) &&
                propertiesProvider.requestPhoneDuringRegistration()) {
            getViewState().readDefaultPhone();
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
        getViewState().updateInfo(firstName, lastName, companyName, email, phone);
    }

    public void setBusinessProfile(boolean businessProfile) {
        profile = businessProfile ? Profile.BUSINESS : Profile.PRIVATE;
    }

    /**
     * The timer shows on the confirmation-code or password page only while the last validation
     * result is FALSE; before any result it stays hidden because getValue is null.
     */
    public void onFragmentChanged(Fragment currentFragment) {
        fragmentAttached.onNext(currentFragment instanceof PasswordFragment);
        getViewState().setTimerVisibility((currentFragment instanceof ConfirmationCodeFragment
                || currentFragment instanceof PasswordFragment) && nextEnabledSubject.getValue() == Boolean.FALSE);
    }

    /**
     * lastName reaches only updateInfo; registrationStorage and AuthSession never receive it.
     */
    public void setName(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
        proceedToNextScreen();
    }

    public void onEmailEntered(String email) {
        this.email = email;
        proceedToNextScreen();
    }

    /**
     * Called on every page change through proceedToNextScreen, so it needs registrationStorage to
     * be set.
     */
    public void refreshView() {
        getViewState().updateInfo(firstName, lastName, companyName, email, phone);
        registrationStorage.setFields(firstName, companyName, email, phone,
                verificationCode, profile);
        getViewState().hideError();
    }

    public void onCompanyNameEntered(String companyName) {
        this.companyName = companyName;
        proceedToNextScreen();
    }

    /**
     * The with... setters return this so calls can be chained. Apart from sendSessionToken, no
     * code checks for a missing collaborator.
     */
    public RegistrationPresenter withAccountNavigator(ResendCodePresenter accountNavigator) {
        this.accountNavigator = accountNavigator;
        return this;
    }

    public RegistrationPresenter withRegistrationStorage(RegistrationFinishPresenter storage) {
        this.registrationStorage = storage;
        return this;
    }

    public RegistrationPresenter withRegistrationCallback(ConfirmationCodePresenter callback) {
        this.registrationCallback = callback;
        return this;
    }

    public RegistrationPresenter withDependencies(WsClient wsClient, LoginManager loginManager,
                                                  BookingPropertiesProvider propertiesProvider, SyncProcessor syncProcessor,
                                                  SyncProcessor.SyncNotificator syncNotificator, AppConfig deviceInfoProvider) {
        this.wsClient = wsClient;
        this.loginManager = loginManager;
        this.propertiesProvider = propertiesProvider;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.deviceInfoProvider = deviceInfoProvider;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }

    /**
     * Subscribes once per presenter; every canProceed emission sets the Next button on the main
     * thread, and stream errors are only logged.
     */
    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        subscription = canProceed
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moveEnabled -> {
                    setNextButtonEnabled(moveEnabled);
                }, e -> ApplicationLog.logError("Disabled button next", "error", e));
    }

    /**
     * Public entry points for ValidateAndLoginCallable and SaveRegistrationFunc, which cannot call
     * the private methods.
     */
    public Void preloginAndLogin(AuthSession authSession) throws ValidationException {
        loginAfterRegistration(authSession);
        return null;
    }

    public String persistRegistrationData(String sessionToken) {
        saveRegistrationData(sessionToken);
        return sessionToken;
    }
}
