/*
 * Shows a message about adding a second account of the type the current user lacks, then lets the
 * user pick one of two options and returns the pick as a result code. injectViews derives the
 * opposite Profile and asks LoginManager for an AuthSession for it. It then formats a message from
 * that session's account type label and email. Each option sets its own result code and finishes
 * the screen.
 */
package com.valmelia.booking.lib.ui.activities.account.accounttype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;

import org.apache.commons.lang3.StringUtils;

public class SelectAccountTypeActivity extends ViewCacheBase {

    public static Intent intent(Context context) {
        return new Intent(context, SelectAccountTypeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activitySelectAccountType);
        // Both setup steps look up views, so they must follow setContentView.
        setupToolbar();
        injectViews();
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(StringResourceIds.selectAccountTypeTitle));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void injectViews() {
        View optionOne = findViewById(ResourceIds.firstOption);
        View optionTwo = findViewById(ResourceIds.secondOption);

        // The new account gets the profile type the current user doesn't have
        LoginManager loginManager = this.loginManager;
        Profile currentProfile = loginManager.getCurrentUser().getProfile();
        // A BUSINESS user gets PRIVATE; any other profile, including PRIVATE, yields BUSINESS.
        Profile newProfile = currentProfile == Profile.BUSINESS ? Profile.PRIVATE : Profile.BUSINESS;
        AuthSession authSession = loginManager.createUserDetails(newProfile);

        // The label follows the profile in the returned session, not newProfile directly.
        boolean business = authSession.getProfile() == Profile.BUSINESS;

        // The label is lowercased so it reads naturally mid-sentence in the formatted message.
        String newAccountType = StringUtils.lowerCase(getString(business ? StringResourceIds.businessAccount : StringResourceIds.privateAccount));
        String email = authSession.getEmail();

        String title = BookingFormatter.formatString(StringResourceIds.selectAccountTypeMessage, newAccountType, email);
        TextView titleTextView = (TextView) findViewById(ResourceIds.accountTypeMessage);
        titleTextView.setText(title);

        // Clicks pass through the shared click transformer; the two options differ only in the
        // result code they set.
        com.jakewharton.rxbinding.view.RxView.clicks(optionOne).compose(RxTransformers.clickTransformer()).subscribe(v -> onFirstOptionSelected(v));
        com.jakewharton.rxbinding.view.RxView.clicks(optionTwo).compose(RxTransformers.clickTransformer()).subscribe(v -> onSecondOptionSelected(v));
    }

    private void onFirstOptionSelected(Void aVoid) {
        // Result codes 1 and 2 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can
        // tell the picks apart from a Back press, which leaves RESULT_CANCELED.
        setResult(1);
        finish();
    }

    private void onSecondOptionSelected(Void aVoid) {
        setResult(2);
        finish();
    }

}
