/*
 * Tracks booking sync revisions separately for the private and the business profile, and
 * businessActive chooses which slot each getter and setter touches. The synced flags are not
 * handled by read or write, so a fresh instance reports revision 0 until setBookingsSynced(true)
 * is called. read and write persist only the active profile's pair of revisions, along with the
 * active flag and the reference sync flag. Set the active profile before setting revisions, or
 * they land in the other slot.
 */
package com.valmelia.booking.lib.services.sync;

import com.valmelia.booking.resources.preferences.storage.PreferenceBundle;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.registry.Keyed;

import java.util.Collection;
import java.util.Map;

public class SyncStatistic implements Keyed, PreferenceBundle {
    public static final String KEY = StringHelper.classNameOf(SyncStatistic.class);
    private static final String TAG = StringHelper.classNameOf(SyncStatistic.class);
    private static final String PREF_BOOKING_SYNC_REVISION = ".sync_stat_booking";
    private static final String PREF_BOOKING_HISTORY_SYNC_REVISION = ".sync_stat_booking_history";
    private static final String PREF_REFERENCE_SYNC_DONE = ".sync_stat_reference";
    private static final String PREF_BUSINESS_ACTIVE = ".sync_business_active";

    private long revisionOfNewestBookingPrivate;
    private long historyRevisionOfNewestBookingPrivate;
    private long revisionOfNewestBookingBusiness;
    private long historyRevisionOfNewestBookingBusiness;
    /**
     * Held in memory only; while the flag is false, the matching getters return 0.
     */
    private transient boolean bookingsSyncedPrivate = false;
    private transient boolean bookingsSyncedBusiness = false;
    private boolean referenceSyncDone;
    private boolean businessActive;

    /**
     * Clears only the active profile's slot; the other profile keeps its revisions and synced
     * flag.
     */
    public void disposeStatistic() {
        setRevisionOfNewestBooking(0);
        setHistoryRevisionOfNewestBooking(0);
        setBookingsSynced(false);
    }

    /**
     * Once synced, the stored revision is raised to at least 11: a stored 5 gives 11 and a stored
     * 40 gives 40, while an unsynced profile gives 0 whatever is stored.
     */
    public long getActiveRevision() {
        if (businessActive) {
            return bookingsSyncedBusiness ? Math.max(11, revisionOfNewestBookingBusiness) : 0;
        } else {
            return bookingsSyncedPrivate ? Math.max(11, revisionOfNewestBookingPrivate) : 0;
        }
    }

    public long getHistoryRevision() {
        if (businessActive) {
            return bookingsSyncedBusiness ? Math.max(11, historyRevisionOfNewestBookingBusiness) : 0;
        } else {
            return bookingsSyncedPrivate ? Math.max(11, historyRevisionOfNewestBookingPrivate) : 0;
        }
    }

    @Override
    public String getKey() {
        return KEY;
    }

    public boolean isReferenceSyncDone() {
        return referenceSyncDone;
    }

    @Override
    public Collection<String> keys() {
        return ViewUtils.listOf(PREF_BOOKING_SYNC_REVISION, PREF_BOOKING_HISTORY_SYNC_REVISION, PREF_REFERENCE_SYNC_DONE);
    }

    /**
     * The stored flag is applied first, so the revisions land in the slot of the profile that
     * wrote them. A missing key leaves the value unchanged. Any parse failure zeroes the active
     * revision, even when only the history value is malformed.
     */
    @Override
    public void read(Map<String, String> storage) {
        // A missing flag parses as false, so the revisions then go to the private slot.
        setBusinessActive(Boolean.parseBoolean(storage.get(PREF_BUSINESS_ACTIVE)));
        String newestBookingTimestampString = "";
        try {
            newestBookingTimestampString = storage.get(PREF_BOOKING_SYNC_REVISION);
            String newestHistoryBookingTimestampString = storage.get(PREF_BOOKING_HISTORY_SYNC_REVISION);

            if (newestBookingTimestampString != null) {
                setRevisionOfNewestBooking(Long.parseLong(newestBookingTimestampString));
            }
            if (newestHistoryBookingTimestampString != null) {
                setHistoryRevisionOfNewestBooking(Long.parseLong(newestHistoryBookingTimestampString));
            }
        } catch (NumberFormatException e) {
            ApplicationLog.info(TAG, "Can't parse timestamp of newest booking: " + newestBookingTimestampString);
            setRevisionOfNewestBooking(0L);
        }
        // Set outside the try, so a malformed revision still lets the reference flag load.
        setReferenceSyncDone(Boolean.parseBoolean(storage.get(PREF_REFERENCE_SYNC_DONE)));
    }

    public void setBookingsSynced(boolean synced) {
        if (businessActive) {
            bookingsSyncedBusiness = synced;
        } else {
            bookingsSyncedPrivate = synced;
        }
    }

    public void setBusinessActive(boolean businessActive) {
        this.businessActive = businessActive;
    }

    /**
     * Writes to the business slot when that profile is active, else to the private slot.
     */
    public void setHistoryRevisionOfNewestBooking(long historyRevisionOfNewestBookingPrivate) {
        if (businessActive) {
            this.historyRevisionOfNewestBookingBusiness = historyRevisionOfNewestBookingPrivate;
        } else {
            this.historyRevisionOfNewestBookingPrivate = historyRevisionOfNewestBookingPrivate;
        }
    }

    public void setReferenceSyncDone(boolean referenceSyncDone) {
        this.referenceSyncDone = referenceSyncDone;
    }

    public void setRevisionOfNewestBooking(long revisionOfNewestBookingPrivate) {
        if (businessActive) {
            this.revisionOfNewestBookingBusiness = revisionOfNewestBookingPrivate;
        } else {
            this.revisionOfNewestBookingPrivate = revisionOfNewestBookingPrivate;
        }
    }

    @Override
    public void write(Map<String, String> storage) {
        storage.put(PREF_BUSINESS_ACTIVE, String.valueOf(businessActive));
        // Only the active profile's revisions are written, so the other slot's values are not
        // persisted.
        storage.put(PREF_BOOKING_SYNC_REVISION, String.valueOf(businessActive ? revisionOfNewestBookingBusiness : revisionOfNewestBookingPrivate));
        storage.put(PREF_BOOKING_HISTORY_SYNC_REVISION, String.valueOf(businessActive ? historyRevisionOfNewestBookingBusiness : historyRevisionOfNewestBookingPrivate));
        storage.put(PREF_REFERENCE_SYNC_DONE, String.valueOf(referenceSyncDone));
    }

}
