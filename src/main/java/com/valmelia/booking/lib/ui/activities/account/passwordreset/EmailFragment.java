/*
 * First page of the reset pager. It holds the email field and sends its text to the reminder
 * presenter when the user presses Done or the host activity calls submit. It also refills the
 * field when the presenter pushes an email to it. The presenter gets its web client in
 * onViewCreated, before any submit can reach it.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.utils.ViewUtils;

public class EmailFragment extends RegistrationFragment implements RemindPasswordView {
    private EditText emailField;
    @Inject
    WsClient wsClient;
    PasswordReminderPresenter reminderPresenter;

    /**
     * Passing the email as a fragment argument lets it survive the system recreating the fragment.
     */
    public static EmailFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        EmailFragment emailFragment = new EmailFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.emailFragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the keyboard are applied again on every resume, so coming back to this page
        // lets the user type at once.
        emailField.requestFocus();
        ViewUtils.showKeyboard(requireActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before submit, because remindPasswordFor sends its request through the web
        // client passed in here.
        reminderPresenter.init(wsClient);
        emailField = view.findViewById(ResourceIds.emailField);
        // Puts the cursor after any prefilled text.
        ViewUtils.moveCursorToEnd(emailField);
        RxTextView.editorActionEvents(emailField)
                .filter(it -> it.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(this::onImeDone);
    }

    @Override
    public void showEmail(String email) {
        // Replacing the text would otherwise leave the cursor wherever setText puts it, so it is
        // moved to the end again for appending.
        emailField.setText(email);
        ViewUtils.moveCursorToEnd(emailField);
    }

    @Override
    public void submit() {
        // The raw field text is sent as is. The presenter validates it and shows a validation
        // error instead of sending when the address fails.
        reminderPresenter.remindPasswordFor(emailField.getText().toString());
    }

    @Override
    public void remindSuccessful() {

    }

    @Override
    public void showKeyboard() {

    }
}
