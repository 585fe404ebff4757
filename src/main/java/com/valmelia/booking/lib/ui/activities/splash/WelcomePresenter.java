/*
 * Decides where the launch screen leads. init stores the services and parses the notification
 * extras. The activity then calls checkAppState, and onAuthChecked once Play services are
 * available. With valid auth, onAuthChecked starts sync, reports the push message as delivered and
 * routes by notification type. It also flags when the push's account differs from the current
 * user, so the view puts the switch-account screen first. Without valid auth it stops sync and
 * shows the sign-in buttons. The button handlers only forward to the view.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.push.NotificationType;
import com.valmelia.booking.lib.services.push.PushMessagingService;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.DefaultEnabledCheck;
import com.valmelia.booking.lib.utils.errors.ErrorActions;

import org.apache.commons.lang3.StringUtils;

import rx.schedulers.Schedulers;

public class WelcomePresenter extends MvpPresenter<SplashView> {
    private static final String TAG = "com.valmelia.booking.lib.ui.activities.splash.k";

    private SyncProcessor syncProcessor;
    private LoginManager loginManager;
    private WsClient wsClient;

    private Long notificationEntityId;
    /**
     * After init this is never null, because a missing contact id becomes an empty string.
     */
    private String notificationAccountId;
    private NotificationType notificationType;
    private String messageId;

    private String creditCardId;

    private DefaultEnabledCheck appStateChecker;


    /**
     * A blank account id counts as the current account. For example, with push contact "A" and
     * current contact "B" this returns true, and the target opens behind the switch screen.
     */
    private boolean isOtherAccount(String accountId) {
        return StringUtils.isNotBlank(accountId) && !accountId.equals(loginManager.getCurrentUser().getContactId());
    }

    private boolean hasNotification() {
        // Either field counts as a notification, but routing needs notificationType. An entity id
        // with no type goes to home.
        return notificationEntityId != null || notificationType != null;
    }

    private void openBookingDetails(Long notificationEntityId, boolean isOtherAccount) {
        getViewState().openBookingDetailsScreen(notificationEntityId, isOtherAccount);
    }

    private void openRatingScreen(Long notificationEntityId, boolean isOtherAccount) {
        getViewState().openBookingRatingScreen(notificationEntityId, isOtherAccount);
    }

    private void routeNotification() {
        if (hasNotification()) {
            if (notificationType != null) {
                boolean isOtherAccount = isOtherAccount(notificationAccountId);
                // When no entity id was supplied, String.valueOf logs the text "null" as the id.
                PushMessagingService.logNotificationRecieved(notificationType, String.valueOf(notificationEntityId), notificationAccountId);
                // Booking-status types open booking details, COA and COMPLETED open rating, and
                // the two decline types open the profile screen with the card id. Every other type
                // goes to home.
                switch (notificationType) {
                    case ALLOCATED_TO_DRIVER:
                    case ALLOCATED_TO_PARTNER:
                    case ACCEPTED_TO_DRIVER:
                    case ACCEPTED_TO_PARTNER:
                    case DRIVER_IS_ARRIVED:
                    case PARTNER_IS_ARRIVED:
                    case CANCELLED:
                    case FLIGHT_CHANGES:
                        openBookingDetails(notificationEntityId, isOtherAccount);
                        break;
                    case COA:
                    case COMPLETED:
                        openRatingScreen(notificationEntityId, isOtherAccount);
                        break;
                    case DECLINED:
                    case PRE_AUTHORIZED_DECLINED:
                        openProfileScreen(isOtherAccount, creditCardId);
                        break;
                    default:
                        getViewState().openHomeActivity();
                }
            } else {
                getViewState().openHomeActivity();
            }
        } else {
            getViewState().openHomeActivity();
        }
    }

    private void openProfileScreen(boolean isOtherAccount, String creditCardId) {
        getViewState().openProfileScreen(isOtherAccount, creditCardId);
    }

    private void markNotificationDelivered(String messageId) {
        // A blank message id skips the report. The call runs on the io scheduler and does not
        // wait, so routing continues at once.
        if (StringUtils.isNotBlank(messageId)) {
            wsClient.updatePushNotificationStatus(messageId, "DELIVERED")
                    .retry(1L)
                    .subscribeOn(Schedulers.io())
                    .subscribe(o -> {}, e -> ErrorActions.handleError());
        }
    }

    public void checkAppState() {
        if (!appStateChecker.isEnabled()) {
            getViewState().showFinishDialog();
        }
    }

    public void onAuthChecked() {
        // The order is sync, then the delivery report, then routing. All three need loginManager
        // and wsClient, so init must already have run.
        if (loginManager.hasCorrectAuthInfo()) {
            syncProcessor.launchSynchronisation();
            markNotificationDelivered(messageId);
            routeNotification();
        } else {
            ApplicationLog.log(TAG, "Authentication info is incorrect for some reason.");
            // Sync is stopped here so nothing keeps running for an account whose credentials are
            // not valid.
            syncProcessor.postStop();
            getViewState().showButtons();
        }
    }

    public void init(
            SyncProcessor syncProcessor,
            LoginManager loginManager,
            WsClient wsClient,
            String notificationEntityId,
            String notificationAccountId,
            String notificationType,
            String messageId,
            String creditCardId,
            DefaultEnabledCheck appStateChecker) {
        this.syncProcessor = syncProcessor;
        this.loginManager = loginManager;
        this.wsClient = wsClient;
        // For example, "42" becomes 42L and null stays null. A non-numeric id throws
        // NumberFormatException out of init.
        this.notificationEntityId = notificationEntityId != null?Long.valueOf(notificationEntityId) : null;
        this.notificationAccountId = StringUtils.defaultString(notificationAccountId);
        this.notificationType = NotificationType.fromString(notificationType);
        this.messageId = messageId;
        this.creditCardId = creditCardId;

        this.appStateChecker = appStateChecker;
    }

    public void onSignInClicked() {
        // The login screen opens on the business tab only when AppConfig says business is the
        // default.
        getViewState().openLoginActivity(AppConfig.getInstance().isDefaultTabOnAuthScreenBusiness());
    }

    public void onChooseAccountClicked() {
        getViewState().openAccountChooser();
    }

    public void onConfigClicked() {
        getViewState().openConfigActivity();
    }
}
