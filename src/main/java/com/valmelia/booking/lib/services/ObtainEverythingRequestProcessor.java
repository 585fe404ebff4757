/*
 * Fetches the whole account state in one request and merges it as a single AccountData. The
 * request covers addresses, special addresses, services, profile, booking settings, bookings,
 * mops, rating questions and extras, plus reference types and account addresses for business
 * profiles. obtainFromServer builds the request from the current login and the shared
 * SyncStatistic, then drops the answer if the user changed meanwhile. Otherwise it stamps each
 * entity with an account id and records the newest booking revision. obtainFromDb assembles the
 * matching local AccountData from the DAOs and the address provider.
 */
package com.valmelia.booking.lib.services;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AccountData;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.BookingRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.store.database.RatingQuestionTypeDao;
import com.valmelia.booking.lib.store.database.ReferenceTypeDao;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.registry.KeyedRegistry;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Obtains everything
 */
public class ObtainEverythingRequestProcessor extends ObtainEntityRequestProcessor<AccountData> {
    public static final String TAG = StringHelper.classNameOf(ObtainEverythingRequestProcessor.class);

    protected BookingPropertiesProvider propertiesProvider = Injector.getInstance().inject(BookingPropertiesProvider.class);
    private LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
    private SpecialAddressProvider addressProvider;

    public ObtainEverythingRequestProcessor(WsClient client, BookingDatabaseHelper helper) {
        super(client, helper, AccountData.class);
        // Built on the same database helper, so the favorites read in obtainFromDb come from the
        // database the merge writes to.
        addressProvider = new SpecialAddressProvider(helper);
    }

    /**
     * Fills additional fields to entity objects from the list
     *
     * @param data - an account data entity to fill
     */
    private void correctEntities(AccountData data, int origAccountId) {
        int accountId = origAccountId;
        if (data.getBookings() != null) {
            // Bookings failing isValidBooking are filtered out first, and the filtered list
            // replaces the original, so only valid bookings get an account id and reach the merge.
            data.setBookings(CollectionsKt.filter(data.getBookings(), Booking::isValidBooking));
            for (Booking booking : data.getBookings())
                booking.setAccountId(accountId);
        }

        if (data.getAllServices() != null) {
            for (BookingService bookingService : data.getAllServices())
                bookingService.setAccountId(accountId);
        }
        if (data.getReferenceTypes() != null) {
            for (ReferenceType referenceTypeVO : data.getReferenceTypes())
                referenceTypeVO.setAccountId(accountId);
        }

        if (data.getJobRatingQuestions() != null) {
            for (RatingQuestionType type : data.getJobRatingQuestions())
                type.setAccountId(accountId);
        }

        // Plain addresses get type code 1, the code getPersonalFavorites reads back, and their
        // alias is copied into spec data.
        if (data.getAddresses() != null) {
            for (SpecialAddress addr : data.getAddresses()) {
                addr.setAccountId(accountId);
                addr.setSpecData(addr.getAlias());
                addr.setSpecialAddressType(1);
            }
        }

        if (data.getSpecialAddresses() != null) {
            for (Iterator<SpecialAddress> it = data.getSpecialAddresses().iterator(); it.hasNext(); ) {
                SpecialAddress addr = it.next();
                addr.setAccountId(accountId);
                addr.setSpecData(addr.getAlias());
                // A special address keeps type code 2 only when its address has a non-blank
                // special place type name. Any other is logged and removed through the iterator,
                // which avoids a concurrent modification error while looping. getMeetingPlaces
                // groups type 2 rows by that name.
                if (!StringHelper.isBlank(addr.getAddressRef().getSpecialPlaceTypeName())) {
                    addr.setSpecialAddressType(2);
                } else {
                    ApplicationLog.q(TAG, "unknown address type");
                    it.remove();
                }
            }
        }

        if (data.getAccountAddresses() != null) {
            for (SpecialAddress addr : data.getAccountAddresses()) {
                addr.setAccountId(accountId);
                addr.setSpecData(addr.getAlias());
                // Account addresses get type code 4, the code getAccountFavorites reads back.
                addr.setSpecialAddressType(4);
            }
        }

        if (data.getBookingSettings() != null) {
            for (BookingProperty property : data.getBookingSettings()) {
                property.setAccountId(accountId);
            }
        }

        if (data.getProfile() != null) {
            data.getProfile().setAccountId(accountId);
        }
    }

    /**
     * Lazily creates the single SyncStatistic held in the KeyedRegistry and fills it from the
     * login manager when it is first created. It is synchronized so two callers cannot each create
     * and register their own copy.
     */
    public static synchronized SyncStatistic getSyncStatistic(LoginManager loginManager) {
        SyncStatistic statistic;
        KeyedRegistry registry = KeyedRegistry.getInstance();

        if ((statistic = (SyncStatistic) registry.findItem(SyncStatistic.KEY)) == null) {
            statistic = new SyncStatistic();
            registry.register(statistic);
            loginManager.read(statistic);
        }

        return statistic;
    }

