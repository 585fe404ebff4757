/*
 * Receives push messages and, for each one, reports delivery to the server, checks the data
 * payload for wipe requests and, when the message has a notification part, shows a system
 * notification. The data keys notificationType, jobId, contactId and creditCardId pick the screen
 * stack that a tap opens. A contactId that differs from the signed-in user wraps that target in an
 * account-switch screen. The collaborators are injected in onCreate and every later step uses
 * them. Delivery reporting and wipe handling run on the io scheduler, while the notification is
 * built on the calling thread.
 */
package com.valmelia.booking.lib.services.push;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.NavigationManager;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.errors.ErrorActions;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PushMessagingService extends FirebaseMessagingService {

    private static final String TAG = StringHelper.classNameOf(PushMessagingService.class);
    /**
     * Used as the notification channel id for every notification built here.
     */
    private static final String DEFAULT = "default";
    /**
     * Payload keys for wipe flags; a flag counts as set only when its value parses as true,
     * ignoring case, so a missing key means not set.
     */
    private static final String WIPE_ALL = "deleteAll";
    private static final String WIPE_BOOKING_KEY = "deleteBookings";
    private static final String WIPE_RECENT_KEY = "deleteRecentAddresses";
    /**
     * Payload key for the account name whose data a wipe targets; getIdForWipe maps it to a
     * profile code.
     */
    private static final String ACCOUNT_KEY = "deleteAccountName";

    private static final String DELIVERED = "DELIVERED";

    /**
     * Distinct request codes keep the PendingIntents of different targets apart, since Android
     * reuses a PendingIntent whose request code and intent match.
     */
    private static final int RATING_REQUEST_CODE = 0;
    private static final int PROFILE_REQUEST_CODE = 1;
    private static final int DETAILS_REQUEST_CODE = 2;
    /**
     * A fixed id, so each new notification replaces the one shown before rather than stacking.
     */
    private static final int NOTIFICATION_ID = 0;

    private WsClient client;

    private LoginManager loginManager;

    private NavigationManager navigationManager;
    private WipeService wipeService;

    /**
     * The map step hands the target account to the wipe service before handleWipePush schedules
     * any wipe, and both steps run on the io scheduler; errors in either are only logged.
     */
    private void checkWipePush(RemoteMessage remoteMessage) {
        final PushMessagingService service = this;
        Observable.just(remoteMessage.getData())
                .map(this::setWipeAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        map -> service.handleWipePush(map),
                        err -> ApplicationLog.error(TAG, err.getLocalizedMessage(), err)
                );
    }

    private void createNotification(RemoteMessage remoteMessage) {
        // A data-only message has no notification part, so nothing is shown; its status report and
        // wipe check were already started by onMessageReceived.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) {
            return;
        }
        String title = notification.getTitle();
        String text = notification.getBody();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, DEFAULT)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setColor(ContextCompat.getColor(this, ColorIds.notificationColor))
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(getString(StringResourceIds.notificationLabel));

        // Any of these may be absent from the payload; a null type falls back to the pickup screen
        // in getNotificationIntent.
        NotificationType type = NotificationType.fromString(remoteMessage.getData().get("notificationType"));
        String jobId = remoteMessage.getData().get("jobId");
        String contactId = remoteMessage.getData().get("contactId");
        String creditCardId =  remoteMessage.getData().get("creditCardId");

        PendingIntent pendingIntent = getContentIntent(type, jobId, contactId, creditCardId);

        logNotificationRecieved(type, jobId, contactId);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Injection runs before super.onCreate, so the fields are set before the service handles a
     * message.
     */
    @Override
    public void onCreate() {
        client = Injector.getInstance().inject(WsClient.class);
        loginManager = Injector.getInstance().inject(LoginManager.class);
        navigationManager = Injector.getInstance().inject(NavigationManager.class);
        wipeService = Injector.getInstance().inject(WipeService.class);
        super.onCreate();
    }

    /**
     * Builds the back stack pickup, then booking list, then booking details, so Back from details
     * walks through the list to pickup. jobId must be a decimal number, as Long.parseLong throws
     * otherwise; FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent with
     * this job.
     */
    private PendingIntent getBookingDetailsIntent(String jobId) {
        return TaskStackBuilder.create(this)
                .addNextIntent(navigationManager.defaultPickupIntent(this))
                .addNextIntent(navigationManager.bookingListIntent(this))
                .addNextIntent(BookingDetailsActivity.createViewIntent(this, Long.parseLong(jobId)))
                .getPendingIntent(DETAILS_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Example: contactId "42" while the signed-in user has another contact id gives the
     * switch-account screen carrying the original target; a blank or matching contactId returns
     * the target unchanged.
     */
    private PendingIntent getContentIntent(NotificationType type, String jobId, String contactId,  String creditCardId) {
        PendingIntent intent = getNotificationIntent(type, jobId, creditCardId);
        if (isDifferentUser(contactId)) {
            intent = getSwitchProfileIntent(intent, contactId);
        }
        return intent;
    }

    /**
     * No account name means the private profile, the stored business account name means the
     * business profile, and any other name gives null.
     */
    private Integer getIdForWipe(String accountName) {

        if (accountName == null) {
            return Profile.PRIVATE.code();
        }
        if (accountName.equals(loginManager.getProfileAccountName(Profile.BUSINESS))) {
            return Profile.BUSINESS.code();
        }
        return null;
    }

    /**
     * Booking lifecycle and flight-change types open booking details, COA and COMPLETED open
     * rating, the two decline types open the profile, and null or any other type opens pickup.
     */
    private PendingIntent getNotificationIntent(NotificationType type, String jobId,  String creditCardId) {
        PendingIntent intent;
        if (type == null){
            return getPickupScreenIntent();
        }
        switch (type){
            case ACCEPTED_TO_PARTNER:
            case CANCELLED:
            case ALLOCATED_TO_PARTNER:
            case ALLOCATED_TO_DRIVER:
            case ACCEPTED_TO_DRIVER:
            case DRIVER_IS_ARRIVED:
            case PARTNER_IS_ARRIVED:
            case FLIGHT_CHANGES:
                intent = getBookingDetailsIntent(jobId);
                break;
            case COA:
            case COMPLETED:
                intent = getRatingIntent(jobId);
                break;
            case PRE_AUTHORIZED_DECLINED:
            case DECLINED:
                intent = getProfileIntent(creditCardId);
                break;
            default:
                intent = getPickupScreenIntent();
        }

        return intent;
    }

    private PendingIntent getPickupScreenIntent() {
        Intent intent;
        intent = navigationManager.defaultPickupIntent(this);
        return PendingIntent.getActivity(this, RATING_REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent getProfileIntent(String creditCardId) {
        return TaskStackBuilder.create(this)
                .addNextIntent(navigationManager.defaultPickupIntent(this))
                .addNextIntent(ProfileActivity.intentWithInvalidCardId(this, creditCardId))
                .getPendingIntent(PROFILE_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private PendingIntent getRatingIntent(String jobId) {
        return TaskStackBuilder.create(this)
                .addNextIntent(navigationManager.defaultPickupIntent(this))
                .addNextIntent(RateActivity.createIntent(this, Long.parseLong(jobId)))
                .getPendingIntent(RATING_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The original target travels inside the switch-account intent together with the payload
     * contactId, passed here as accountName.
     */
    private PendingIntent getSwitchProfileIntent(PendingIntent pendingIntent, String accountName) {
        Intent intent = PushSwitchAccountActivity.createIntent(this, pendingIntent, accountName);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * A true deleteAll returns early, so the booking and recent flags are then ignored; otherwise
     * those two are checked independently and both may be scheduled.
     */
    private void handleWipePush(Map<String, String> data) {
        if (Boolean.parseBoolean(data.get(WIPE_ALL))) {
            wipeService.scheduleWipeAll();
            return;
        }
        if (Boolean.parseBoolean(data.get(WIPE_BOOKING_KEY))) {
            wipeService.scheduleWipeBooking();
        }
        if (Boolean.parseBoolean(data.get(WIPE_RECENT_KEY))) {
            wipeService.scheduleWipeRecent();
        }
    }

    /**
     * A blank id counts as the same user, so no account switch is offered for it.
     */
    private boolean isDifferentUser(String contactId) {
        return (StringUtils.isNotBlank(contactId) && !contactId.equals(loginManager.getCurrentUser().getContactId()));
    }

    /**
     * The status report and wipe check are only started here and finish asynchronously, while the
     * notification is built before this method returns.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        updateServerStatus(remoteMessage);
        checkWipePush(remoteMessage);
        createNotification(remoteMessage);
    }

    private void updateServerStatus(RemoteMessage remoteMessage) {
        // retry(1) resubscribes once after an error, so at most two attempts are made; a success
        // response is ignored and a final error goes to ErrorActions.handle.
        client.updatePushNotificationStatus(remoteMessage.getData().get("message_id"), DELIVERED)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, throwable -> ErrorActions.handle());
    }

    /**
     * A side-effect step in the Rx chain: it passes the profile code, possibly null, to the wipe
     * service and returns the map unchanged.
     */
    private Map setWipeAccount(Map data) {
        String accountName = (String) data.get(ACCOUNT_KEY);
        wipeService.setAccountForWipe(getIdForWipe(accountName));
        return data;
    }

    /**
     * Uses the same type grouping as getNotificationIntent, so the event name matches the screen a
     * tap opens; null ids are logged as empty strings, and a null type logs nothing.
     */
    public static void logNotificationRecieved(NotificationType type, String jobId, String booker) {
        if (type == null){
            return;
        }
        switch (type){
            case ACCEPTED_TO_PARTNER:
            case CANCELLED:
            case ALLOCATED_TO_PARTNER:
            case ALLOCATED_TO_DRIVER:
            case ACCEPTED_TO_DRIVER:
            case DRIVER_IS_ARRIVED:
            case PARTNER_IS_ARRIVED:
            case FLIGHT_CHANGES:
                EventLog.logEvent("PushNotificationJobScreen", new BundleBuilder().
                        putString("job_id", StringUtils.defaultString(jobId)).
                        putString("Booker", StringUtils.defaultString(booker)).
                        getParams());
                break;
            case COA:
            case COMPLETED:
                EventLog.logEvent("PushNotificationRatingScreen", new BundleBuilder().
                        putString("job_id", StringUtils.defaultString(jobId)).
                        putString("Booker", StringUtils.defaultString(booker)).
                        getParams());
                break;
            case PRE_AUTHORIZED_DECLINED:
            case DECLINED:
                EventLog.logEvent("PushNotificationProfileScreen", new BundleBuilder().
                        putString("Booker", StringUtils.defaultString(booker)).
                        getParams());
                break;
            default:
                EventLog.logEvent("PushNotificationPickupScreen", new BundleBuilder().
                        putString("Booker", StringUtils.defaultString(booker)).
                        getParams());
                break;
        }
    }
}
