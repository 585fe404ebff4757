/*
 * Presents a single email input for a registration step and hands its text to EmailPresenter for
 * checking. onCreateView inflates the layout, then onViewCreated finds the input, sets the
 * keyboard action to next and routes that action to submit. submit reads the current text and
 * calls validateEmail, and the presenter answers through the EmailView methods. showInfo can
 * prefill the field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class EmailFragment extends RegistrationFragment implements EmailView {
    /**
     * Both presenter fields are assigned by EmailPresenterBinder, not by this class, so they stay
     * package-private and hold null until the binder has run.
     */
    RegistrationInfoPresenter registrationInfoPresenter;
    EmailPresenter emailPresenter;

    private EditText emailEditText;

    public static EmailFragment newInstance() {
        return new EmailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.fragmentEmail, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailEditText = (EditText) view.findViewById(ResourceIds.emailInput);
        // Editor actions go to onEditorAction, which calls submit only for the next action that
        // the following line sets on the keyboard.
        emailEditText.setOnEditorActionListener((textView, actionId, event) -> this.onEditorAction(textView,actionId,event));
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    private boolean onEditorAction(TextView cv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            submit();
            return true;
        }
        return true;
    }


    @Override
    public void showInfo(String availBalance, String currency, String currencySymbol, String email, String issueId){
        // Only the email argument is used here; the balance, currency, symbol and id arguments are
        // passed in but not shown.
        emailEditText.setText(email);
        // Puts the caret after the prefilled text so that typing continues at its end.
        ViewUtils.moveCursorToEnd(emailEditText);
    }

    @Override
    public void submit() {
        // The raw text goes to the presenter untrimmed; the local and remote checks both happen
        // there.
        emailPresenter.validateEmail(emailEditText.getText().toString());
    }

    @Override
    public void onEmailChecked(String email) {
        //Nothing
    }
}
