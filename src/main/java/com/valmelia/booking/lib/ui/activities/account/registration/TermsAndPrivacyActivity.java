/*
 * Shows the terms and privacy screen with a toolbar, an HTML terms text with tappable links, and a
 * continue button that starts registration. The business flag arrives in the "business" extra
 * built by intent(). It is read back when continue is clicked and handed on to
 * RegistrationActivity.intent.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;

@SuppressWarnings("ConstantConditions")
public class TermsAndPrivacyActivity extends ViewCacheBase implements ActivityComponent {

    public TermsAndPrivacyActivity() {
    }

    private void startRegistration(boolean creationFromBusiness) {
        startActivity(RegistrationActivity.intent(this, creationFromBusiness));
        // Applies the shared enter and exit animations to the activity just started.
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(StringResourceIds.termsTitle));
        setSupportActionBar(toolbar.getToolbar());
        // Needs setSupportActionBar just above to have run, since the up arrow is enabled on the
        // action bar set there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static Intent intent(Context context, boolean fromBusinessCreation) {
        return new Intent(context, TermsAndPrivacyActivity.class)
                .putExtra("business", fromBusinessCreation);
    }

    private void setupTermsText() {
        TextView terms = (TextView) findViewById(ResourceIds.termsText);
        // beforeValue starts as the formatted label and grows into the text inserted into
        // termsHtmlFormat. The separator is added only when both the label and the company text
        // are non-empty, so no separator is left dangling.
        String beforeValue = BookingFormatter.formatLabel(StringResourceIds.termsLabel);
        String value = getString(StringResourceIds.companyName);
        // The second sentence is only appended when its string is not empty
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(value)) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(beforeValue)) {
                beforeValue = beforeValue + getString(StringResourceIds.separator);
            }
            beforeValue = beforeValue + getString(StringResourceIds.termsFormat, value, getString(StringResourceIds.companyLink));
        }
        String htmlValue = getString(StringResourceIds.termsHtmlFormat, beforeValue);
        // Html.fromHtml turns the markup into styled text, and LinkMovementMethod lets its links
        // respond to taps. Without the movement method the links would display but not open.
        terms.setText(Html.fromHtml(htmlValue));
        terms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onContinueClicked(Void ignored) {
        // Defaults to false when the activity was started without the "business" extra.
        startRegistration(getIntent().getBooleanExtra("business", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityTermsAndPrivacy);
        setupToolbar();
        setupTermsText();
        // Each click on the continue button passes through RxTransformers.applySchedulers and then
        // starts RegistrationActivity with the stored business flag.
        com.jakewharton.rxbinding.view.RxView.clicks(findViewById(ResourceIds.continueButton))
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::onContinueClicked);
    }
}
