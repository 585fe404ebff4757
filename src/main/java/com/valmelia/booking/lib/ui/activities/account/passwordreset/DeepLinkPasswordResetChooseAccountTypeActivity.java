/*
 * Asks the user to choose between a business and a private profile type. onCreate shows a label
 * built from the account number and email extras set by createIntent, and wires two buttons
 * through RxView click streams. Each button ends the screen with RESULT_OK and a "type" extra
 * holding Profile.BUSINESS or Profile.PRIVATE.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmelia.booking.app.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkPasswordResetChooseAccountTypeActivity extends ViewCacheBase {

    public static Intent createIntent(Context context, String account, String email) {
        return new Intent(context, DeepLinkPasswordResetChooseAccountTypeActivity.class)
                .putExtra("accountNumber", account)
                .putExtra("email", email);
    }

    private void onBusinessClicked(Void v) {
        setResult(RESULT_OK, new Intent().putExtra("type", Profile.BUSINESS));
        finish();
    }

    private void onPrivateClicked(Void v) {
        setResult(RESULT_OK, new Intent().putExtra("type", Profile.PRIVATE));
        finish();
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.password_reset_deeplink_account_choose_screen_title));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * There are three cases. A non-blank account and a non-blank email give the text with both
     * values. A non-blank account with a blank email gives the email text, which takes no
     * arguments. A blank account gives the private-account text whatever the email is. For
     * example, account "12345" with a null email takes the second branch.
     */
    private String buildAccountText(String account, String email) {
        if (StringUtils.isNotBlank(account)) {
            return StringUtils.isNotBlank(email) ? getString(R.string.password_reset_deeplink_account_choose_account_type_screen_lbl_to_account_and_email, account, email)
                    : getString(R.string.password_reset_deeplink_account_choose_account_type_screen_lbl_to_email);
        } else {
            return getString(R.string.password_reset_deeplink_account_choose_screen_lbl_to_private_account);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_password_reset_choose_account_type);
        setupToolbar();
        TextView toAccountAndEmail = (TextView) findViewById(R.id.text_deeplink_password_reset_account_choose_account_type_screen_lbl_to_account);
        View privateAccountButton = findViewById(R.id.button_deeplink_password_reset_account_choose_type_screen_private);
        View businessAccountButton = findViewById(R.id.button_deeplink_password_reset_account_choose_type_screen_business);

        String account = getIntent().getStringExtra("accountNumber");
        String email = getIntent().getStringExtra("email");

        toAccountAndEmail.setText(buildAccountText(account, email));

        // Both click streams go through RxTransformers.transformer(). The chosen type reaches the
        // caller only through the activity result.
        com.jakewharton.rxbinding.view.RxView.clicks(businessAccountButton).compose(RxTransformers.transformer())
                .subscribe(v -> onBusinessClicked(v));
        com.jakewharton.rxbinding.view.RxView.clicks(privateAccountButton).compose(RxTransformers.transformer())
                .subscribe(v -> onPrivateClicked(v));
    }
}
