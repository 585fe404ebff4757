/*
 * Checks that choosing a child seat in the booking extras list goes through the count picker and
 * comes back as a single extra with the chosen count. The extras screen starts with an empty list.
 * The test finds the child seat row by its title, taps it, and opens the picker from the intent
 * that was started. It then hands the picker's result back to the extras screen by hand. The main
 * looper is idled after each step, because clicks and results post their work to it.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.BookingExtrasCountPickerActivity;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookingExtrasActivityTest extends AppTest {

    @Test
    public void aChildSeatIsChosenWithItsCount() throws Exception {
        signInAndSync();
        Intent intent = BookingExtrasActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<>());
        BookingExtrasActivity activity = Robolectric.buildActivity(BookingExtrasActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is given a size and laid out so that it creates row holders. Only rows inside
        // the 480×800 box get a holder, so the child seat row has to fall within it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        int row = 0;
        while (!"Child seat".equals(((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title)).getText().toString())) row++;

        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingExtrasCountPickerActivity.class.getName(), pick.getComponent().getClassName());
        BookingExtrasCountPickerActivity picker = Robolectric.buildActivity(BookingExtrasCountPickerActivity.class, pick).setup().get();
        ((AbstractWheel) picker.findViewById(R.id.wheel)).setCurrentItem(1);
        picker.findViewById(R.id.button_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is passed back as the request, so Robolectric routes the picker's
        // result to the call that opened it.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.continueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<BookingExtra> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("data");
        // Only the chosen extra comes back, with its count set.
        assertEquals(1, chosen.size());
        assertEquals("Child seat", chosen.get(0).getName());
        assertEquals(2, chosen.get(0).getCount());
    }
}
