/*
 * Hosts a PassengersFragment for picking a passenger count and returns the chosen number as the
 * activity result. newIntent packs the current count and the upper limit as int extras. On a fresh
 * start onCreate passes them to a new fragment; after recreation it looks up the restored fragment
 * by its class-name tag. The fragment calls complete, which sets RESULT_OK with the count under
 * "data" and finishes.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.ui.view.EchoToolbar;

public class PassengersEditorActivity extends ViewCacheBase {

    public static Intent newIntent(Context context, int count, int max) {
        return new Intent(context, PassengersEditorActivity.class)
                .putExtra("extra_count", count)
                .putExtra("extra_limit", max);
    }

    private PassengersFragment fragment;

    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        // The title is a fixed string resource, unlike the notes screen, where the caller supplies
        // it.
        toolbar.setTitle(StringResourceIds.passengersTitle);
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void complete(int count) {
        setResult(RESULT_OK, new Intent().putExtra("data", count));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.fragmentContainerLayout);

        if (savedInstanceState == null) {
            // Missing extras default to 0, and a limit of 0 gives an empty list.
            fragment = PassengersFragment.newInstance(getIntent().getIntExtra("extra_count", 0),
                    getIntent().getIntExtra("extra_limit", 0));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(ResourceIds.fragmentContainer, fragment, PassengersFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            // This lookup only works because the add above uses the same class-name tag.
            fragment = (PassengersFragment) getSupportFragmentManager().findFragmentByTag(PassengersFragment.class.getName());
        }

        injectViews();
    }

}
