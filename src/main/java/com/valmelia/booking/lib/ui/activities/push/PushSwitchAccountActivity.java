/*
 * Shows a screen before a notification's target is opened, for when the push may belong to an
 * account other than the current one. The user picks the business or the private profile.
 * PushSwitchAccountPresenter switches the profile if needed and then calls back
 * openNotificationScreen, which fires the PendingIntent packed by createIntent. onCreate wires the
 * views and calls presenter.init, which fills the account label. It then routes each button's
 * clicks to the presenter together with the user id extra. The presenter drives the progress
 * indicator, the label and closing through the PushSwitchAccountView callbacks.
 */
package com.valmelia.booking.lib.ui.activities.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class PushSwitchAccountActivity extends ViewCacheBase implements PushSwitchAccountView {

    private static final String TAG = PushSwitchAccountActivity.class.getSimpleName();

    /**
     * Extra keys written by createIntent and read back in openNotificationScreen and the click
     * handlers, so both sides must keep using these constants.
     */
    private static final String USER_INTENT = "userId";
    private static final String PENDING_INTENT_FOR_OPEN = "intent";

    /**
     * This field is package-private so that PushSwitchAccountPresenterFactory's binding in the
     * same package can assign it. It must be bound before onCreate calls presenter.init, or that
     * call fails on a null field.
     */
    PushSwitchAccountPresenter presenter;

    @Override
    public void openNotificationScreen() {
        // The PendingIntent is whatever the launcher stored, such as the task stack built in
        // WelcomeActivity.startScreen. Sending it opens the notification's target on top of this
        // screen.
        PendingIntent intent = getIntent().getParcelableExtra(PENDING_INTENT_FOR_OPEN);
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.d(TAG, "openNotificationScreen: " + e.getLocalizedMessage());
        }
    }

    private View privateButton;
    private View businessButton;
    private TextView accountLabel;

    private View progressView;

    @Inject
    LoginManager loginManager;
    @Inject
    SyncProcessor.SyncNotificator syncNotificator;


    /**
     * The PendingIntent carries the screen to show once the account is settled. userId is compared
     * with the current user's contact id to decide whether any switch is needed.
     */
    public static Intent createIntent(Context context, PendingIntent notificationIntent, String userId) {
        return new Intent(context, PushSwitchAccountActivity.class)
                .putExtra(PENDING_INTENT_FOR_OPEN, notificationIntent)
                .putExtra(USER_INTENT, userId);
    }

    /**
     * An empty user id fails the presenter's isNotBlank check, so every selection made from this
     * intent goes through performSwitch.
     */
    public static Intent createIntentDefaultUser(Context context, PendingIntent notificationIntent) {
        return createIntent(context, notificationIntent, "");
    }

    /**
     * The user id is read from the launching intent at click time rather than cached, so the value
     * always matches the intent the activity was started with.
     */
    private void onBusinessClicked(Void aVoid) {
        presenter.onBusinessAccountSelected(getIntent().getStringExtra(USER_INTENT));
    }

    private void onPrivateClicked(Void aVoid) {
        presenter.onPrivateAccountSelected(getIntent().getStringExtra(USER_INTENT));
    }

    /**
     * This must run after setContentView, because the lookups search the inflated layout.
     */
    private void findViews() {
        privateButton = findViewById(ResourceIds.private_button);
        businessButton = findViewById(ResourceIds.business_button);
        accountLabel = (TextView) findViewById(ResourceIds.account_label);
        progressView = findViewById(ResourceIds.progress);
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.push_switch_account_title);

        setSupportActionBar(toolbar.getToolbar());
        // Up navigation is hidden, so leaving without choosing goes only through back or
        // closeScreen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showLongMessage(String message) {
        accountLabel.setText(message);
    }

    @Override
    public void closeScreen() {
        // Closing goes through onBackPressed, so the notification target is not opened on this
        // path.
        onBackPressed();
    }

    @Override
    public void showError(BookingException exception) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activity_push_switch_account);

        // Views are looked up before presenter.init, because init pushes showLongMessage, which
        // writes into accountLabel.
        findViews();
        setupToolbar();

        presenter.init(loginManager, syncNotificator);
        // Each button maps to exactly one profile. The business button leads to
        // onBusinessAccountSelected and the private button to onPrivateAccountSelected.
        RxView.clicks(businessButton).compose(RxTransformers.forClicks())
                .subscribe(this::onBusinessClicked);
        RxView.clicks(privateButton).compose(RxTransformers.forClicks())
                .subscribe(this::onPrivateClicked);

    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }
}
