package com.valmelia.booking.lib.ui.activities.account.registration;

/**
 * The presenter binder of RegistrationActivity under the name the Moxy registry (MoxyReflector)
 * lists; its ten bindings are those of RegistrationPresenterFields.
 */
public class RegistrationActivityPresenterBinder extends RegistrationPresenterFields {
}
