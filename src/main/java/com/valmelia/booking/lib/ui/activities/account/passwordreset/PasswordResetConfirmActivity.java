/*
 * Shows the message after a reminder is requested and lets the user resend it or finish. onCreate
 * gives PasswordResetPresenter the injected WsClient and asks it to publish its fields, which come
 * back through populateFields. The Resend and Done buttons call resendReminder and submit on the
 * presenter. Both the published phone value and any resend result are shown through the same
 * message string.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valmelia.booking.app.R;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.StateButton;

public class PasswordResetConfirmActivity extends ViewCacheBase implements PasswordResetNavigation, ActivityComponent {

    private TextView messageText;
    private Button resendButton;
    private StateButton submitButton;

    @Inject
    WsClient wsClient;

    PasswordResetPresenter presenter;

    private void onResendClicked(View v) {
        presenter.resendReminder();
    }

    public static Intent intent(Context context) {
        return new Intent(context, PasswordResetConfirmActivity.class);
    }

    private void onSubmitClicked(View v) {
        presenter.submit();
    }

    @Override
    public void showError(BookingException e) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void openLoginScreen(boolean businessEnabled, String accountNumber, String email) {
        // The activity is finished before AuthActivity starts. FLAG_ACTIVITY_CLEAR_TOP removes any
        // activities above an existing AuthActivity in the task, so that instance comes to the
        // front.
        finish();
        startActivity(AuthActivity.createIntentWithAccount(this, true, businessEnabled, accountNumber, email).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void populateFields(String phone, String accountNumber, int accountStatus) {
        // Only the phone value is used; the account number and status are not shown here.
        messageText.setText(getString(R.string.forgot_passw_information_message_text, phone));
    }

    @Override
    public void onRemindResult(int code, String info) {
        // The info from a resend replaces the message, using the same format string as
        // populateFields.
        messageText.setText(getString(R.string.forgot_passw_information_message_text, info));
    }

    @Override
    public void onBackPressed() {
        // The presenter's onBack runs after the default back handling has finished the activity.
        super.onBackPressed();
        presenter.onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset_confirm);
        resendButton = (Button) findViewById(R.id.button_resend);
        submitButton = (StateButton) findViewById(R.id.button_done);
        messageText = (TextView) findViewById(R.id.layout_password_reset_success_message);
        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_passw_forgot_password));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init runs before publishFields, so the presenter has its client by the time it
        // publishes.
        presenter.init(wsClient);
        presenter.publishFields();

        submitButton.setOnClickListener(this::onSubmitClicked);
        resendButton.setOnClickListener(this::onResendClicked);
    }

}
