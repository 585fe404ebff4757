/*
 * Hosts the booker editor fragment, passes it the passenger from the launching intent, and hands
 * the edited passenger back to the caller as an activity result. A caller builds the launch intent
 * with newIntent. onCreate adds the fragment only on a first start and looks it up again by tag
 * after a recreation. When the fragment has a valid passenger it calls returnPassenger, which sets
 * RESULT_OK with the passenger under the "data" key and closes the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;

public class BookerEditorActivity extends ViewCacheBase {
    /**
     * After a recreation this is whatever the fragment manager finds under the class-name tag, not
     * a fresh instance.
     */
    private BookerEditorFragment editorFragment;

    /**
     * Key shared by newIntent, which writes the passenger, and onCreate, which reads it back.
     */
    private static final String EXTRA_PASSENGER = "extra_passenger";

    private void injectViews() {
        EchoToolbar ab = (EchoToolbar) findViewById(ResourceIds.toolbar);
        ab.setTitle(StringResourceIds.booker_editor_title);
        setSupportActionBar(ab.getToolbar());
        // The action bar can be null, so the up button is set up only when one exists; its title
        // is hidden so only the toolbar's own title shows.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The cast picks the Parcelable overload of putExtra, so Passenger must be Parcelable or the
     * cast fails at runtime.
     */
    public static Intent newIntent(Context c, Passenger passenger) {
        return new Intent(c, BookerEditorActivity.class).putExtra(EXTRA_PASSENGER, (Parcelable) passenger);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activity_booker_editor);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second editor.
        if (savedInstanceState == null) {
            Passenger extra = getIntent().getParcelableExtra(EXTRA_PASSENGER);
            editorFragment = BookerEditorFragment.newInstance(extra);
            getSupportFragmentManager().beginTransaction().add(ResourceIds.fragment_container, editorFragment, BookerEditorFragment.class.getName()).commitAllowingStateLoss();
        } else {
            editorFragment = (BookerEditorFragment) getSupportFragmentManager().findFragmentByTag(BookerEditorFragment.class.getName());
        }
        // Runs after setContentView, because the toolbar lookup needs the inflated layout.
        injectViews();
    }

    public void returnPassenger(Passenger passenger) {
        // Callers must read the result under "data", the key used here.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Parcelable) passenger));
        finish();
    }
}
