/*
 * Launch screen that checks app state and Play services on every resume, then either signs the
 * user in or routes to a notification's screen. onCreate passes the notification extras of the
 * launching intent to WelcomePresenter. When Play services are available, checkPlayServices calls
 * onAuthChecked. The presenter then calls back one of the open* methods, which build a back stack
 * over the default pickup screen. When the push belongs to another account, startScreen hides that
 * stack in a PendingIntent behind PushSwitchAccountActivity. Without valid auth, showButtons
 * reveals sign-in and choose-account buttons, and a long press on sign-in opens config only in
 * debug builds.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.ConfigActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.ChooseAccountActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.lib.utils.DefaultEnabledCheck;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class WelcomeActivity extends ViewCacheBase implements SplashView, ActivityComponent {
    WelcomePresenter presenter;

    private GoogleApiAvailability playServicesApi;

    /**
     * This is an overridable hook. When it returns false, onResume skips both the app-state check
     * and the Play services check, so onAuthChecked is never reached from this class.
     */
    protected boolean shouldCheckPlayServices() {
        return true;
    }

    @Inject
    SyncProcessor syncProcessor;
    @Inject
    WsClient wsClient;

    @Inject
    DefaultEnabledCheck appStateChecker;


    private Button signInButton;
    private Button chooseAccountButton;


    /**
     * This handler is attached to the disabled-app dialog, and confirming it closes the launch
     * screen.
     */
    private void onDialogOkClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onSignInClicked(Void aVoid) {
        presenter.onSignInClicked();
    }

    /**
     * The requestCode distinguishes the PendingIntents made for the different targets: 1 for
     * profile, 2 for booking details, 3 for rating. With FLAG_UPDATE_CURRENT, one target's pending
     * intent therefore does not overwrite another's extras.
     */
    private void startScreen(TaskStackBuilder builder, boolean startSwitchAccount, int requestCode) {
        if (startSwitchAccount) {
            // When a switch is needed, the visible stack is only the default pickup screen and the
            // switch screen. The real target stack is launched later, when
            // PushSwitchAccountActivity sends the PendingIntent.
            TaskStackBuilder parentBuilder = TaskStackBuilder.create(this)
                    .addNextIntent(navigationManager.defaultPickupIntent(this));
            Intent intent = PushSwitchAccountActivity.createIntentDefaultUser(
                    this, builder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT));

            parentBuilder
                    .addNextIntent(intent)
                    .startActivities();

        } else {
            builder.startActivities();
        }
    }

    private void showPlayServicesError(int code) {
        // Request code 0 ties this dialog to onActivityResult, which rechecks Play services when
        // resolution returns RESULT_OK.
        Dialog dialog = playServicesApi.getErrorDialog(this, code, 0);
        // The dialog is not cancelable, so the user cannot dismiss it and continue without Play
        // services.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static Intent intent(Context context) {
        return new Intent(context, WelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * This is a filter for the long-press stream: config opens only when the application reports a
     * debug build.
     */
    private Boolean canProceed(Void aVoid) {
        return ((BaseApplication) getApplication()).isDebugBuild();
    }

    private void onChooseAccountClicked(Void aVoid) {
        presenter.onChooseAccountClicked();
    }

    private void onConfigClicked(Void aVoid) {
        presenter.onConfigClicked();
    }

    @Override
    public void openProfileScreen(boolean startSwitchAccount, String cardId) {
        TaskStackBuilder startBuilder = TaskStackBuilder.create(this)
                .addNextIntent(navigationManager.defaultPickupIntent(this))
                .addNextIntent(ProfileActivity.intentWithInvalidCardId(this, cardId));

        startScreen(startBuilder, startSwitchAccount, 1);
    }

    @Override
    public void openAccountChooser() {
        Intent intent = ChooseAccountActivity.intent(this);
        startActivity(intent);
    }

    @Override
    public void showButtons() {
        signInButton.setVisibility(View.VISIBLE);
        chooseAccountButton.setVisibility(View.VISIBLE);

        bindButtons();
    }

    public void bindButtons() {
        RxView.clicks(signInButton).compose(RxTransformers.forClicks())
                .subscribe(this::onSignInClicked);
        RxView.clicks(chooseAccountButton).compose(RxTransformers.forClicks())
                .subscribe(this::onChooseAccountClicked);

        // The handled predicate always returns true, so every long press is consumed and counts as
        // a long click.
        RxView.longClicks(signInButton, () -> true)
                .filter(this::canProceed)
                .subscribe(this::onConfigClicked);
    }

    @Override
    public void showFinishDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(StringResourceIds.app_disabled_message))
                .setPositiveButton(StringResourceIds.ok, this::onDialogOkClicked)
                .create().show();
    }

    @Override
    public void openBookingRatingScreen(Long bookingId, boolean startSwitchAccount) {

        TaskStackBuilder startBuilder = TaskStackBuilder.create(this)
                .addNextIntent(navigationManager.defaultPickupIntent(this))
                .addNextIntent(RateActivity.createIntent(this, bookingId));

        startScreen(startBuilder, startSwitchAccount, 3);

    }

    @Override
    public void openBookingDetailsScreen(Long entityId, boolean startSwitchAccount) {
        TaskStackBuilder startBuilder = TaskStackBuilder.create(this)
                .addNextIntent(navigationManager.defaultPickupIntent(this))
                .addNextIntent(navigationManager.bookingListIntent(this))
                .addNextIntent(BookingDetailsActivity.createViewIntent(this, entityId));

        startScreen(startBuilder, startSwitchAccount, 2);
    }

    @Override
    public void openHomeActivity() {
        startActivity(navigationManager.defaultPickupIntent(this));
        finish();
    }

    @Override
    public void openConfigActivity() {
        startActivity(ConfigActivity.intent(this));
    }


    @Override
    public void openLoginActivity(boolean businessTabEnabled) {
        startActivity(AuthActivity.createIntent(this, true, businessTabEnabled));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Play services resolution started by showPlayServicesError uses request code 0.
        // A cancelled or failed resolution leaves the screen waiting until the next onResume.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            checkPlayServices();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activity_welcome);

        signInButton = (Button) findViewById(ResourceIds.sign_in_button);
        chooseAccountButton = (Button) findViewById(ResourceIds.choose_account_button);



        // The extras map as follows: "jobId" is the booking entity id and "contactId" is the
        // account the push was addressed to. "notificationType", "message_id" and "creditCardId"
        // are passed through as they are. init must run here, before onResume triggers any
        // presenter check.
        presenter.init(syncProcessor, loginManager, wsClient,
                getIntent().getStringExtra("jobId"),
                getIntent().getStringExtra("contactId"),
                getIntent().getStringExtra("notificationType"),
                getIntent().getStringExtra("message_id"),
                getIntent().getStringExtra("creditCardId"),
                appStateChecker
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldCheckPlayServices()) {
            // The app-state check only shows a dialog. It does not stop the Play services check
            // and the routing that follow.
            presenter.checkAppState();
            checkPlayServices();
        }
    }

    protected void checkPlayServices() {
        playServicesApi = GoogleApiAvailability.getInstance();
        // Only SUCCESS proceeds to the auth check. An error the user cannot resolve shows nothing,
        // and the screen stays as it is.
        int result = playServicesApi.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            presenter.onAuthChecked();
        } else {
            if (playServicesApi.isUserResolvableError(result)) {
                showPlayServicesError(result);
            }
        }
    }
}
