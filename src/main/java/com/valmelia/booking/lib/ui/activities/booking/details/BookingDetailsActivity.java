/*
 * Hosts one booking screen fragment and picks it from the launch intent: an editable request shows
 * the confirmation fragment, built from the parcelled booking, the response time and the
 * extra_open_mop flag, while a read-only request shows the details fragment keyed by booking id.
 * The static factories and IntentBuilder write the extras that onCreate reads, so their keys must
 * stay in step. After recreation, the same fragment is found again by the class-name tag saved in
 * onSaveInstanceState. A back press goes first to the registered fragments, then to the fragment
 * back stack, and only then to the default handling.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.activity.BaseStatusBarActivity;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.ui.activities.BackHandlingFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsFragment;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.utils.annotation.Tags;

import java.util.ArrayList;
import java.util.List;

@Tags("com.magenta.booking.android.extra.bookings_updated")
public class BookingDetailsActivity extends BaseStatusBarActivity {

    /**
     * Fragment placed in the container. Its class name doubles as the fragment tag, which is what
     * lets onCreate find it again after recreation.
     */
    private BackHandlingFragment currentFragment;

    /**
     * Fragments asked, in insertion order, to consume a back press before the activity acts on it.
     * onCreate adds the current fragment here.
     */
    private List<BackHandlingFragment> fragments = new ArrayList<>();

    private void addFragment(BackHandlingFragment fragment){
        fragments.add(fragment);
    }

    /**
     * Opens the confirm fragment when editable is true and the details fragment otherwise, which
     * reads the booking's remote id.
     */
    public static Intent createEditIntent(Context context, Booking booking, boolean editable) {
        return new IntentBuilder(context, booking).setEditable(editable).build();
    }

    /**
     * Same as createEditIntent plus a response time, which onCreate hands on only in the editable
     * path, to the confirmation fragment.
     */
    public static Intent createEditIntentWithResponseTime(Context context, Booking booking, boolean editable, ResponseTimeRange responseTimeRange) {
        return new IntentBuilder(context, booking).setEditable(editable).setResponseTime(responseTimeRange).build();
    }

    /**
     * Carries only the id, with no parcelled booking, and forces read-only mode, so onCreate takes
     * the details-fragment path.
     */
    public static Intent createViewIntent(Context context, long bookingId) {
        return new Intent(context, BookingDetailsActivity.class).putExtra("extra_booking_id", bookingId)
                .putExtra("extra_editable", false);
    }

    public void finishWithBooking(Booking booking) {
        // The caller receives the booking under the "data" key with RESULT_OK. Booking is cast to
        // Parcelable, so it must implement that interface.
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) booking));
        finish();
    }

    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first fragment that returns true consumes the press, and nothing further runs.
        for(BackHandlingFragment fragment : fragments) {
            if(fragment.onBackPressed())
                return;
        }

        // When no fragment consumes the press, a pending back-stack entry is popped before falling
        // back to the default handling, which finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ViewResourceIds.activity_booking_details);

        BaseMvpFragment fragment;
        // Fragments are created only on a fresh start. After recreation the fragment manager has
        // already restored them, so creating another would put a duplicate in the container.
        if (savedInstanceState == null) {
            boolean editable = getIntent().getBooleanExtra("extra_editable", false);
            ResponseTimeRange responseTimeRange = (ResponseTimeRange) getIntent().getSerializableExtra("extra_response_time");
            if (editable) {
                boolean openMop = getIntent().getBooleanExtra("extra_open_mop", false);
                fragment = (BaseMvpFragment) (currentFragment = ConfirmBookingFragment.newInstance((Booking) getIntent().getParcelableExtra("extra_booking"), responseTimeRange, openMop));
            } else {
                // A missing id extra yields 0.
                fragment = (BaseMvpFragment) (currentFragment = BookingDetailsFragment.newInstance(getIntent().getLongExtra("extra_booking_id", 0)));
            }
            // commitNow attaches the fragment synchronously, so it exists before onCreate returns.
            getSupportFragmentManager()
                    .beginTransaction().replace(ResourceIds.fragment_container, fragment, currentFragment.getClass().getName())
                    .commitNow();
        } else {
            // Looks up the restored fragment by the class name saved in onSaveInstanceState, which
            // matches the tag used on commit.
            currentFragment = (BackHandlingFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("fragmentName"));
        }
        addFragment(currentFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can find the same fragment by tag after the activity is
        // recreated.
        outState.putString("fragmentName", currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    /**
     * Accumulates extras on a single Intent. build returns that same instance, so later setter
     * calls still change it.
     */
    public static class IntentBuilder {

        private Intent intent;

        public IntentBuilder(Context context, Booking booking) {
            intent = new Intent(context, BookingDetailsActivity.class);
            // Both the parcelled booking and its remote id are stored, so whichever fragment
            // onCreate picks finds its input. The booking must be non-null.
            intent.putExtra("extra_booking", (Parcelable) booking).putExtra("extra_booking_id", booking.getRemoteId());
        }

        public IntentBuilder setEditable(boolean editable) {
            intent.putExtra("extra_editable", editable);
            return this;
        }

        /**
         * Read by onCreate only when the intent is editable.
         */
        public IntentBuilder setOpenMop() {
            intent.putExtra("extra_open_mop", true);
            return this;
        }

        public IntentBuilder setResponseTime(ResponseTimeRange responseTime) {
            intent.putExtra("extra_response_time", responseTime);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
