/*
 * Checks that picking a search result on the address screen finishes that screen with the chosen
 * place. The screen is built for a pending booking, and its search view starts SearchActivity for
 * a result. A typed query is awaited until rows appear, and the result of picking the first row is
 * handed back with receiveResult.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AddressActivityTest extends AppTest {

    @Test
    public void aSearchedAddressIsReturnedAsTheStopsPlace() throws Exception {
        signIn();
        Booking booking = booking(0, BookingStatus.PENDING);
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class,
                AddressActivity.createIntent(RuntimeEnvironment.getApplication(), booking, null, 2, true)).setup().get();

        activity.findViewById(R.id.searchView).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        ((EditText) searchActivity.findViewById(R.id.searchField)).setText("baker street");
        RecyclerView results = searchActivity.findViewById(R.id.searchResults);
        // Results arrive after typing, so the list is awaited until it has a row, and the first
        // row is the one returned.
        waitFor(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
        // The address screen sees the result only after receiveResult. It then sets its own
        // result, with the place under the data extra.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        Place place = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The description compared is the full form from the search result, not the typed query.
        assertEquals("221B Baker Street, London NW1 6XE", place.getDescription());
    }
}
