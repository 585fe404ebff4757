/*
 * Lets the user choose between the signed-in account and the account requesting a password reset.
 * onCreate reads the logged-in and requesting account numbers and emails from the intent extras,
 * fills two labels with them, and wires the two buttons through RxView click streams. Either
 * button ends the screen with RESULT_OK and a boolean "change" extra: false keeps the signed-in
 * account and true switches. The two intent builders differ only in whether account numbers are
 * supplied; without them, both labels use the private-account wording.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmelia.booking.app.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkPasswordResetChooseAccountActivity extends ViewCacheBase {

    /**
     * A non-blank account number selects the text that shows both the account number and the
     * email. A null, empty or whitespace-only number selects the private-account text, which shows
     * the email alone.
     */
    private String buildLoggedInText(String loggedInAccount, String loggedInEmail) {
        if (StringUtils.isNotBlank(loggedInAccount)) {
            return getString(R.string.password_reset_deeplink_account_choose_screen_lbl_to_old_account, loggedInAccount, loggedInEmail);
        } else {
            return getString(R.string.password_reset_deeplink_account_choose_screen_lbl_to_old_private_account, loggedInEmail);
        }
    }

    /**
     * Sets no account number extras, so onCreate reads null for both numbers and each label takes
     * its email-only branch.
     */
    public static Intent createIntentWithEmails(Context context, String loggedInEmail, String emailDeepLink) {
        return new Intent(context, DeepLinkPasswordResetChooseAccountActivity.class)
                .putExtra("requestingEmail", emailDeepLink)
                .putExtra("loggedInEmail", loggedInEmail);
    }

    /**
     * The Void parameter is the click event from the RxView stream and is ignored. The caller
     * learns the choice only from the "change" extra in the result.
     */
    private void onKeepAccountClicked(Void v) {
        setResult(RESULT_OK, new Intent().putExtra("change", false));
        finish();
    }

    private void onChangeAccountClicked(Void v) {
        setResult(RESULT_OK, new Intent().putExtra("change", true));
        finish();
    }

    public static Intent createIntentWithAccounts(Context context, String loggedInAccount, String loggedInEmail, String requestingAccountNumberOut, String emailOut) {
        return new Intent(context, DeepLinkPasswordResetChooseAccountActivity.class)
                .putExtra("loggedInAccountNumber", loggedInAccount)
                .putExtra("requestingAccountNumber", requestingAccountNumberOut)
                .putExtra("requestingEmail", emailOut)
                .putExtra("loggedInEmail", loggedInEmail);
    }

    /**
     * Uses the same split as buildLoggedInText. For example, a requesting number of "" picks the
     * private-account wording, which shows only emailOut.
     */
    private String buildRequestingText(String requestingAccountNumberOut, String emailOut) {
        if (StringUtils.isNotBlank(requestingAccountNumberOut)) {
            return getString(R.string.password_reset_deeplink_account_choose_screen_lbl_from_inactive_account, requestingAccountNumberOut, emailOut);
        } else {
            return getString(R.string.password_reset_deeplink_account_choose_screen_lbl_from_inactive_private_account, emailOut);
        }
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.password_reset_deeplink_account_choose_screen_title));
        setSupportActionBar(toolbar.getToolbar());
        // Up navigation is turned off, so the toolbar offers no back arrow on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_password_reset_choose_account);
        setupToolbar();
        TextView toAccountText = (TextView) findViewById(R.id.text_deeplink_password_reset_account_choose_screen_to);
        TextView fromInactiveAccount = (TextView) findViewById(R.id.text_deeplink_password_reset_account_choose_screen_from);
        View changeAccountButton = findViewById(R.id.button_deeplink_password_reset_account_choose_screen_change_account);
        View keepAccountButton = findViewById(R.id.button_deeplink_password_reset_account_choose_screen_keep_account);

        String loggedInAccount = getIntent().getStringExtra("loggedInAccountNumber");
        String loggedInEmail = getIntent().getStringExtra("loggedInEmail");
        String requestingAccountNumberOut = getIntent().getStringExtra("requestingAccountNumber");
        String emailOut = getIntent().getStringExtra("requestingEmail");

        toAccountText.setText(buildLoggedInText(loggedInAccount, loggedInEmail));
        fromInactiveAccount.setText(buildRequestingText(requestingAccountNumberOut, emailOut));

        // Each click stream passes through RxTransformers.transformer() before it is subscribed,
        // and each click handler sets a result and finishes the activity.
        com.jakewharton.rxbinding.view.RxView.clicks(keepAccountButton).compose(RxTransformers.transformer())
                .subscribe(v -> onKeepAccountClicked(v));
        com.jakewharton.rxbinding.view.RxView.clicks(changeAccountButton).compose(RxTransformers.transformer())
                .subscribe(v -> onChangeAccountClicked(v));
    }
}
