/*
 * Shows a password input with a visibility toggle for a registration step and passes the typed
 * password to PasswordPresenter. onViewCreated finds the input and the toggle button, sets the
 * keyboard action to next, wires the toggle through ViewUtils and subscribes to editor action
 * events. A next action calls submit, which reads the current text and calls setPassword. The
 * presenter answers through onPasswordSet.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;

public class PasswordFragment extends RegistrationFragment implements PasswordView {
    /**
     * Both presenter fields are assigned by PasswordPresenterBinder, so they are package-private
     * and hold null until the binder has run.
     */
    RegistrationInfoPresenter registrationInfoPresenter;
    PasswordPresenter passwordPresenter;

    private EditText passwordEditText;
    private ImageButton showPasswordButton;

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.fragmentPassword, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showPasswordButton = (ImageButton) view.findViewById(ResourceIds.showPasswordButton);
        passwordEditText = (EditText) view.findViewById(ResourceIds.passwordInput);
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The toggle binding takes both views, so the two findViewById calls above must come
        // first.
        ViewUtils.bindPasswordToggle(passwordEditText, showPasswordButton);

        // Only events whose actionId() equals IME_ACTION_NEXT call submit, which matches the option set
        // above.
        RxTextView.editorActionEvents(passwordEditText)
                .filter(event -> event.actionId() == EditorInfo.IME_ACTION_NEXT)
                .subscribe(event -> onEnterPressed(event));
    }

    private void onEnterPressed(TextViewEditorActionEvent event) {
        // The event itself is not read, since the filter upstream has already matched the action.
        submit();
    }

    @Override
    public void submit() {
        // The text goes out as entered; PasswordPresenter.setPassword forwards it to onPasswordSet
        // with no check.
        passwordPresenter.setPassword(passwordEditText.getText().toString());
    }

    @Override
    public void onPasswordSet(String password) {
        //Nothing
    }
}
