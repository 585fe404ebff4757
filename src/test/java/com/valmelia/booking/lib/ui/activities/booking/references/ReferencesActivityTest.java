/*
 * Checks that a cost-centre reference must be chosen before it is returned. A business account is
 * logged in and a full sync fills the local database, and the reference type is taken from there
 * by name. The references screen then lists the values for that type and refuses an empty confirm
 * with the required-field message. Once a value is tapped, it returns the second value together
 * with its type id.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.resources.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReferencesActivityTest extends AppTest {

    @Test
    public void aCostCentreIsRequiredAndPickedFromTheBackendsList() throws Exception {
        backend();
        Injector injector = Injector.getInstance();
        injector.inject(LoginManager.class).login(AuthSession.create(Profile.BUSINESS, "B1001",
                "bob@acme.example", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
        BookingDatabaseHelper db = injector.inject(BookingDatabaseHelper.class);
        new ObtainEverythingRequestProcessor(injector.inject(WsClient.class), db).obtain();
        Reference reference = new Reference();
        // If several types carry the name, the last one wins; if none does, the reference is left
        // without a type.
        for (ReferenceType type : db.getDao(ReferenceType.class).queryForAll()) {
            if ("Cost centre".equals(type.getName())) reference.setReferenceType(type);
        }
        Intent intent = ReferencesActivity.createIntent(RuntimeEnvironment.getApplication(), reference);
        ReferencesActivity activity = Robolectric.buildActivity(ReferencesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.references_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());

        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.field_required), ((TextView) activity.findViewById(R.id.message_text)).getText().toString());

        // RecyclerView creates view holders only during layout, so without measuring and laying
        // out in a 480 by 800 frame, findViewHolderForAdapterPosition would return null below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Adapter position 1 is the second value in the list, which the assertions below expect to
        // be CC-200.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Thread.sleep(600); // the confirm button takes one tap each half second
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen reference comes back as a Parcelable under the "data" extra of the result
        // intent.
        Reference chosen = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals("CC-200", chosen.getValue());
        assertEquals(11L, chosen.getReferenceTypeId());
    }
}
