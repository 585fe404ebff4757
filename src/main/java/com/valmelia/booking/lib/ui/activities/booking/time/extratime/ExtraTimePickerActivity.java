/*
 * Shows a screen where the user picks a number of minutes and returns it to the caller as an
 * activity result under the "minutes" extra. createIntent carries the starting value, and onCreate
 * hands it to an ExtraTimePickerFragment, which is added on first creation and looked up by tag
 * after recreation. When the user confirms, the fragment calls setResultAndFinish, which sets
 * RESULT_OK and closes the screen through the overridden finish and its transition.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseActivity;

public class ExtraTimePickerActivity extends BaseActivity {

    /**
     * Read in onCreate only on first creation, to supply the fallback minutes.
     */
    @Inject BookingPropertiesProvider bookingPropertiesProvider;

    /**
     * Must run after setContentView, because it looks up the toolbar in the inflated layout.
     */
    private void injectViews() {
        EchoToolbar toolbar = findViewById(ResourceIds.extraTimeToolbar);
        toolbar.setTitle(getString(StringResourceIds.extraTimeTitle));
        setSupportActionBar(toolbar.getToolbar());

        // getSupportActionBar can return null, so the flags are set only when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public static Intent createIntent(Context context, int minutes) {
        return new Intent(context, ExtraTimePickerActivity.class)
                .putExtra("minutes", minutes);
    }

    @Override
    public void finish() {
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
        super.finish();
    }

    private ExtraTimePickerFragment extraTimePickerFragment;

    /**
     * Called by the fragment on confirm; the caller reads the chosen value from the "minutes"
     * extra of the result.
     */
    public void setResultAndFinish(int minutes) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("minutes", minutes));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityExtraTimePicker);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            int minutes = bookingPropertiesProvider.getDefaultHoldOffTime();
            // The default hold-off time is used only when the intent has no "minutes" extra;
            // createIntent(ctx, 30) always yields 30.
            extraTimePickerFragment = ExtraTimePickerFragment.newInstance(getIntent().getIntExtra("minutes", minutes));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(ResourceIds.extraTimeContainer, extraTimePickerFragment, ExtraTimePickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            // The class name is the same tag used when adding, so this finds the restored
            // instance.
            extraTimePickerFragment = (ExtraTimePickerFragment) getSupportFragmentManager().findFragmentByTag(ExtraTimePickerFragment.class.getName());
        }

        injectViews();
    }
}
