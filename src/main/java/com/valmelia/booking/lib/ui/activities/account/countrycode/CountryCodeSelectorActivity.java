/*
 * Hosts CountryCodeFragment for picking a country and returns the pick to the caller. Callers
 * start it with createIntent, which puts the current country under "extra_country".
 * finishWithCountry sends the chosen country back under "data" with RESULT_OK.
 */
package com.valmelia.booking.lib.ui.activities.account.countrycode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;

public class CountryCodeSelectorActivity extends ViewCacheBase implements ActivityComponent {

    protected CountryCodeFragment countryCodeFragment;

    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.countryCodeSelectorTitle);
        setSupportActionBar(toolbar.getToolbar());
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public static Intent createIntent(Context context, Country selectedCountry) {
        return new Intent(context, CountryCodeSelectorActivity.class).putExtra("extra_country", selectedCountry);
    }

    /**
     * The keyboard is hidden before finishing so it does not stay open over the calling screen.
     */
    public void finishWithCountry(Country country) {
        ViewUtils.hideKeyboard(this);
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", country));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityCountryCodeSelector);

        // The fragment is created only on the first launch. After recreation, the one restored by
        // the fragment manager is found again by the same class-name tag used when adding it.
        if (savedInstanceState == null) {
            countryCodeFragment = CountryCodeFragment.newInstance((Country) getIntent().getParcelableExtra("extra_country"));

            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.fragmentContainer, countryCodeFragment, CountryCodeFragment.class.getName()).commitAllowingStateLoss();
        } else {
            countryCodeFragment = (CountryCodeFragment) getSupportFragmentManager().findFragmentByTag(CountryCodeFragment.class.getName());
        }

        // Runs after setContentView, so the toolbar can be found in the inflated layout.
        injectViews();
    }
}
