/*
 * Checks that the passenger editor lists one row per count up to the maximum given in the intent.
 * Tapping a row returns that count under "data". Row positions start at 0, so position 2 gives 3.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PassengersEditorActivityTest extends AppTest {

    @Test
    public void aChosenPassengerCountComesBack() throws Exception {
        Intent intent = PassengersEditorActivity.newIntent(RuntimeEnvironment.getApplication(), 1, 4);
        PassengersEditorActivity activity = Robolectric.buildActivity(PassengersEditorActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.passengersList);
        // The list is given a size and laid out so that its row holders exist before the test taps
        // a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());

        // Position 2 is the third row, so the count returned is 3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("data", 0));
    }
}
