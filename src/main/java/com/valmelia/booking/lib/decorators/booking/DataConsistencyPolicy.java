/*
 * Checks that the local data needed to create a booking is present: active services in the
 * database, a usable method of payment and, for business users, a finished reference sync. All
 * three checks always run and set flags on one DataNotConsistenceForBookingCreationException. It
 * is thrown only if its mask is non-zero, so the caller learns of every missing part at once.
 */
package com.valmelia.booking.lib.decorators.booking;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.DataNotConsistenceForBookingCreationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.registry.KeyedRegistry;
import com.valmelia.booking.resources.AppConfig;

import java.sql.SQLException;

import lombok.SneakyThrows;

public class DataConsistencyPolicy implements BookingDecorator {

    private static final String TAG = StringHelper.classNameOf(DataConsistencyPolicy.class);

    @Inject
    private BookingDatabaseHelper databaseHelper;

    @Inject
    private BookingPropertiesProvider propertiesProvider;

    @Inject
    private LoginManager loginManager;

    private boolean hasPayments() {
        // A business user who may not choose a method of payment counts as having payments even
        // when the list is empty. The config flag defaults to false when absent.
        boolean canChooseMoP = AppConfig.getInstance().getBoolean("property_business_account_can_choose_mop", false);
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS && !canChooseMoP) {
            return true;
        }else{
            return (!ViewUtils.isEmptyCollection(propertiesProvider.getAvailablePayments()));
        }
    }

    private boolean isReferenceDataReady() {
        boolean referenceReady = true;

        // Non-business users always count as ready. Business users need a SyncStatistic in the
        // registry that reports the reference sync as done.
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            SyncStatistic statistic = (SyncStatistic) KeyedRegistry.getInstance().findItem(SyncStatistic.KEY);
            if (statistic == null || !statistic.isReferenceSyncDone()) {
                referenceReady = false;
            }
        }

        return referenceReady;
    }

    private boolean hasActiveServices() {
        boolean empty;
        try {
            empty = ViewUtils.isEmptyCollection(((BookingServiceDao) databaseHelper.getDao(BookingService.class)).queryActiveServices());
        } catch (SQLException e) {
            ApplicationLog.d(TAG, "error", e);
            return false;
        }

        return !empty;
    }

    @Override
    @SneakyThrows
    public void check() {
        DataNotConsistenceForBookingCreationException error = new DataNotConsistenceForBookingCreationException();

        if (!hasActiveServices()) {
            error.noServices();
        }

        if (!hasPayments()) {
            error.noPayments();
        }

        if (!isReferenceDataReady()) {
            error.noReferences();
        }

        if (error.getMask() != 0) {
            throw error;
        }
    }

}
