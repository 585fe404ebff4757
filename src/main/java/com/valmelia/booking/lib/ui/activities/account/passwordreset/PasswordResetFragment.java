/*
 * Shows the new-password form for a business reset link. The account number from the arguments is
 * displayed, and the presenter is given the injected services and the link's login and account
 * number. The continue button or the keyboard's Done action then sends the link's confirmation
 * code with the typed password. The presenter answers through the PasswordResetNavigation
 * callbacks below: it toggles progress, shows errors, and finally opens either the pickup screen
 * or the login screen.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.utils.BundleParams;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.NavigationManager;

/**
 * New password for the business account of a reset link. The link's confirmation code, account
 * number and login come in the arguments; continue sets the password and logs in with it.
 */
public class PasswordResetFragment extends BaseMvpFragment implements PasswordResetNavigation {

    /**
     * Has no access modifier so PasswordResetFragmentPresenterBinder, in the same package, can
     * assign it. It stays null until that binder has run.
     */
    PasswordResetPresenter presenter;

    @Inject
    WsClient wsClient;
    @Inject
    LoginManager loginManager;
    @Inject
    SyncProcessor syncProcessor;
    @Inject
    SyncProcessor.SyncNotificator syncNotificator;
    @Inject
    AppConfig appConfig;
    @Inject
    NavigationManager navigator;

    /**
     * Looked up in onViewCreated. The progress and error callbacks below assume these are already
     * set.
     */
    private EditText passwordField;
    private TextView errorText;
    private View progressView;
    private Button continueButton;

    /**
     * params holds "confirmationCode", "accountNumber" and "login".
     */
    public static PasswordResetFragment newInstance(BundleParams params) {
        PasswordResetFragment fragment = new PasswordResetFragment();
        // The arguments are set only here. onViewCreated and onContinueClicked read them without a
        // null check, so a fragment created another way fails there.
        fragment.setArguments(params.toBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_deeplink_password_reset, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordField = view.findViewById(R.id.deeplink_reset_password);
        errorText = view.findViewById(R.id.deeplink_reset_error);
        progressView = view.findViewById(R.id.deeplink_reset_progress);
        continueButton = view.findViewById(R.id.deeplink_reset_continue);
        TextView accountText = view.findViewById(R.id.deeplink_reset_account);
        // Shows the account number exactly as passed in the arguments.
        accountText.setText(getArguments().getString("accountNumber"));

        // The services are handed over on every view creation, before the account state is set.
        // This relies on injection having filled the @Inject fields before onViewCreated.
        presenter.init(wsClient, loginManager, syncProcessor, syncNotificator, appConfig);
        // The user type is always the business one here; only the login and account number come
        // from the link.
        presenter.setAccountState(getArguments().getString("login"), getArguments().getString("accountNumber"),
                CredentialsFragment.BUSINESS_TYPE);

        // The button and the Done key share one path, so both send the same code and password.
        continueButton.setOnClickListener(v -> onContinueClicked());
        // Editor actions other than Done are filtered out, so Next or Go on the keyboard do
        // nothing.
        RxTextView.editorActionEvents(passwordField)
                .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(event -> onContinueClicked());
    }

    /**
     * Sets the typed password with the link's confirmation code.
     */
    public void onContinueClicked() {
        // The password is sent as typed, even when empty, so any check on it is left to the
        // presenter. The confirmation code is read again from the arguments on every press.
        presenter.resetPassword(getArguments().getString("confirmationCode"), passwordField.getText().toString());
    }

    @Override
    public void showProgress() {
        // Clearing the old error first means a retry never shows a stale message next to the
        // spinner. Disabling the button stops a second request while one is running.
        errorText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        continueButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        // The error text is left alone, so an error shown during the request stays visible after
        // progress ends, until the next showProgress.
        progressView.setVisibility(View.GONE);
        continueButton.setEnabled(true);
    }

    @Override
    public void showError(BookingException exception) {
        // A new resolver is made for each error; it turns the exception into the text shown to the
        // user.
        errorText.setText(new ErrorMessageResolver().getErrorMessage(exception));
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Logged in with the new password: the pickup screen replaces the reset task.
     */
    @Override
    public void openPickupScreen() {
        // The keyboard opened for the password field is closed before the screen changes.
        ViewUtils.hideKeyboard(getActivity());
        // setFlags replaces any flags the intent already had. NEW_TASK with CLEAR_TASK removes the
        // reset screens, so Back cannot return to them.
        startActivity(navigator.defaultPickupIntent(getActivity())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * The password was set but the login failed: the login screen opens with the account filled in.
     */
    @Override
    public void openLoginScreen(boolean businessEnabled, String accountNumber, String email) {
        ViewUtils.hideKeyboard(getActivity());
        // finish only schedules the end of the activity, so getActivity still returns it for the
        // intent built below.
        getActivity().finish();
        // addFlags keeps the intent's own flags. CLEAR_TOP drops any activities above an
        // AuthActivity that is already in the task.
        startActivity(AuthActivity.createIntentWithAccount(getActivity(), true, businessEnabled, accountNumber, email)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
