/*
 * Shows a masked password field with a visibility toggle and a save button, and forwards each
 * submission to the presenter. A tap on save and the keyboard's Done action are merged into one
 * stream and passed through a shared click transformer. The current field text is then sent to
 * checkPassword. The save button is enabled only while the field holds non-blank text. The
 * presenter gets its LoginManager in onCreate, and its results come back through the view methods:
 * a warning panel, a progress dialog, or handing success to NewPasswordActivity.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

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
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;

import rx.Observable;

public class NewPasswordFragment extends BaseMvpFragment implements NewPasswordView {

    /**
     * Not assigned in this class, yet onCreate dereferences it, so it must already be set by then.
     */
    NewPasswordPresenter presenter;

    @Inject
    LoginManager loginManager;

    private View submitButton;
    private EditText passwordField;
    private ImageButton visibilityButton;

    private TextView warningView;
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter needs LoginManager before any submission can reach checkPassword.
        presenter.setLoginManager(loginManager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.fragmentNewPassword, container, false);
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
        // Only the no-suggestions flag is set here. Masking comes from the transformation method
        // on the next line, not from a password input type.
        passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        visibilityButton = view.findViewById(ResourceIds.passwordVisibilityToggle);
        submitButton = view.findViewById(ResourceIds.saveButton);

        container = view.findViewById(ResourceIds.warningContainer);
        warningView = view.findViewById(ResourceIds.warningText);

        // Toggle taps are not passed through the click transformer, so every tap flips the
        // masking.
        RxView.clicks(visibilityButton)
                .subscribe(this::onVisibilityClicked);

        // Both a tap on save and the keyboard's Done action count as a submission. Any other
        // editor action is filtered out before the merge.
        Observable.merge(
                RxView.clicks(submitButton),
                RxTextView.editorActionEvents(passwordField)
                        .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
        )
                .compose(RxTransformers.clickTransformer())
                .subscribe(this::onPasswordSubmitted);

        // Every text change recomputes the button state. For example, "   " is blank, so the
        // button is disabled, while " a " enables it.
        RxTextView.textChangeEvents(passwordField)
                .map(event -> org.apache.commons.lang3.StringUtils.isNotBlank(event.text()))
                .subscribe(this::setSubmitEnabled);
    }

    private void onVisibilityClicked(Void click) {
        togglePasswordVisibility(passwordField, visibilityButton);
    }

    /**
     * visible is true when a transformation method is present, meaning the text is masked at click
     * time. In that case the method is removed to reveal the text and the button becomes
     * activated. Clicking again restores masking and clears the activated state.
     */
    private void togglePasswordVisibility(EditText editText, ImageButton visibilityButton) {
        boolean visible = ((editText).getTransformationMethod() != null);

        editText.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        // The cursor is moved back to the end after the display of the text changes.
        ViewUtils.moveCursorToEnd(editText);
        visibilityButton.setActivated(visible);
    }

    private void setSubmitEnabled(Boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * The emitted event carries no text, so the password is read from the field at the moment of
     * submission.
     */
    private void onPasswordSubmitted(Object password) {
        presenter.checkPassword(passwordField.getText().toString());
    }

    public static NewPasswordFragment newInstance() {
        return new NewPasswordFragment();
    }

    @Override
    public void showError(BookingException exception) {
        // The resolver turns the exception into message text. Expanding the container reveals the
        // warning panel that holds it.
        warningView.setText(new ErrorMessageResolver().getErrorMessage(exception));
        ViewAnimationsKt.expand(container);
    }

    @Override
    public void showProgress() {
        showDialog(ProgressDialogFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressDialogFragment.class);
    }

    /**
     * Requires the host activity to be a NewPasswordActivity, because the result is passed on
     * through a direct cast.
     */
    @Override
    public void onPasswordChanged() {
        ((NewPasswordActivity) getActivity()).onPasswordChanged();
    }

    /**
     * Uses the same warning panel as showError, but with a fixed message.
     */
    @Override
    public void showPasswordTheSameError() {
        warningView.setText(StringResourceIds.passwordTheSameError);
        ViewAnimationsKt.expand(container);
    }
}
