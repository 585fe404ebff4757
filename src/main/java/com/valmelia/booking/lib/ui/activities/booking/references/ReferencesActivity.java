/*
 * Hosts ReferencesFragment for one Reference passed in the intent, and titles the toolbar with the
 * capitalised name of that reference's type. The fragment reports back through two public methods:
 * finishWithReference closes the screen with the chosen reference as the result, and showFailure
 * shows a message dialog for an exception.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.core.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public class ReferencesActivity extends ViewCacheBase {

    private static final String EXTRA_REFERENCE = "reference";

    /**
     * The Reference is cast to Parcelable so that putExtra stores it as a parcel; onCreate reads
     * it back the same way.
     */
    public static Intent createIntent(Context from, Reference reference) {
        return new Intent(from, ReferencesActivity.class)
                .putExtra(EXTRA_REFERENCE, (Parcelable) reference);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_references);

        // Read on every creation, including after recreation, because the toolbar title needs it.
        // The intent must carry a reference, or the getReferenceType call below fails.
        Reference reference = (Reference) getIntent().getParcelableExtra(EXTRA_REFERENCE);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ReferencesFragment.newInstance(reference), ReferencesFragment.class.getName())
                    .commitNow();
        }

        setupToolbar(reference.getReferenceType().getName());
    }

    public void finishWithReference(Reference reference) {
        // The keyboard is hidden before finishing, and the reference is returned under the "data"
        // key.
        ViewUtils.hideKeyboard(this);
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) reference));
        finish();
    }

    private void showFragment(Fragment dialog) {
        // The dialog replaces the fragments in the android.R.id.content container and is pushed on
        // the back stack under its class name, so Back pops it.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, dialog, "dialog_")
                .addToBackStack(dialog.getClass().getName())
                .commit();
    }

    private void setupToolbar(String title) {
        final EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        // StringUtils.capitalize upper-cases only the first character; for example, "room type"
        // becomes "Room type".
        toolbar.setTitle(StringUtils.capitalize(title));

        setSupportActionBar(toolbar.getToolbar());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void showFailure(BookingException exception) {
        MessageDialogFragment fragmentDialog = MessageDialogFragment.newInstance(DialogOptions
                .create().setException(exception), null);
        showFragment(fragmentDialog);
    }
}
