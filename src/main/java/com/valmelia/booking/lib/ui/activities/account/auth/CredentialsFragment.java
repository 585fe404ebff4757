/*
 * One login form page, either private or business, hosted by AuthActivity. newInstance packs the
 * user type, page position, account number and email into arguments, which onViewCreated reads
 * after binding views and giving the presenter its dependencies. The submit button and Done on the
 * password keyboard both call presenter.submit with the current text; the presenter answers
 * through the AuthView callbacks for progress, field errors, an inline error box or a modal
 * dialog. Every text change sends all three fields to the host through FieldChangeListener, which
 * pushes them into the other page via updateField.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetActivity;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.ProgressButton;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;

public class CredentialsFragment extends BaseMvpFragment implements AuthView {

    public static final String ACCOUNT_NUMBER_KEY = "accountNumber";

    public static final String EMAIL_KEY = "email";
    private static final String INTENT_KEY = "user_type_key";
    /**
     * The type codes come from Profile, and newInstance stores them under INTENT_KEY.
     */
    @Deprecated()
    public static final int PRIVATE_TYPE = Profile.PRIVATE.code();

    @Deprecated()
    public static final int BUSINESS_TYPE = Profile.BUSINESS.code();
    private int userType;
    private TextView resetPasswordLink;
    private EditText accountNumberField;
    private EditText emailField;
    private EditText passwordField;
    private ProgressButton submitButton;
    private TextInputLayout accountNumberLayout;
    private View formDivider;
    private ViewGroup errorContainer;
    private TextView errorText;
    /**
     * Set from the host activity in onViewCreated; the host must implement FieldChangeListener or
     * the cast fails.
     */
    FieldChangeListener listener;
    /**
     * One watcher is shared by all three fields, so any edit sends the whole form to the host.
     */
    TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            syncFieldsToActivity();
        }
    };
    /**
     * This page's index in AuthActivity's adapter; stays 0 when there are no arguments.
     */
    int position;
    /**
     * Filled by AuthPresenterBinder's bind, not by injection.
     */
    AuthPresenter presenter;
    @Inject
    AppConfig analytics;
    @Inject
    SyncProcessor syncProcessor;
    @Inject
    LoginManager loginManager;
    @Inject
    SyncProcessor.SyncNotificator syncNotificator;
    @Inject
    WsClient wsClient;
    private FieldManager accountNumberManager;
    private FieldManager emailManager;
    private FieldManager passwordManager;

    /**
     * Set by AuthActivity when this page's tab is chosen; despite the name it is only read in
     * onViewCreated.
     */
    private boolean focusPasswordOnResume = false;
    private ErrorMessageResolver errorFormatter = new ErrorMessageResolver();

    private void bindViews(View view) {
        accountNumberField = (EditText) view.findViewById(ResourceIds.accountNumberInput);
        accountNumberLayout = (TextInputLayout) view.findViewById(ResourceIds.accountNumberInputLayout);
        emailField = (EditText) view.findViewById(ResourceIds.emailInput);
        passwordField = (EditText) view.findViewById(ResourceIds.passwordInput);
        resetPasswordLink = (TextView) view.findViewById(ResourceIds.resetPasswordLink);
        submitButton = (ProgressButton) view.findViewById(ResourceIds.submitButton);

        accountNumberManager = FieldManager.create(accountNumberField, true, null, null);
        emailManager = FieldManager.create(emailField, true, null, null);
        passwordManager = FieldManager.create(passwordField, true, null, null);

        // Watchers are attached here but first fire on the setText calls in onViewCreated, after
        // the listener is set.
        accountNumberField.addTextChangedListener(fieldWatcher);
        emailField.addTextChangedListener(fieldWatcher);
        passwordField.addTextChangedListener(fieldWatcher);

        formDivider = view.findViewById(ResourceIds.formDivider);
        errorContainer = (ViewGroup) view.findViewById(ResourceIds.errorContainer);
        errorText = (TextView) errorContainer.findViewById(ResourceIds.errorText);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onResetPasswordClick(View view) {
        presenter.onResetPasswordClicked(emailField.getText().toString());
    }

    private void onEditorAction(TextViewEditorActionEvent textViewEditorActionEvent) {
        this.submit();
    }

    /**
     * Action 1 is the id given to the OK button in showAccountNotActivatedError, so pressing it
     * resends activation with the current three fields.
     */
    private void onErrorDialogAction(int action) {
        if (action == 1) {
            presenter.resendActivation(accountNumberField.getText().toString(),
                    emailField.getText().toString(), passwordField.getText().toString());
        }
    }

    /**
     * The positions argument is stored under "position" and becomes the page index used to skip
     * the sender in AuthActivity.onFieldChanged.
     */
    public static CredentialsFragment newInstance(int userType, int positions, String accountNumber, String email) {
        CredentialsFragment credentialsFragment = new CredentialsFragment();
        Bundle args = new BundleBuilder()
                .putInt(INTENT_KEY, userType)
                .putInt("position", positions)
                .putString(ACCOUNT_NUMBER_KEY, accountNumber)
                .putString(EMAIL_KEY, email)
                .getParams()
                .toBundle();
        credentialsFragment.setArguments(args);
        return credentialsFragment;
    }

    @Override
    public void showEmailError(boolean show) {
        emailManager.setError(show);
    }

    /**
     * Reads the text at the moment of the call; the account number field is sent even when hidden.
     */
    public void submit() {
        presenter.submit(
                userType,
                emailField.getText().toString(),
                passwordField.getText().toString(),
                accountNumberField.getText().toString());
    }

    public void setFocusPassword(boolean focusPassword) {
        this.focusPasswordOnResume = focusPassword;
    }

    @Override
    public void openBusinessPasswordReset(String email) {
        // The business reset screen also gets the account number; the private one at
        // openPrivatePasswordReset gets only the email.
        startActivity(PasswordResetActivity.createIntent(getContext(), email, accountNumberField.getText().toString()));
    }

    @Override
    public void openPrivatePasswordReset(String email) {
        startActivity(PrivatePasswordResetActivity.createIntent(getContext(), email));
    }

    /**
     * Modal errors go to the host's showError as a dialog, unlike this fragment's own showError,
     * which fills the inline box.
     */
    @Override
    public void showModalError(BookingException e) {
        ((BaseView) getActivity()).showError(e);
    }

    @Override
    public void showNumberError(boolean show) {
        accountNumberManager.setError(show);
    }

    @Override
    public void hideProgress() {
        // Undoes showProgress: the button leaves its busy state and the window accepts touches
        // again; without this call the whole screen stays untouchable.
        submitButton.setState(0);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void showAccountNotActivatedError(BookingException e) {
        // Assumes the host is AuthActivity, which owns showDialogFragment.
        AuthActivity activity = (AuthActivity) getActivity();
        ViewUtils.hideKeyboard(activity);

        activity.showDialogFragment(MessageDialogFragment.newInstance(DialogOptions.create()
                .setException(e)
                .addButton(new ButtonItem(getString(StringResourceIds.stringOk), 1)), this::onErrorDialogAction));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.viewResCredentials, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the page stops, such as when the next screen opens.
        ViewUtils.hideKeyboard(getBaseActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener and the views must exist before the setText calls below, because those fire
        // fieldWatcher, which calls the listener with all three fields.
        listener = (FieldChangeListener) getBaseActivity();
        bindViews(view);

        // Dependencies are given to the presenter before any click or editor action can reach it.
        presenter.setDependencies(loginManager, syncProcessor, syncNotificator, wsClient, analytics);

        submitButton.setOnClickListener(this::onSubmitClick);
        resetPasswordLink.setOnClickListener(this::onResetPasswordClick);
        // Only the Done action submits; other editor actions are ignored.
        RxTextView.editorActionEvents(passwordField)
                .filter((event) -> event.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe((event) -> onEditorAction(event));
        final Bundle extras = getArguments();
        // Without arguments the page falls back to the private type and position 0.
        if (extras != null) {
            userType = extras.getInt(INTENT_KEY);
            position = extras.getInt("position");
        } else {
            userType = PRIVATE_TYPE;
        }

        accountNumberField.setText(getArguments().getString(ACCOUNT_NUMBER_KEY));
        emailField.setText(getArguments().getString(EMAIL_KEY));

        // Runs after userType is read, so the presenter learns the page's real type.
        presenter.setProfileType(userType);

        if (focusPasswordOnResume) {
            passwordField.requestFocus();
            ViewUtils.showKeyboard(getActivity());
        }
    }

    @Override
    public void loginSuccess() {
        ViewUtils.hideKeyboard(getBaseActivity());
        ((AuthActivity)getActivity()).openNavigation();
    }

    /**
     * Shows the inline error with text from ErrorMessageResolver; showProgress collapses it again
     * on the next submit.
     */
    @Override
    public void showError(BookingException e) {
        errorText.setText(errorFormatter.getErrorMessage(e));
        ViewAnimationsKt.expand(errorContainer);
    }

    @Override
    public void showProgress() {
        ViewAnimationsKt.collapse(errorContainer);
        submitButton.setState(1);
        // Blocks touches on the whole window while a request runs, so the form cannot be edited or
        // resubmitted.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void setAccountNumberVisible(boolean visible) {
        // Field, layout and divider are shown or hidden together.
        int visibility = visible ? View.VISIBLE : View.GONE;
        accountNumberField.setVisibility(visibility);
        accountNumberLayout.setVisibility(visibility);
        formDivider.setVisibility(visibility);
    }

    @Override
    public void showPasswordError(boolean show) {
        passwordManager.setError(show);
    }

    /**
     * Value is the non-null String from syncFieldsToActivity; equal text is skipped to end the
     * echo between pages, a null view means this page's view is not created yet and the value is
     * dropped, and unknown names are ignored.
     */
    public void updateField(String field, Object value) {
        switch (field) {
            case "account_number":
                if (accountNumberField != null && !value.equals(accountNumberField.getText().toString())) {
                    accountNumberField.setText((String) value);
                }
                break;
            case "password":
                if (passwordField != null && !value.equals(passwordField.getText().toString())) {
                    passwordField.setText((String) value);
                }
                break;
            case "email":
                if (emailField != null && !value.equals(emailField.getText().toString())) {
                    emailField.setText((String) value);
                }
                break;
        }
    }

    /**
     * Sends all three fields on every change, whichever one was edited, tagged with this page's
     * position.
     */
    public void syncFieldsToActivity() {
        listener.onFieldChanged(position, "account_number", accountNumberField.getText().toString());
        listener.onFieldChanged(position, "email", emailField.getText().toString());
        listener.onFieldChanged(position, "password", passwordField.getText().toString());
    }

    /**
     * Implemented by AuthActivity, which copies each value into the other pages.
     */
    public interface FieldChangeListener {
        void onFieldChanged(int position, String field, Object value);
    }
}
