/*
 * Shows the registration screen where the user types a confirmation code or password and sends it
 * to ConfirmationCodePresenter. onViewCreated finds the field, the title and the toggle button,
 * and makes the keyboard's Done action call submit. The presenter drives the screen back through
 * this class. It sets the title text, turns password masking on or off and fills in a formatted
 * code. It also learns the account number when showInfo passes the primary header to it.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.LayoutResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;

public class ConfirmationCodeFragment extends RegistrationFragment
        implements ConfirmationCodeView {

    /**
     * Both presenter fields are assigned by the binders in ConfirmationCodeModule, so they are
     * package-private and not set here.
     */
    ConfirmationCodePresenter presenter;
    
    RegistrationInfoPresenter registrationInfoPresenter;

    private EditText codeField;
    private TextView titleView;
    private ImageButton passwordToggle;

    public static ConfirmationCodeFragment newInstance() {
        ConfirmationCodeFragment fragment = new ConfirmationCodeFragment();
        return fragment;
    }

    /**Enable or disable password hide functionality */
    @Override
    public void setHidePasswordButtonEnabled(boolean enabled) {
        // When enabled, the toggle is visible and the text is masked. When disabled, the toggle
        // leaves the layout and a null transformation shows the text in plain form.
        passwordToggle.setVisibility(enabled ? View.VISIBLE : View.GONE);
        codeField.setTransformationMethod(enabled ? PasswordTransformationMethod.getInstance() : null);
    }

    /**
     * Set confirmation code
     * <p>
     * This method sets confirmation to field and place cursor to the end
     */
    @Override
    public void setConfirmationCode(String code) {
        codeField.setText(code);
        ViewUtils.moveCursorToEnd(codeField);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResourceIds.confirmationCode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordToggle = (ImageButton) view.findViewById(ViewResourceIds.passwordToggle);
        codeField = (EditText) view.findViewById(ViewResourceIds.confirmationCode);
        titleView = (TextView) view.findViewById(ViewResourceIds.title);

        codeField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Only Done events reach onEditorAction; the filter matches the IME option set just above,
        // so other actions do not submit.
        RxTextView.editorActionEvents(codeField)
                .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(event -> onEditorAction(event));

        ViewUtils.bindPasswordToggle(codeField, passwordToggle);
    }

    @Override
    public void onCodeChecked(String code) {

    }

    @Override
    public void showInfo(String primaryMessage, String secondaryMessage, String fullName, String primaryHeader, String loyaltyAccountNumber) {
        // The presenter uses primaryHeader as the account number in its confirm requests, so this
        // call must come before the user submits.
        presenter.setAccountNumber(primaryHeader);

    }

    @Override
    public void showMessage(String message) {
        // Shows the prompt chosen in the presenter's init, which depends on whether verification
        // codes are enabled.
        titleView.setText(message);
    }

    @Override
    public void unregisterSmsReceiver() {
    }

    @Override
    public void submit() {
        // Sends the raw field text. The presenter rejects an empty code before showing progress or
        // making a request.
        presenter.confirmCode(codeField.getText().toString());
    }

    private void onEditorAction(TextViewEditorActionEvent event) {
        submit();
    }
}
