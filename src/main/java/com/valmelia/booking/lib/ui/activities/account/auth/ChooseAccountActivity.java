/*
 * Shows the registration start screen: a toolbar, a terms text with tappable links, and two
 * buttons. Each button's clicks become an RxView Observable whose handler sets the analytics state
 * and opens TermsAndPrivacyActivity, passing whether business registration was chosen. onResume
 * logs a screen-view event each time the screen comes to the front.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.ui.activities.account.registration.TermsAndPrivacyActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.LinkSpan;
import com.valmelia.booking.lib.utils.LinkClickMovementMethod;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatter;

import rx.Observable;

/**
 * Simple activity that allow to choose between private or business registration
 */
public class ChooseAccountActivity extends ViewCacheBase implements ActivityComponent{

    private void onPrivateRegisterClicked(Void v) {
        startRegistration(false);
    }

    private void startRegistration(boolean businessRegistration) {
        // The analytics state is set before the next screen starts, so events from the
        // registration flow carry the business or private state.
        ApplicationLog.setAnalyticsState(businessRegistration ? ApplicationLog.AnalyticsState.ANALYTICS_STATE_BA_REGISTER : ApplicationLog.AnalyticsState.ANALYTICS_STATE_CA_REGISTER);
        startActivity(TermsAndPrivacyActivity
                .intent(this, businessRegistration));
        // Called right after startActivity so the enter and exit animations apply to this
        // transition.
        overridePendingTransition(AnimIds.animEnter, AnimIds.animExit);
    }

    public static Intent intent(Context context) {
        return new Intent(context, ChooseAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(ViewResourceIds.viewResChooseAccount);

        Button businessButton = (Button) findViewById(ResourceIds.businessRegisterButton);
        Button privateButton = (Button) findViewById(ResourceIds.privateRegisterButton);

        setupToolbar();
        setupTermsText();

        // Clicks are passed through RxTransformers.applySchedulers before subscribing, so the
        // handler runs on the schedulers that transformer sets.
        Observable<Void> businessRegistrationClicked = RxView.clicks(businessButton)
                .compose(RxTransformers.applySchedulers());

        businessRegistrationClicked.subscribe(this::onBusinessRegisterClicked);

        Observable<Void> privateRegistrationClicked = RxView.clicks(privateButton)
                .compose(RxTransformers.applySchedulers());

        privateRegistrationClicked.subscribe(this::onPrivateRegisterClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the terms screen logs another screen view.
        EventLog.logEvent("booking_screen_view",
                new BundleBuilder()
                .putString("screen_name", "RegistrationStart")
                .getParams());
    }

    /**
     * Example: with prefix "A" and a non-empty business name "B", the text becomes "A", then the
     * separator, then the terms format filled with "B" and the company label; with an empty
     * business name the prefix stays "A".
     */
    private void setupTermsText() {
        TextView termsText = (TextView) findViewById(ResourceIds.termsText);
        String prefix = BookingFormatter.formatLabel(StringResourceIds.stringRegistrationPrefix);
        String businessName = getString(StringResourceIds.stringBusinessName);
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(businessName)) {
            // The separator is only added after a non-empty prefix, so the text never starts with
            // it.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(prefix)) {
                prefix += getString(StringResourceIds.stringSeparator);
            }
            prefix += getString(StringResourceIds.stringTermsFormat, businessName, getString(StringResourceIds.stringCompanyLabel));
        }
        // The prefix is placed into an HTML template and parsed; linkify and the link movement
        // method are both needed for the links to react to taps.
        termsText.setText(Html.fromHtml(getString(StringResourceIds.stringTermsHtml, prefix)));
        LinkSpan.linkify(termsText, getApplicationContext());
        termsText.setMovementMethod(new LinkClickMovementMethod());
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(StringResourceIds.stringRegistrationTitle));

        setSupportActionBar(toolbar.getToolbar());
        // Shows the up arrow on the toolbar installed as action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void onBusinessRegisterClicked(Void v) {
        startRegistration(true);
    }
}