    private void updateSyncStatistic(EverythingRequest request, AccountData data) {
        SyncStatistic statistic = getSyncStatistic(loginManager);
        boolean isChanged = false;

        statistic.setBusinessActive(loginManager.getCurrentUser().isBusinessProfile());

        if (!ViewUtils.isEmptyCollection(data.getBookings())) {
            statistic.setBookingsSynced(true);

            // Only a newest-booking timestamp above 1000 is stored, into the history revision or
            // the regular revision depending on the request kind. For example, a value of 0 leaves
            // both revisions unchanged.
            if (data.getNewestBookingTimestamp() > 1000) {
                if (request.getBookingRequest().isHistoryRequest()) {
                    statistic.setHistoryRevisionOfNewestBooking(data.getNewestBookingTimestamp());
                } else {
                    statistic.setRevisionOfNewestBooking(data.getNewestBookingTimestamp());
                }
                isChanged = true;
            }
        }

        // The reference flag is set once, the first time reference types are requested. write()
        // runs only when something changed, so a sync with no bookings and no first reference
        // request skips it.
        if (request.isReferenceTypeRequested() && !statistic.isReferenceSyncDone()) {
            statistic.setReferenceSyncDone(true);
            isChanged = true;
        }

        if (isChanged) {
            loginManager.write(statistic);
        }
    }

    protected EverythingRequest createEverythingRequest(LoginDetails details, SyncStatistic syncStatistic) {
        final EverythingRequest.Builder requestBuilder = new EverythingRequest.Builder();
        final BookingRequest bookingRequest = EverythingRequest.Builder.createBookingRequest();
        bookingRequest.setCount(getBookingCountToSync());
        // Asks only for bookings newer than the statistic's active revision, capped at the
        // configured count, so repeated syncs fetch just the changes since the last recorded
        // revision.
        bookingRequest.setDataNewerThanTimestamp(syncStatistic.getActiveRevision());
        requestBuilder.authenticationInfo(details)
                .requestAddresses(EverythingRequest.Builder.createAddressesRequest())
                .requestSpecialAddresses(EverythingRequest.Builder.createSpecialAddressesRequest())
                .requestServices()
                .requestProfile()
                .requestBookingSettings()
                .requestBookings(bookingRequest)
                .requestMops()
                .requestJobRatingQuestions()
                .requestExtras();
        // Reference types and account addresses are requested only for business profiles.
        // updateSyncStatistic later checks isReferenceTypeRequested on this same request.
        if (details.getProfile() == Profile.BUSINESS) {
            requestBuilder.requestReferenceTypes(EverythingRequest.Builder.createReferenceTypeRequest());
        }
        if (details.getProfile() == Profile.BUSINESS) {
            requestBuilder.requestAccountAddresses(EverythingRequest.Builder.createAddressesRequest());
        }
        return requestBuilder.build();
    }

    protected int getBookingCountToSync() {
        return propertiesProvider.getCountForBookingRequest();
    }

    @Override
    protected List<AccountData> obtainFromDb() throws SQLException {
        AccountData accountData = new AccountData();
        accountData.setAddresses(addressProvider.getPersonalFavorites());
        accountData.setAccountAddresses(addressProvider.getAccountFavorites());
        // Services, reference types and rating questions come from each DAO's
        // queryAllForCurrentAccount, and extras come from queryForAll. Bookings, special addresses
        // and booking settings are set to empty lists, so for those the merge gets no local rows
        // to compare.
        accountData.setAccountServices(((BookingServiceDao) getHelper().getDao(BookingService.class)).queryAllForCurrentAccount());
        accountData.setReferenceTypes(((ReferenceTypeDao) getHelper().getDao(ReferenceType.class)).queryAllForCurrentAccount());
        accountData.setBookings(Collections.emptyList());
        accountData.setSpecialAddresses(Collections.emptyList());
        accountData.setBookingSettings(Collections.emptyList());
        accountData.setJobRatingQuestions(((RatingQuestionTypeDao) getHelper().getDao(RatingQuestionType.class)).queryAllForCurrentAccount());
        accountData.setJobExtras(getHelper().getDao(BookingExtra.class).queryForAll());
        return ViewUtils.listOf(accountData);
    }

    @Override
    public List<AccountData> obtainFromServer() throws AuthenticationException {
        // The details are captured before the request is built, so the check below can compare
        // them with the user who is current when the answer arrives.
        final LoginDetails details = loginManager.getCurrentUser().getAuthenticationInfo();
        SyncStatistic syncStatistic = getSyncStatistic(loginManager);

        EverythingRequest request = createEverythingRequest(details, syncStatistic);
        List<AccountData> result = getClient().getEverything(request).getData();

        // Only the first AccountData is corrected and recorded, but the whole response list is
        // returned for the merge.
        AccountData data = result.get(0);

        // drop the result if the current user has changed since the request was created
        if (!request.getAuthInfo().equals(loginManager.getCurrentUser().getAuthenticationInfo())) {
            return Collections.emptyList();
        }

        // The account id stamped on every entity is the profile code from the details used for the
        // request, not from the user who is current now.
        correctEntities(data, details.getProfile().code());
        updateSyncStatistic(request, data);

        return result;
    }
}
