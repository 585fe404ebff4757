/*
 * Shows the email form of the password reset and hands the typed email to the presenter. Arguments
 * from newInstance go to the presenter in onViewCreated, which sends them back through
 * populateFields. A click on submit calls presenter.submitEmail. onViewCreated must run before
 * populateFields or onResume, since it looks up the views, and the presenter field must be set
 * before then.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class PasswordResetFragment2 extends BaseMvpFragment implements PasswordResetNavigation {

    PasswordResetPresenter presenter;

    Button submitButton;
    EditText emailField;
    TextView accountNumberView;

    /**
     * The three argument keys must match the ones read back in onViewCreated; a missing user_type
     * reads back as 0 through Bundle.getInt.
     */
    public static PasswordResetFragment2 newInstance(String email, String accountNumber, int userType) {
        PasswordResetFragment2 fragment = new PasswordResetFragment2();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("account_number", accountNumber);
        args.putInt("user_type", userType);
        fragment.setArguments(args);
        return fragment;
    }

    private void onSubmitClicked(final View v) {
        onSubmitRequested();
    }

    private void onSubmitRequested() {
        presenter.submitEmail(emailField.getText().toString());
    }

    @Override
    public void populateFields(String email, String accountNumber, int userType) {
        // The account number is shown only for the business type with a non-null value; otherwise
        // the view keeps whatever text it already had, while the email is always overwritten.
        if (userType == CredentialsFragment.BUSINESS_TYPE && accountNumber != null) {
            accountNumberView.setText(accountNumber);
        }
        emailField.setText(email);
        ViewUtils.moveCursorToEnd(emailField);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(BookingException error) {

    }

    @Override
    public void showAccountState(boolean businessType, String accountNumber, String email) {

    }

    @Override
    public void onRemindResult(int userType, String email) {

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ViewResourceIds.passwordResetLayout, container, false);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen puts focus back in the email field and
        // brings the keyboard back.
        emailField.requestFocus();
        ViewUtils.showKeyboard(requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton = view.findViewById(ResourceIds.submitButton);
        emailField = view.findViewById(ResourceIds.emailField);
        accountNumberView = view.findViewById(ResourceIds.accountNumberText);

        submitButton.setOnClickListener(this::onSubmitClicked);
        // The arguments go into the presenter's state first, so publishFields below reads the
        // email and type from them; the account-number slot of populateFields is filled from the
        // presenter's recoveryValue instead.
        presenter.setAccountState(getArguments().getString("email"), getArguments().getString("account_number"), getArguments().getInt("user_type"));
        presenter.publishFields();
    }
}
