package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFinishPresenter;

/**
 * The presenter of AccountActivationActivity: the registration finish steps for a business
 * account, resending the activation link (register) and logging in once it is activated (login).
 * The Moxy registry keys its view state by this class.
 */
public class AccountActivationPresenter extends RegistrationFinishPresenter {
}
