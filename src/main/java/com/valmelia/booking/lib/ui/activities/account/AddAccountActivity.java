/*
 * Offers registration or login for a private or business account, chosen by the boolean "business"
 * extra that intent() sets. onCreate reads the extra, which is false when absent. It uses the
 * extra to pick the toolbar title and passes it on to whichever next screen is opened. Register
 * and login each finish this screen before starting the next one, so it is gone from the back
 * stack; close only finishes.
 */
package com.valmelia.booking.lib.ui.activities.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.TermsAndPrivacyActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;

public class AddAccountActivity extends ViewCacheBase {

    private Button registerButton;
    private Button loginButton;
    private EchoToolbar toolbar;
    private ImageButton closeButton;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent intent(Context context, boolean isBusiness) {
        return new Intent(context, AddAccountActivity.class).putExtra("business", isBusiness);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityAddAccount);

        registerButton = (Button) findViewById(ResourceIds.registerButton);
        loginButton = (Button) findViewById(ResourceIds.loginButton);
        toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        closeButton = (ImageButton) findViewById(ResourceIds.closeButton);

        // A missing extra means a private account.
        boolean isBusiness = getIntent().getBooleanExtra("business", false);

        String title = getString(isBusiness ? StringResourceIds.addBusinessAccountTitle : StringResourceIds.addPrivateAccountTitle);

        toolbar.setTitle(title);
        setSupportActionBar(toolbar.getToolbar());
        // No up arrow is shown; the close button is the on-screen way out.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The lambdas capture isBusiness, so every click uses the value read at creation.
        com.jakewharton.rxbinding.view.RxView.clicks(registerButton).compose(RxTransformers.clickTransformer()).subscribe(v -> onRegisterClicked(isBusiness, v));
        com.jakewharton.rxbinding.view.RxView.clicks(loginButton).compose(RxTransformers.clickTransformer()).subscribe(v -> onLoginClicked(isBusiness, v));
        com.jakewharton.rxbinding.view.RxView.clicks(closeButton).compose(RxTransformers.clickTransformer()).subscribe(v -> onCloseClicked(v));
    }

    private void onRegisterClicked(boolean isBusiness, Void aVoid) {
        // Finishing first removes this screen from the back stack; startActivity still runs
        // because finish only schedules the teardown.
        finish();
        openTermsAndPrivacy(isBusiness);
    }

    private void openTermsAndPrivacy(boolean businessAccount) {
        startActivity(TermsAndPrivacyActivity.intent(this, businessAccount));
    }

    /**
     * Same finish-then-start order as registration, leading to AuthActivity with the same account
     * type.
     */
    private void onLoginClicked(boolean isBusiness, Void aVoid) {
        finish();
        openLogin(isBusiness);
    }

    private void openLogin(boolean isBusiness) {
        startActivity(AuthActivity.createIntent(this, false, isBusiness));
    }

    private void onCloseClicked(Void aVoid) {
        finish();
    }

}
