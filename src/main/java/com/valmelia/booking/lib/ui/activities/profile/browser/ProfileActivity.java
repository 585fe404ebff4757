/*
 * Activity that hosts the profile screen. onCreate sets up the toolbar as the action bar and adds
 * a ProfileFragment built from the intent extras, or finds the existing one after recreation.
 * Dialogs and overlay fragments go onto the back stack under their class names, which popFragment
 * relies on. Back presses go to the fragment first, and IndexListener colors recolor the toolbar.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.ActionDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseStatusBarActivity;

public class ProfileActivity extends BaseStatusBarActivity implements IndexListener {
    private ProfileFragment browserFragment;
    public static Intent intent(final Context context) {
        return new Intent(context, ProfileActivity.class);
    }
    private EchoToolbar toolbar;

    public static Intent intentWithInvalidCardId(final Context context, final String cardId) {
        return new Intent(context, ProfileActivity.class).putExtra("invalidCardId", cardId);
    }

    /**
     * Needs setContentView to have run, since the toolbar is looked up in the inflated layout. The
     * title is set on EchoToolbar, and the action bar's own title is turned off.
     */
    private void injectViews() {
        toolbar = findViewById(ResourceIds.toolbar);

        toolbar.setTitle(StringResourceIds.profileTitle);

        toolbar.applyToolbarPadding();

        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    public static Intent intent(final Context context, final boolean openPasswordConfirm) {
        return new Intent(context, ProfileActivity.class).putExtra("openPasswordConfirm", openPasswordConfirm);
    }




    /**
     * Each dialog is added with tag dialog_ and a back stack entry named after its class, which
     * popFragment uses.
     */
    public void showDialog(final Fragment dialog) {
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIds.dialogContainer, dialog, "dialog_")
                .addToBackStack(dialog.getClass().getName())
                .commit();
    }

    private void popFragmentByTag(final String tag) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            popFragment(fragment);
        }
    }

    /**
     * Removes the fragment, then pops back to and including the newest entry named after its
     * class, matching the names showDialog and showFragment use.
     */
    public void popFragment(final Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .remove(fragment)
                .commit();

        fragmentManager.popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Any fragment already tagged ActionDialogFragment.TAG is popped first, and then the new one
     * replaces the window content under the same tag.
     */
    public void showFragment(final Fragment fragment) {
        popFragmentByTag(ActionDialogFragment.TAG);

        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, ActionDialogFragment.TAG)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Starts the welcome screen and reports RESULT_OK to the caller before finishing.
     */
    public void finishWithWelcome() {
        startActivity(WelcomeActivity.intent(this));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onItemSelected(final int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and the default back handling runs only when it
        // returns false.
        if (!browserFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ViewResourceIds.activityProfile);
        injectViews();


        // A fresh start adds the fragment with commitNow, so it exists before onCreate returns.
        // After recreation it is found again by its class-name tag rather than being added twice.
        if (savedInstanceState == null) {
            browserFragment = ProfileFragment.newInstance(getIntent().getBooleanExtra("openPasswordConfirm", false), getIntent().getStringExtra("invalidCardId"));
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.fragmentContainer, browserFragment, ProfileFragment.class.getName())
                    .commitNow();
        } else {
            browserFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class
                    .getName());
        }
    }

    @Override
    protected void setupStatusBar() {
        final Window window = getWindow();
        // The layout flags let content draw behind the status bar. The translucent flag is cleared
        // because setStatusBarColor has no effect while that flag is set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(ContextCompat.getColor(this, ColorIds.statusBarColor));
    }







    /**
     * Shows the error as a message dialog with a fixed title, pushed through showDialog.
     */
    public void showError(final BookingException cause) {
        showDialog(MessageDialogFragment.newInstance(DialogOptions.create().setException(cause)
                .setTitle(getString(StringResourceIds.errorTitle)), null));
    }
}
