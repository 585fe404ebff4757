/*
 * Hosts the profile editor fragment under a toolbar with an up button. It returns RESULT_OK to its
 * caller when the fragment reports a save through finishWithSuccess. On first creation it adds a
 * new fragment under a tag; after recreation it looks the existing fragment up by that tag rather
 * than adding a second one.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.ui.view.EchoToolbar;

public class ProfileEditorActivity extends ViewCacheBase {

    private static final String FRAGMENT_TAG = ProfileEditorFragment.class.getName();

    ProfileEditorFragment fragment;

    public static Intent intent(Context context) {
        return new Intent(context, ProfileEditorActivity.class);
    }

    public void finishWithSuccess() {
        // Android delivers a result only if it is set before finish, so this order matters.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityProfileEditor);
        if (savedInstanceState == null) {
            fragment = ProfileEditorFragment.newInstance();
            // commitNow runs the transaction at once instead of queuing it.
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, fragment, FRAGMENT_TAG).commitNow();
        } else {
            fragment = (ProfileEditorFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        injectViews();
    }

    private void injectViews() {
        EchoToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.profileEditorTitle);
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is set on the toolbar view itself, so the action bar's own title is turned
            // off.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }
}
