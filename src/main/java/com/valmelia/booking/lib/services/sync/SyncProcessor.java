/*
 * Runs booking synchronisation jobs on a single-threaded scheduler, so jobs never overlap, and
 * broadcasts what each job changed. scheduledFuture holds the periodic or delayed job, and doWork
 * marks that synchronisation has been launched. resume and synchronize queue a one-off full sync
 * only while no such job is held. Periodic mode runs the active-bookings and history processors
 * back to back, and pause or postStop cancel it. Each SyncTask asks its processor for a hint
 * bitmask, and SyncNotificator turns that mask into boolean extras on a data-updated broadcast.
 */
package com.valmelia.booking.lib.services.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AccountData;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.ObtainActiveBookingsRequestProcessor;
import com.valmelia.booking.lib.services.ObtainEntityRequestProcessor;
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor;
import com.valmelia.booking.lib.services.ObtainHistoryBookingsRequestProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.StringHelper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Singleton
public class SyncProcessor {

    private static final String TAG = StringHelper.classNameOf(SyncProcessor.class);
    /**
     * Seconds between the end of one periodic run and the start of the next.
     */
    private static final int SYNC_INTERVAL = 30;

    private WsClient client;
    private Context context;
    private BookingDatabaseHelper dbHelper;
    private ScheduledFuture scheduledFuture;
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private boolean doWork = false;

    @Inject
    private SyncProcessor(Context context, WsClient client, BookingDatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.client = client;
    }

    /**
     * Does nothing when no periodic or delayed job is held. Cancelling with interruption stops
     * future runs; when waitForTasks is set it then polls every 500 ms until the scheduler has no
     * running task, blocking the caller.
     */
    private void doStop(boolean waitForTasks){
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
            while (waitForTasks && scheduler.getActiveCount() != 0){
                try {
                    ApplicationLog.info(TAG, "Wait when sync processor finish active tasks");
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    ApplicationLog.warn(TAG, "interrupted", e);
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public SyncTask createSyncTask(SyncTask.SyncType type) {
        return new SyncTask(context, client, dbHelper, type);
    }

    public void launchPeriodicSynchronisation() {
        launchPeriodicSynchronisation(0);
    }

    /**
     * Only the first call after postStop acts: it drops any pending delayed launch, sets doWork
     * and queues one full sync through resume.
     */
    public void launchSynchronisation() {
        if (!doWork) {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
                scheduledFuture = null;
            }
            doWork = true;
            resume();
        }
    }

    /**
     * When the 10-second delay ends, launchSynchronisation clears scheduledFuture, which holds
     * this delayed job, so resume finds it null and queues the full sync.
     */
    public void launchSynchronisationWithInitialDelay() {
        if (!doWork){
            scheduledFuture = scheduler.schedule(()->launchSynchronisation(),10L, TimeUnit.SECONDS );
        }
    }

    /**
     * Keeps doWork set, unlike postStop, so a later resume can queue a full sync again.
     */
    public void pause() {
        doStop(true);
    }

    public void postStop() {
        doStop(false);
        doWork = false;
    }

    public void resume() {
        // While a periodic or delayed job is held, no one-off full sync is queued.
        if (doWork && scheduledFuture == null) {
            SyncTask task = createSyncTask(SyncTask.SyncType.FULL_EVERYTHING);
            scheduler.execute(task);
        }
    }

    /**
     * Unlike resume, this ignores doWork, so it also queues a sync before any launch.
     */
    public void synchronize() {
        if (scheduledFuture == null) {
            SyncTask task = createSyncTask(SyncTask.SyncType.FULL_EVERYTHING);
            scheduler.execute(task);
        }
    }

    /**
     * Restarting replaces any earlier job. The two tasks are built once and reused on every run.
     * scheduleWithFixedDelay would stop rescheduling if a run threw, which SyncTask prevents by
     * catching everything.
     */
    public void launchPeriodicSynchronisation(int initialDelay) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        doWork = true;
        final SyncTask task = createSyncTask(SyncTask.SyncType.ACTIVE_BOOKING);
        final SyncTask historyTask = createSyncTask(SyncTask.SyncType.BOOKING_HISTORY);
        scheduledFuture = scheduler.scheduleWithFixedDelay(() -> {
            task.run();
            historyTask.run();
        }, initialDelay, SYNC_INTERVAL, TimeUnit.SECONDS);
    }

    private static class SyncTask implements Runnable {

        private static final String TAG = StringHelper.classNameOf(SyncTask.class);
        private ObtainEntityRequestProcessor<AccountData> requestProcessor;
        private SyncNotificator notificator;

        public enum SyncType {ACTIVE_BOOKING, BOOKING_HISTORY, FULL_EVERYTHING}

        public SyncTask(Context context, WsClient client, BookingDatabaseHelper dbHelper, SyncType syncType) {
            requestProcessor = getProcessorBySyncType(syncType, client, dbHelper);
            notificator = new SyncNotificator(context);
        }

        /**
         * The throw after the switch is needed because the switch has no default and the method
         * must return or throw on every path.
         */
        private ObtainEntityRequestProcessor<AccountData> getProcessorBySyncType(SyncType syncType, WsClient client, BookingDatabaseHelper dbHelper) {
            switch (syncType) { 
                case ACTIVE_BOOKING:
                    return new ObtainActiveBookingsRequestProcessor(client, dbHelper);
                case BOOKING_HISTORY:
                    return new ObtainHistoryBookingsRequestProcessor(client, dbHelper);
                case FULL_EVERYTHING:
                    return new ObtainEverythingRequestProcessor(client, dbHelper);
            }
            throw new IllegalArgumentException("UnknownSyncType");
        }

        /**
         * Catching Throwable keeps a failing fetch from ending the periodic schedule; on failure
         * no broadcast is sent.
         */
        private void synchronize() {
            try {
                int hints = requestProcessor.obtain();
                notificator.sendBroadcastNotification(hints);
            } catch (Throwable t) {
                ApplicationLog.error(TAG, "error", t);
            }
        }

        @Override
        public void run() {
            synchronize();
        }
    }

    public static class SyncNotificator {

        private Context context;

        @Inject
        public SyncNotificator(Context context) {
            this.context = context;
        }

        public void sendBroadcastNotification() {
            // all data update hints, without logout and account switch
            sendBroadcastNotification(63);
        }

        /**
         * Each set bit adds one boolean extra, and clear bits add nothing. Example: hint 0x84 sets
         * bits 4 and 0x80, so the broadcast carries bookings_updated and switch_account.
         */
        public void sendBroadcastNotification(int hint) {
            Bundle extra = new Bundle();
            if ((hint & 1) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.address_updated", true);
            }
            if ((hint & 2) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.services_updated", true);
            }
            if ((hint & 4) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.bookings_updated", true);
            }
            if ((hint & 8) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.reference_updated", true);
            }
            if ((hint & 0x10) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.contact_updated", true);
            }
            if ((hint & 0x20) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.extras_updated", true);
            }
            if ((hint & 0x40) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.logout", true);
            }
            if ((hint & 0x80) != 0) {
                extra.putBoolean("com.magenta.booking.android.extra.switch_account", true);
            }
            Intent notification = new Intent("com.magenta.booking.android.action.data_updated");
            notification.putExtras(extra);
            context.sendBroadcast(notification);
        }

    }

}
