package com.valmelia.booking.lib.ui.activities.account.registration;

/**
 * The view-state provider of RegistrationFormPresenter under the name the Moxy registry
 * (MoxyReflector) lists: a new RegistrationFinishViewState on every call, as
 * RegistrationFinishStateProvider.
 */
public class RegistrationFormViewStateProvider extends RegistrationFinishStateProvider {
}
