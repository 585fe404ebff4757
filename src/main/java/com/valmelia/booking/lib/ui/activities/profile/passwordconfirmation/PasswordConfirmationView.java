/*
 * View contract for the confirmation screen: a success callback, an inline warning, and the two
 * reset destinations.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.valmelia.booking.resources.view.BaseView;

public interface PasswordConfirmationView extends BaseView {

    void onCorrectPassword();

    void showWarning(String message);
    void openPrivatePasswordReset(String email);

    void openPasswordResetConfirm(String email, String token);
}
