/*
 * Hosts the flight details screen, which looks up a flight for a booking stop and date and returns
 * what was chosen to the caller. createIntent packs the stop and date, and onCreate passes them to
 * a FlightDetailsFragment on first creation or finds the existing one by tag after recreation. The
 * fragment ends the screen through setFlightResultAndFinish. It can also cover the whole content
 * with another fragment through showDialogFragment. Back presses reach the fragment before the
 * default handling. Each resume logs a screen-view event.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.activity.BaseScreenFragment;

import java.util.Date;

public class FlightDetailsActivity extends BaseActivity {

    /**
     * Set in onCreate on both paths; onBackPressed relies on it being non-null.
     */
    private BaseScreenFragment flightDetailsFragment;

    private void injectViews() {
        EchoToolbar toolbarView = findViewById(ResourceIds.flightDetailsToolbar);
        setSupportActionBar(toolbarView.getToolbar());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The action bar's own title is hidden, so the visible title comes from the EchoToolbar.
        toolbarView.setTitle(getString(StringResourceIds.flightCheckerTitle));
    }

    /**
     * The extra keys must match the ones onCreate reads: "extra_booking_stop" and "date".
     */
    public static Intent createIntent(Context context, BookingStop bookingStop, Date date) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_booking_stop", bookingStop);
        bundle.putSerializable("date", date);
        return new Intent(context, FlightDetailsActivity.class).putExtras(bundle);
    }

    /**
     * The caller reads these keys from the result; the Parcelable cast selects that putExtra
     * overload, so Address must implement Parcelable or the cast throws at runtime.
     */
    public void setFlightResultAndFinish(Date date, final String flightNumber, FlightStatus flightStatus, Address airportAddress, String airportCode, int flightDelay) {
        setResult(Activity.RESULT_OK,
                new Intent()
                        .putExtra("date", date)
                        .putExtra("flightStatus", flightStatus)
                        .putExtra("flight_number", flightNumber)
                        .putExtra("departureAirport", airportCode)
                        .putExtra("flightDelay", flightDelay)
                        .putExtra("address", (Parcelable) airportAddress));
        finish();
    }

    public void showDialogFragment(Fragment f) {
        // Replacing android.R.id.content covers the whole screen; adding to the back stack lets
        // Back pop it and bring the previous view back.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f, "dialog_fragment").addToBackStack(f.getClass().getName()).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment is told first, then the default handling pops the back stack or finishes
        // the activity.
        flightDetailsFragment.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityFlightDetails);
        // Runs before the fragment is added, so the toolbar is set up by then.
        injectViews();

        if (savedInstanceState == null) {
            BookingStop bookingStop = getIntent().getParcelableExtra("extra_booking_stop");
            Date date = (Date) getIntent().getSerializableExtra("date");
            flightDetailsFragment = FlightDetailsFragment.newInstance(bookingStop, date);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(ResourceIds.flightDetailsContainer, flightDetailsFragment, FlightDetailsFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            // The cast assumes the restored fragment under that tag is a FlightDetailsFragment.
            flightDetailsFragment = (FlightDetailsFragment) getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs on every resume, including when returning from a screen opened on top.
        EventLog.logEvent("booking_screen_view",
                new BundleBuilder().putString("screen_name", "Flight_checker_screen").getParams());
    }
}
