/*
 * Second page of the two-page reset. The user types the code received by SMS, or the presenter
 * fills it in, and submitting asks the presenter to log in with the stored email and this code.
 * onViewCreated gives the presenter its login manager, configuration and the email argument, then
 * wires the visibility toggle and the keyboard Done action. When login succeeds, openPickupScreen
 * starts the default pickup screen. The SMS permission and receiver calls are left empty here,
 * while the activity implements them.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.NavigationManager;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.utils.ViewUtils;

public class SmsCodeFragment extends RegistrationFragment implements PrivatePasswordResetView {
    PrivatePasswordResetPresenter presenter;
    private EditText passwordField;
    private ImageButton visibilityToggle;
    @Inject
    private LoginManager loginManager;
    @Inject
    private AppConfig configuration;
    @Inject
    private NavigationManager navigator;

    /**
     * newInstance always sets the arguments bundle that onViewCreated reads back, so fragments
     * built this way have the email key.
     */
    public static SmsCodeFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        SmsCodeFragment emailFragment = new SmsCodeFragment();
        emailFragment.setArguments(bundle);
        return emailFragment;
    }

    /**
     * This only runs for Done actions, because the subscription in onViewCreated filters out every
     * other IME action.
     */
    private void onImeDone(TextViewEditorActionEvent event) {
        submit();
    }

    @Override
    public void setPassword(String password) {
        // Replaces any text the user typed with the code extracted from the SMS.
        passwordField.setText(password);
    }

    @Override
    public void openPickupScreen() {
        // Builds the default pickup intent using the fragment's base activity as context.
        startActivity(navigator.defaultPickupIntent(getBaseActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.smsCodeFragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the keyboard are applied again on every resume, so the code can be typed at
        // once.
        passwordField.requestFocus();
        ViewUtils.showKeyboard(requireActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before submit, because login reads the login manager and the
        // configuration. setEmail supplies the session's email, and a later reminder callback may
        // replace it.
        presenter.init(loginManager, configuration);
        presenter.setEmail(getArguments().getString("email"));
        passwordField = view.findViewById(ResourceIds.passwordField);
        visibilityToggle = view.findViewById(ResourceIds.passwordToggle);
        // Connects the toggle button so it switches whether the password text is visible.
        ViewUtils.bindPasswordToggle(passwordField, visibilityToggle);
        RxTextView.editorActionEvents(passwordField)
                .filter(it -> it.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(this::onImeDone);
    }

    @Override
    public void submit() {
        // The field text is sent as is; an empty field still starts a login attempt.
        presenter.login(passwordField.getText().toString());
    }

    @Override
    public void requestSmsPermission() {

    }

    @Override
    public void registerSmsReceiver() {

    }

    @Override
    public void unregisterSmsReceiver() {

    }

    @Override
    public void showKeyboard() {

    }
}
