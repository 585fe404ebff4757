package com.valmelia.booking.lib.ui.activities.account.registration;

/**
 * The RegistrationFinishPresenter that RegistrationActivity binds (as its registrationInjector,
 * the registration storage of RegistrationPresenter). The Moxy registry (MoxyReflector) keys its
 * view state by this class.
 */
public class RegistrationFormPresenter extends RegistrationFinishPresenter {
}
