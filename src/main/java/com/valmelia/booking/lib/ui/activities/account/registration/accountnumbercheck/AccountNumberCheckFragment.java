/*
 * Shows the registration screen where the user enters an account number and hands it to
 * AccountNumberCheckPresenter for checking. newInstance stores a starting number and a top-margin
 * flag in the arguments bundle. onViewCreated reads both back, finds the views and fills the
 * field. When the keyboard's Next action fires, submit passes the field's text to the presenter,
 * which answers through the AccountNumberCheckView methods.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.LayoutResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class AccountNumberCheckFragment extends RegistrationFragment
        implements AccountNumberCheckView {


    /**
     * Argument keys. newInstance writes them and onViewCreated reads them, so both must use these
     * same constants.
     */
    private static final String ACCOUNT_NUMBER = "account_number";
    private static final String WITH_TOP_MARGIN = "with_top_margin";

    /**
     * Assigned by the binder in AccountNumberCheckModule, which is why it is package-private and
     * never set in this class.
     */
    AccountNumberCheckPresenter presenter;

    private EditText accountNumberField;
    private TextView headerView;

    /**
     * onViewCreated reads both values from getArguments(), so create the fragment through this
     * factory.
     */
    public static AccountNumberCheckFragment newInstance(String accountNumber, boolean withTopMargin) {
        AccountNumberCheckFragment fragment = new AccountNumberCheckFragment();
        Bundle agrs = new Bundle();
        agrs.putString(ACCOUNT_NUMBER, accountNumber);
        agrs.putBoolean(WITH_TOP_MARGIN, withTopMargin);
        fragment.setArguments(agrs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResourceIds.accountNumberCheck, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // accountNumberField is assigned in onViewCreated, which the fragment lifecycle runs
        // before onResume. Focus and keyboard therefore go to the field each time the screen
        // resumes.
        accountNumberField.requestFocus();
        ViewUtils.showKeyboard(requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = (TextView)view.findViewById(ViewResourceIds.title);
        // The flag defaults to false when the key is absent. When it is true, the header gets new
        // full-width, wrap-height LinearLayout params whose only margin is the top one.
        if(getArguments().getBoolean(WITH_TOP_MARGIN, false)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // getDimension returns pixels as a float, and the cast drops the fraction, so 24.75
            // becomes 24.
            params.setMargins(0, (int) getResources().getDimension(DimenRes.topMargin), 0, 0);
            headerView.setLayoutParams(params);
        }

        accountNumberField = (EditText) view.findViewById(ViewResourceIds.accountNumber);
        accountNumberField.setText(getArguments().getString(ACCOUNT_NUMBER));
        // Next is the action the listener below waits for. Changing one without the other stops
        // the keyboard action from submitting.
        accountNumberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Puts the cursor after the prefilled number so that typing appends to it.
        ViewUtils.moveCursorToEnd(accountNumberField);
        accountNumberField.setOnEditorActionListener((v, actionId, event) -> {
            return onEditorAction(v, actionId, event);
        });

    }

    @Override
    public void onAccountNumberChecked(String accountNumber, String customerName) {

    }

    @Override
    public void showInfo(String primaryMessage, String secondaryMessage, String fullName, String primaryHeader, String loyaltyAccountNumber) {
        // Puts primaryMessage into the input field; the other four values are not used here.
        accountNumberField.setText(primaryMessage);

    }

    @Override
    public void submit() {
        // Sends the field text exactly as typed. The presenter decides whether it is empty and
        // rejects it locally in that case.
        presenter.checkAccountNumber(accountNumberField.getText().toString());
    }




    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            submit();
        }
        // Returns true for every action, so the field consumes all editor actions, including those
        // other than Next that do not submit.
        return true;
    }


}
