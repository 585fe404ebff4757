/*
 * Hosts the password reset flow for a business account on a single screen. On a fresh start,
 * onCreate copies the confirmation code, account number and login extras written by createIntent
 * into the arguments of a PasswordResetFragment placed in the content container; after recreation
 * it looks that fragment up by its tag instead of adding a second one. showError hides the
 * keyboard and shows a message dialog that replaces the whole window content under the tag
 * "dialog_" and is pushed onto the back stack. onBackPressed closes that dialog first when it is
 * present, and only otherwise falls back to normal back handling.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.app.R;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.dialogs.BaseTransitionFragment;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.ViewUtils;

public class BusinessPasswordResetActivity extends ViewCacheBase implements ActivityComponent, PasswordResetView {

    /**
     * Tag under which the content fragment is added, so onCreate can find the same instance again
     * after the activity is recreated.
     */
    private static final String FRAGMENT_TAG = PasswordResetFragment.class.getName();
    private PasswordResetFragment contentFragment;

    PasswordResetPresenter presenter;

    /**
     * Replaces android.R.id.content, the whole window content, with the given fragment under the
     * fixed tag "dialog_" that onBackPressed searches for. Adding it to the back stack under its
     * class name lets the default back handling pop it.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "dialog_")
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar_password_reset);
        toolbar.setTitle(R.string.password_reset_title);
        setSupportActionBar(toolbar.getToolbar());
        // The action bar is null-checked before it is configured. The up arrow is shown and the
        // support title is hidden, because the title is set on the toolbar itself just above.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void openLoginScreen(boolean successNeeded, String accountNumber, String email) {

    }

    @Override
    public void openAccountChoosingScreen(String accountNumber, String email, boolean multipleAccounts) {

    }

    @Override
    public void openPasswordScreen() {

    }

    @Override
    public void openEditProfileScreen() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showError(BookingException exception) {
        // The keyboard is hidden before the dialog replaces the content.
        ViewUtils.hideKeyboard(this);
        showFragment(MessageDialogFragment.newInstance(
                DialogOptions.create()
                        .setException(exception)
                        .setTitle(getString(R.string.password_reset_title))
                , null));
    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void openBusinessAccountChoosingScreen(String accountNumber, String login, String errorMessage, String errorCaption) {

    }

    @Override
    public void openPrivateAccountChoosingScreen(String accountNumber, String phoneNumber) {

    }

    @Override
    public void openPickupScreen() {

    }

    /**
     * The extra keys here must match the ones onCreate reads when it builds the fragment
     * arguments; a null value is passed through as a null argument.
     */
    public static Intent createIntent(Context context, String code, String account, String login) {
        return new Intent(context, BusinessPasswordResetActivity.class)
                .putExtra("confirmationCode", code)
                .putExtra("accountNumber", account)
                .putExtra("login", login);
    }

    @Override
    public void onBackPressed() {
        // Looks up the dialog added by showFragment, which is the only place in this class that
        // uses the "dialog_" tag. If none is showing, the activity handles back as usual.
        BaseTransitionFragment dialog = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog_");
        if (dialog != null) {
            dialog.closeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // A null saved state means a fresh start, so the fragment is created and committed with
        // commitNow, which attaches it synchronously before onCreate goes on. On recreation the
        // fragment manager has already restored the fragment, so it is only looked up by tag.
        if (savedInstanceState == null) {
            contentFragment = PasswordResetFragment.newInstance(
                    new BundleBuilder().
                            putString("accountNumber", getIntent().getStringExtra("accountNumber"))
                            .putString("login", getIntent().getStringExtra("login"))
                            .putString("confirmationCode", getIntent().getStringExtra("confirmationCode"))
                            .getParams());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, contentFragment, FRAGMENT_TAG)
                    .commitNow();
        } else {
            contentFragment = (PasswordResetFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        injectViews();
    }
}
