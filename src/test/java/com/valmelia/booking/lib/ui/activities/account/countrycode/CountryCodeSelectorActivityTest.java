/*
 * Follows the private registration form to its phone page and opens the country code picker from
 * there. It then checks that the chosen country's code prefixes the number the backend sends its
 * message to. The picker is built from the exact intent the form started for a result. Its result
 * code and result intent are handed back by hand with receiveResult, because the two activities
 * are not linked in this setup.
 */
package com.valmelia.booking.lib.ui.activities.account.countrycode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CountryCodeSelectorActivityTest extends AppTest {

    @Test
    public void theCountryPickedForThePhoneIsUsedForTheNumber() throws Exception {
        backend.StandInBackend server = backend();
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class,
                RegistrationActivity.intent(RuntimeEnvironment.getApplication(), false)).setup().get();
        ViewPager pager = form.findViewById(R.id.viewPager);
        ((EditText) form.findViewById(R.id.contactNameInput)).setText("Erin Private");
        form.findViewById(R.id.nextButton).performClick();
        // Each Next tap is followed by a wait on the pager index, so the next field is filled only
        // once its page is current.
        waitFor(() -> pager.getCurrentItem() == 1);
        ((EditText) form.findViewById(R.id.emailInput)).setText("erin@example.com");
        form.findViewById(R.id.nextButton).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);

        form.findViewById(R.id.countryCodeSelector).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (picker[0] = shadowOf(form).getNextStartedActivityForResult()) != null
                && picker[0].intent.getComponent().getClassName().equals(CountryCodeSelectorActivity.class.getName()));
        CountryCodeSelectorActivity selector = Robolectric.buildActivity(CountryCodeSelectorActivity.class, picker[0].intent).setup().get();
        ((EditText) selector.findViewById(R.id.searchField)).setText("United Kingdom");
        RecyclerView list = selector.findViewById(R.id.countryList);
        // Searching for the country name must leave exactly one row, so clicking child 0 picks
        // that country and no other.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(selector::isFinishing);
        shadowOf(form).receiveResult(picker[0].intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Idling the main looper runs the form's result handling before the code label is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+44", ((TextView) form.findViewById(R.id.phoneCodeLabel)).getText().toString());
        ((EditText) form.findViewById(R.id.phoneInput)).setText("7400123456");
        form.findViewById(R.id.nextButton).performClick();
        // The backend receiving a message for +44 joined to the national digits, +447400123456,
        // proves the picked code was used for the number.
        waitFor(() -> server.lastMessageTo("+447400123456") != null);
    }
}
