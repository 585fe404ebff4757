/*
 * Android entry screen for deep links: onCreate reads the intent's URI, hands it to
 * DeepLinkPresenter and carries out whichever view call comes back. A success call starts the
 * registration-activation or password-reset activity and finishes this one. A failure shows a
 * message dialog in the fragment container, and the dialog's callback goes back to the welcome
 * screen.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.inject.Inject;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;

public class DeepLinkRouterActivity extends ViewCacheBase implements DeepLinkView, ActivityComponent {

    DeepLinkPresenter presenter;

    @Inject
    LoginManager loginManager;

    private void showDialogFragment(Fragment dialogFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces whatever is in the container and pushes the transaction onto the back stack
        // under the dialog's class name, so Back pops the dialog.
        fragmentManager.beginTransaction()
                .replace(ResourceIds.fragmentContainer, dialogFragment, "dialog_")
                .addToBackStack(dialogFragment.getClass().getName())
                .commit();
    }

    private void openWelcomeAndFinish(int resultCode) {
        finish();
        startActivity(WelcomeActivity.intent(this));
    }

    @Override
    public void openSuccessRegistrationScreen(String accNumber, String login, String password) {
        // Finishing after the start leaves the next screen in place of the router, so Back does
        // not return here.
        startActivity(AccountActivationActivity.intentForAccount(this, accNumber, login, password));
        finish();
    }

    @Override
    public void showDeepLinkFail(String dialogMessage) {
        // The container is made visible before the dialog is placed in it.
        findViewById(ResourceIds.fragmentContainer).setVisibility(View.VISIBLE);
        DialogOptions options = DialogOptions.create().setMessage(dialogMessage);
        MessageDialogFragment dialog =
                MessageDialogFragment.newInstance(options, this::openWelcomeAndFinish);
        showDialogFragment(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityDeepLinkRouter);
        // This has to come before handleLink, because a register link reads the password from the
        // login manager.
        presenter.setLoginManager(loginManager);

        presenter.handleLink(new DeepLinkData(getIntent().getData()));
    }

    @Override
    public void openResetPasswordScreen(String confirmationCode, String accNumber, String login) {
        startActivity(BusinessPasswordResetActivity.createIntent(this, confirmationCode, accNumber, login));
        finish();
    }
}
