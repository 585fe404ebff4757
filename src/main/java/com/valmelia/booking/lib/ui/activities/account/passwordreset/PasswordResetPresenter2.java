package com.valmelia.booking.lib.ui.activities.account.passwordreset;

/**
 * The reset presenter under the name the profile's password confirmation uses. It is the same
 * presenter as PasswordResetPresenter, shared by tag with the reset screens, so the confirm screen
 * shows the state set on the screen before it.
 */
public class PasswordResetPresenter2 extends PasswordResetPresenter {
}
