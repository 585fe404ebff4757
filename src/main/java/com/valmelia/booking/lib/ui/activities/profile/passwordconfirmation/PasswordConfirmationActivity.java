/*
 * Hosts the password-confirmation screen, plus a second container in which message dialogs are
 * shown as ordinary fragments. On a fresh start it commits the confirmation fragment synchronously
 * into the fragment container. After recreation it looks that fragment up by its class-name tag.
 * Errors hide the keyboard, reveal the dialog container and place a MessageDialogFragment in it on
 * the back stack; dismissing that dialog shows the keyboard and hides the container again. A
 * correct password ends the screen with RESULT_OK.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;

public class PasswordConfirmationActivity extends ViewCacheBase {

    /**
     * The same tag is used to add the fragment and to find it after recreation.
     */
    private static final String fragmentTag = PasswordConfirmationFragment.class.getName();

    PasswordConfirmationFragment fragment;

    public static Intent intent(Context context) {
        return new Intent(context, PasswordConfirmationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityPasswordConfirmation);

        if (savedInstanceState == null) {
            fragment = PasswordConfirmationFragment.newInstance();
            // commitNow attaches the fragment before the toolbar is set up.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.fragmentContainer, fragment, fragmentTag)
                    .commitNow();
        } else {
            fragment = (PasswordConfirmationFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

        injectViews();
    }

    private void injectViews() {
        EchoToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.passwordConfirmationTitle);
        setSupportActionBar(toolbar.getToolbar());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is already set on the EchoToolbar, so the action bar's own title is
            // hidden.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Serves as the dialog's dismiss callback; the position argument is not read. The keyboard
     * comes back and the container is hidden, undoing the steps in showError.
     */
    private void onDialogDismissed(int position) {
        ViewUtils.showKeyboard(this);
        findViewById(ResourceIds.dialogContainer).setVisibility(View.GONE);
    }

    /**
     * Each dialog replaces whatever is in the dialog container under the fixed tag "dialog_". It
     * is added to the back stack under its class name so Back pops it, and commit schedules it
     * rather than running it at once.
     */
    private void showFragment(Fragment f) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIds.dialogContainer, f, "dialog_")
                .addToBackStack(f.getClass().getName())
                .commit();
    }

    /**
     * The keyboard is hidden and the container made visible before the dialog fragment is placed,
     * so the dialog is not drawn into a hidden container.
     */
    public void showError(BookingException exception) {
        ViewUtils.hideKeyboard(this);
        findViewById(ResourceIds.dialogContainer).setVisibility(View.VISIBLE);
        showFragment(MessageDialogFragment.newInstance(DialogOptions.create().setException(exception), this::onDialogDismissed));
    }

    public void onCorrectPassword() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
