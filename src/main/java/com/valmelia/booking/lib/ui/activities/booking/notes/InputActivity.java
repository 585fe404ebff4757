/*
 * Hosts a NotesFragment that edits a notes string and hands the edited text back to the caller.
 * newIntent packs the toolbar title and the starting notes as extras. onCreate reads them back,
 * adds the fragment only on a fresh start, and sets up the toolbar with an up arrow. The fragment
 * ends the screen by calling complete, which hides the keyboard, sets RESULT_OK with the text
 * under the "data" extra, and finishes.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;

public class InputActivity extends ViewCacheBase {

    private void setupToolbar(String title) {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is already passed to EchoToolbar above, so the action bar's own title
            // display is switched off.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public static Intent newIntent(Context context, String title, String notes) {
        return new Intent(context, InputActivity.class)
                .putExtra("extra_title", title)
                .putExtra("extra_notes", notes);
    }

    public void complete(String notes) {

        ViewUtils.hideKeyboard(this);
        setResult(RESULT_OK, new Intent().putExtra("data", notes));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ViewResourceIds.fragmentContainerLayout);

        // After recreation the fragment manager restores the existing NotesFragment, so adding
        // another here would put a second copy in the container.
        if (savedInstanceState == null) {
            NotesFragment fragment = NotesFragment.newInstance(getIntent().getStringExtra("extra_notes"));
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.fragmentContainer, fragment, NotesFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        setupToolbar(getIntent().getStringExtra("extra_title"));

    }

}
