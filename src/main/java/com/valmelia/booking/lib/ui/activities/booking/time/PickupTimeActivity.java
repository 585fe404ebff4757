/*
 * Hosts PickupTimeFragment in its own activity. The caller builds the launch intent from
 * PickupTimeArgs, and the activity passes that bundle to the fragment on first creation and lays
 * out its toolbar from the same args. The fragment ends the flow through setResultAndFinish, which
 * returns the chosen values as result extras. showDialog_ lets the fragment place a second
 * fragment in the dialog container.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseStatusBarActivity;

public class PickupTimeActivity extends BaseStatusBarActivity {
    private PickupTimeFragment presenter;

    /**
     * Args travel as a bundle under the "data" extra; onCreate and injectViews read that same key,
     * so the three must agree.
     */
    public static Intent createIntent(Context context, PickupTimeArgs args) {
        return new Intent(context, PickupTimeActivity.class)
                .putExtra("data", args.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityPickupTime);

        injectViews();

        // On first creation the fragment is built and added. After recreation the fragment manager
        // has restored it, so it is looked up by TAG instead of a second copy being added.
        if (savedInstanceState == null) {
            presenter = PickupTimeFragment.newInstance(getIntent().getBundleExtra("data"));
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.container, presenter, PickupTimeFragment.TAG)
                    .commitAllowingStateLoss();
        } else
            presenter = (PickupTimeFragment) getSupportFragmentManager().findFragmentByTag(PickupTimeFragment.TAG);
    }

    private void injectViews() {
        EchoToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.applyToolbarPadding();

        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The args are rebuilt from the intent here because, on first creation, injectViews runs
        // before the fragment exists.
        PickupTimeArgs args = new PickupTimeArgs(getIntent().getBundleExtra("data"));

        // Without an overlay toolbar, the container is pushed below the toolbar by a top margin
        // equal to the toolbar height plus the status bar height, both read from dimension
        // resources.
        if(!args.hasOverlayToolbar()) {
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitle(StringResourceIds.pickupTimeTitle);

            FrameLayout containerView = findViewById(ResourceIds.container);
            // The new LayoutParams copy the container's current ones, keeping its width and height
            // while the margin is set.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(containerView.getLayoutParams());
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(DimenRes.toolbarHeight) + getResources().getDimensionPixelSize(DimenRes.statusBarHeight), 0, 0);

            containerView.setLayoutParams(layoutParams);
        }
    }

    public void showDialog_(Fragment fragment) {
        // replace removes whatever fragment sits in the dialog container first, so at most one
        // fragment added through these calls is shown there.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.dialogFragmentContainer, fragment, "dialog_fragment").commit();
    }

    /**
     * Callers read these extra keys from the result intent; date and booking_stop are put as
     * Parcelable, so both types must implement it.
     */
    public void setResultAndFinish(BookingDate bookingDate, int holdOff, boolean linked, String flightNumber, BookingStop stop, String departureAirport) {
        setResult(RESULT_OK, new Intent()
                .putExtra("date", (Parcelable) bookingDate)
                .putExtra("hold_off", holdOff)
                .putExtra("linked", linked)
                .putExtra("flight_number", flightNumber)
                .putExtra("departureAirport", departureAirport)
                .putExtra("booking_stop", (Parcelable) stop));
        finish();
    }
}
