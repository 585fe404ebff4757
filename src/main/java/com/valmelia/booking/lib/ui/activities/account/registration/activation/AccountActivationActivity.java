/*
 * Builds the business activation screen from one of two intents, feeds the presenter the account
 * fields, then turns button taps into presenter calls. The presenter answers through the
 * RegistrationPickupView methods at the end: progress toggles both buttons, errors fill the error
 * line, and a successful login clears the task and opens pickup. Only the presence of the login
 * extra decides which intent was used, and that one flag picks both the data source and whether
 * resending is offered.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationPickupView;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.ui.common.ActivityComponent;

/**
 * Business account activation. Opened after business registration with the e-mail the activation
 * link went to (the account is not active yet: the link can be sent again), or from the activation
 * deep link with the activated account's number, login and password. Either way the user can log
 * in from here; a successful login opens the pickup screen.
 */
public class AccountActivationActivity extends ViewCacheBase implements RegistrationPickupView, ActivityComponent {
    /**
     * Extra keys shared by the two intent builders and read back in onCreate; the login key alone
     * marks the activated case.
     */
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_ACCOUNT_NUMBER = "account_number";
    private static final String EXTRA_LOGIN = "login";
    private static final String EXTRA_PASSWORD = "password";

    @Inject
    WsClient wsClient;

    @Inject
    SyncProcessor syncProcessor;

    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    @Inject
    AppConfig appConfig;

    /**
     * Assigned by AccountActivationPresenterBinder, not by injection; it must already be set when
     * onCreate dereferences it right after super.onCreate.
     */
    AccountActivationPresenter presenter;

    private TextView messageText;
    private TextView errorText;
    private View progressView;
    private Button resendButton;
    private Button loginButton;

    /**
     * After business registration: the activation link was sent to this e-mail. The rest of the
     * account comes from the registration data LoginManager saved.
     */
    public static Intent intentForEmail(Context context, String email) {
        return new Intent(context, AccountActivationActivity.class)
                .putExtra(EXTRA_EMAIL, email);
    }

    /**
     * From the activation link: the account is active.
     */
    public static Intent intentForAccount(Context context, String accountNumber, String login, String password) {
        // All three values are put even when null; a login key that is present with a null value
        // still selects the activated branch in onCreate.
        return new Intent(context, AccountActivationActivity.class)
                .putExtra(EXTRA_ACCOUNT_NUMBER, accountNumber)
                .putExtra(EXTRA_LOGIN, login)
                .putExtra(EXTRA_PASSWORD, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_activation);

        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.account_activation_title));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageText = (TextView) findViewById(R.id.activationMessage);
        errorText = (TextView) findViewById(R.id.activationError);
        progressView = findViewById(R.id.activationProgress);
        resendButton = (Button) findViewById(R.id.activationResendButton);
        loginButton = (Button) findViewById(R.id.activationLoginButton);

        // Dependencies reach the presenter before setFields and before any click can call register
        // or login.
        presenter.withDependencies(wsClient, loginManager, syncProcessor, syncNotificator, appConfig);

        // The business account the registration saved on this device supplies what the intent
        // does not carry (name, phone and, after registration, number and password).
        Intent intent = getIntent();
        // intentForAccount always puts the login extra and intentForEmail never does, so its
        // presence tells the two entry points apart.
        boolean activated = intent.hasExtra(EXTRA_LOGIN);
        if (activated) {
            presenter.setFields(intent.getStringExtra(EXTRA_ACCOUNT_NUMBER),
                    loginManager.getBusinessRegistrationDataName(),
                    intent.getStringExtra(EXTRA_LOGIN),
                    loginManager.getBusinessRegistrationDataPhone(),
                    intent.getStringExtra(EXTRA_PASSWORD),
                    Profile.BUSINESS);
        } else {
            // Here the e-mail from the intent fills the login slot, while the number and password
            // come from the saved registration.
            presenter.setFields(loginManager.getBusinessRegistrationDataAccountNumber(),
                    loginManager.getBusinessRegistrationDataName(),
                    intent.getStringExtra(EXTRA_EMAIL),
                    loginManager.getBusinessRegistrationDataPhone(),
                    loginManager.getBusinessRegistrationDataPassword(),
                    Profile.BUSINESS);
        }

        // The chosen string takes presenter.getEmail() as its format argument, read only after
        // setFields has run.
        messageText.setText(getString(activated ? R.string.account_activation_done : R.string.account_activation_sent,
                presenter.getEmail()));
        // An activated account has nothing to resend, so the button is removed; hideProgress later
        // only enables it, so it stays hidden.
        resendButton.setVisibility(activated ? View.GONE : View.VISIBLE);
        resendButton.setOnClickListener(v -> onResendClicked());
        loginButton.setOnClickListener(v -> onLoginClicked());
    }

    private void onResendClicked() {
        // Each tap clears the previous error first, so only the outcome of the current request is
        // shown.
        errorText.setVisibility(View.GONE);
        // Resending the activation link is the presenter's register step.
        presenter.register();
    }

    private void onLoginClicked() {
        errorText.setVisibility(View.GONE);
        presenter.login();
    }

    @Override
    public void openPickupScreen() {
        ViewUtils.hideKeyboard(this);
        // RESULT_OK tells a caller that started this screen for a result that login succeeded; the
        // new-task and clear-task flags then drop every screen of the old task, so Back cannot
        // return here.
        setResult(RESULT_OK);
        startActivity(navigationManager.defaultPickupIntent(this).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // Both buttons are disabled while a request runs, so a second tap cannot start a parallel
        // register or login.
        resendButton.setEnabled(false);
        loginButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        resendButton.setEnabled(true);
        loginButton.setEnabled(true);
    }

    @Override
    public void showError(BookingException exception) {
        // The text is resolved from the exception on every call, and the line stays visible until
        // the next tap hides it.
        errorText.setText(new ErrorMessageResolver().getErrorMessage(exception));
        errorText.setVisibility(View.VISIBLE);
    }
}
