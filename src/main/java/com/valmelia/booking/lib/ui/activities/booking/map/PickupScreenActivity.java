/*
 * Hosts the pickup screen. `onCreate` sets up the toolbar, then adds a `PickupScreenFragment` or
 * finds the restored one. Back presses and the current-navigation menu item are passed to that
 * fragment. A separate dialog container holds one fragment tagged "dialog_fragment", shown through
 * `showDialog_`; a back press removes it before anything else. An intent extra can ask for the
 * drawer to open on creation.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.resources.MenuRes;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.ui.activities.main.MainActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.annotation.Tags;

@Tags({"com.magenta.booking.android.extra.switch_account",
        "com.magenta.booking.android.extra.logout"})
public class PickupScreenActivity extends MainActivity {

    // Intent extra key written by `intent(Context, boolean)` and read in `onCreate`.
    private static final String EXTRA_OPEN_DRAWER = "openDrawer";
    protected PickupScreenFragment fragment;

    private void injectViews() {
        EchoToolbar echoToolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        echoToolbar.applyToolbarPadding();
        echoToolbar.setTitle(StringResourceIds.pickup_title);
        setSupportActionBar(echoToolbar.getToolbar());
        // The title is set on the `EchoToolbar`, so the action bar's own title display is turned
        // off.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public static Intent intent(Context context) {
        // Starts the screen as the root of a new task and clears the existing task; the drawer
        // stays closed.
        return intent(context, false).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected int getLayoutRes() {
        return ViewResourceIds.activity_pickup_screen;
    }

    @Override
    public void onBackPressed() {
        // Back order: an open dialog fragment is removed first. Otherwise the main fragment may
        // consume the press, and the default behaviour runs only when it returns false.
        if (getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("dialog_fragment")).commit();
        } else if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        injectViews();

        // On first creation a new fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up by tag; adding it again would give two copies.
        if (savedInstanceState == null) {
            fragment = PickupScreenFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(ResourceIds.container, fragment, PickupScreenFragment.TAG).commitAllowingStateLoss();
        } else {
            fragment = (PickupScreenFragment) getSupportFragmentManager().findFragmentByTag(PickupScreenFragment.TAG);
        }
        // Runs on every creation, including recreation, while the intent still carries the extra
        // as true.
        if (getIntent().getBooleanExtra(EXTRA_OPEN_DRAWER, false))
            openDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.pickup_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current-navigation item is consumed here; other items fall through to the
        // superclass.
        if (item.getItemId() == ResourceIds.current_navigation) {
            fragment.onCurrentNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent intent(Context context, boolean openDrawer) {
        return new Intent(context, PickupScreenActivity.class).putExtra(EXTRA_OPEN_DRAWER, openDrawer);
    }

    public void showDialog_(Fragment dialogFragment) {
        // `replace` keeps at most one fragment in the dialog container, under the tag that
        // `onBackPressed` looks for.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.dialog_container, dialogFragment, "dialog_fragment").commit();
    }
}
