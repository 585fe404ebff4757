/*
 * Asks the user to re-enter the current password and offers a way to reset it. Continue taps and
 * the keyboard's Done action are merged through the click transformer, and the field's text goes
 * to checkPassword. The reset button, through the same transformer, calls resetPassword. onCreate
 * hands LoginManager and WsClient to the presenter and WsClient to passwordResetRouter, so the
 * injected fields must be set by then. Errors go to the host activity's dialog, warnings to an
 * inline panel, success to the host, and the two reset outcomes start different activities.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetConfirmActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetNavigation;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetActivity;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;

import rx.Observable;

public class PasswordConfirmationFragment extends BaseMvpFragment implements PasswordConfirmationView, PasswordResetNavigation {

    /**
     * Not assigned in this class, yet onCreate dereferences it.
     */
    PasswordConfirmationPresenter presenter;

    @Inject
    LoginManager loginManager;

    @Inject
    WsClient wsClient;

    /**
     * Not assigned in this class. onCreate initialises it with WsClient, and
     * openPasswordResetConfirm stores account state on it.
     */
    PasswordResetPresenter2 passwordResetRouter;

    private EditText passwordField;
    private View resetButton;
    private View continueButton;
    private TextView warningView;
    private ViewGroup container;
    private ImageButton visibilityButton;

    public static PasswordConfirmationFragment newInstance() {
        return new PasswordConfirmationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setDependencies(loginManager, wsClient);
        passwordResetRouter.init(wsClient);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.fragmentPasswordConfirmation, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordField.requestFocus();
    }

    private void injectViews(View view) {
        passwordField = view.findViewById(ResourceIds.passwordInput);
        // Only the no-suggestions flag is set; masking comes from the transformation method on the
        // next line.
        passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        visibilityButton = view.findViewById(ResourceIds.passwordVisibilityToggle);
        resetButton = view.findViewById(ResourceIds.resetPasswordButton);
        continueButton = view.findViewById(ResourceIds.continueButton);
        container = view.findViewById(ResourceIds.warningContainer);
        warningView = view.findViewById(ResourceIds.warningText);

        // Unlike the new-password screen, continue is never disabled, so blank input reaches the
        // presenter, which answers with an empty-password warning.
        Observable.merge(
                RxView.clicks(continueButton),
                RxTextView.editorActionEvents(passwordField)
                        .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
        )
                .compose(RxTransformers.clickTransformer())
                .subscribe(this::onPasswordSubmitted);
        // The reset button goes through the same click transformer as submission.
        RxView.clicks(resetButton).compose(RxTransformers.clickTransformer()).subscribe(this::onResetClicked);
        // Here ViewUtils wires the visibility toggle instead of a local click handler.
        ViewUtils.bindPasswordToggle(passwordField, visibilityButton);
    }

    /**
     * The emitted value is ignored, and the text is read from the field when the submission
     * happens.
     */
    private void onPasswordSubmitted(Object password) {
        presenter.checkPassword(passwordField.getText().toString());
    }

    private void onResetClicked(Void action) {
        presenter.resetPassword();
    }

    @Override
    public void showError(BookingException exception) {
        // getActivity() is null once the fragment is detached, and in that case the error is
        // dropped. Otherwise the host shows it as a message dialog.
        PasswordConfirmationActivity activity = (PasswordConfirmationActivity) getActivity();
        if (activity != null) {
            activity.showError(exception);
        }
    }

    @Override
    public void showProgress() {
        showDialog(ProgressDialogFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    public void openPrivatePasswordReset(String email) {
        // The email from the presenter is handed to the private reset screen through its intent.
        startActivity(PrivatePasswordResetActivity.createIntent(getContext(), email));
    }

    @Override
    public void openPasswordResetConfirm(String email, String token) {
        // The token is what the presenter passes here: the account number, or "" when there is
        // none. It is stored on the router with the business type before the confirm screen
        // starts.
        passwordResetRouter.setAccountState(email, token, CredentialsFragment.BUSINESS_TYPE);
        startActivity(PasswordResetConfirmActivity.intent(getContext()));
    }

    /**
     * Does nothing; on this screen the presenter's remind callbacks drive what happens after a
     * reset request.
     */
    public void onPasswordReminded(boolean isPrivate, String token, String email) {
        // empty
    }

    public void onCodeSent(String token, String email, int sentCount) {
        // empty
    }

    public void showResetError(int type, String message) {
        // empty
    }

    /**
     * Sets the message on the inline panel and expands the container to reveal it.
     */
    @Override
    public void showWarning(String message) {
        warningView.setText(message);
        ViewAnimationsKt.expand(container);
    }

    /**
     * Requires the host activity to be a PasswordConfirmationActivity, because success is passed
     * on through a direct cast.
     */
    @Override
    public void onCorrectPassword() {
        ((PasswordConfirmationActivity) getActivity()).onCorrectPassword();
    }
}
