/*
 * Hosts the favorite-address editor: it reads the intent built by one of its two factory methods,
 * puts a FavoriteEditorFragment into the container on first creation and reuses the restored one
 * afterwards, and sets the toolbar title. The fragment calls returnAddress to send the chosen
 * address back as this screen's result. A back press first closes an open dialog tagged dialog_
 * before leaving the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.BaseTransitionFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;

public class FavoriteEditorActivity extends ViewCacheBase {

    protected FavoriteEditorFragment fragment;

    /**
     * An existing place wins and gives an edit title with its alias; otherwise defaultName 1, 2 or
     * 3 picks the home, work or new-favorite title, and any other value gives null.
     */
    private String titleFor(int defaultName, Place place) {
        if (place != null) {
            return getString(StringResourceIds.editFavoriteTitle, place.getAlias());
        }

        switch (defaultName) {
            case 1:
                return getString(StringResourceIds.homeTitle);
            case 2:
                return getString(StringResourceIds.workTitle);
            case 3:
                return getString(StringResourceIds.newFavoriteTitle);
            default:
                return null;
        }
    }

    /**
     * Creates an intent for editing the given place. The place is stored under the same key as the
     * flag written before it, so the flag is later read with its default value.
     */
    public static Intent createIntentWithPlace(Context context, int defaultName, Place place) {
        return new Intent(context, FavoriteEditorActivity.class)
                .putExtra("extra_default_name", defaultName)
                .putExtra("extra_place", true)
                .putExtra("extra_place", (Parcelable) place);
    }

    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        // With no extra_default_name the default 3 applies, so the title falls back to the
        // new-favorite text.
        toolbar.setTitle(titleFor(getIntent().getIntExtra("extra_default_name", 3),
                (Place) getIntent().getParcelableExtra("extra_place")));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The action bar's own title is turned off; the text set on the EchoToolbar above is
            // what shows.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Creates an intent for a new favorite place with the given default name type.
     */
    public static Intent createIntentWithFlag(Context context, int defaultName, boolean fromSideBar) {
        return new Intent(context, FavoriteEditorActivity.class)
                .putExtra("extra_default_name", defaultName)
                .putExtra("extra_place", fromSideBar);
    }

    /**
     * Default name handed to the fragment: 1 gives the home name, 2 the work name, and 3 or any
     * other value gives null.
     */
    private String messageFor(int defaultName) {
        switch (defaultName) {
            case 1:
                return getString(StringResourceIds.homeName);
            case 2:
                return getString(StringResourceIds.workName);
            case 3:
            default:
                return null;
        }
    }

    public void returnAddress(SpecialAddress selectedAddress) {
        // The address goes back under the key data to the screen that started this one for a
        // result.
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) selectedAddress));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Looks for the dialog the fragment adds under the tag dialog_; if one is there, back
        // closes it and brings the keyboard back instead of leaving.
        BaseTransitionFragment fragment = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog_");
        if (fragment != null) {
            fragment.closeFragment();
            ViewUtils.showKeyboard(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityFavoriteEditor);

        // Only a first creation builds the fragment; after recreation the fragment manager has
        // already restored it, so it is found by its class-name tag rather than added a second
        // time.
        if (savedInstanceState == null) {
            Place place = (Place) getIntent().getParcelableExtra("extra_place");

            fragment = FavoriteEditorFragment.newInstance(messageFor(getIntent().getIntExtra("extra_default_name", 3)),
                    titleFor(getIntent().getIntExtra("extra_default_name", 3), place),
                    place,
                    getIntent().getBooleanExtra("extra_place", true));
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, fragment, FavoriteEditorFragment.class.getName()).commitAllowingStateLoss();
        } else
            fragment = (FavoriteEditorFragment) getSupportFragmentManager().findFragmentByTag(FavoriteEditorFragment.class.getName());


        // Runs after setContentView, which the toolbar lookup depends on.
        injectViews();
    }

}
