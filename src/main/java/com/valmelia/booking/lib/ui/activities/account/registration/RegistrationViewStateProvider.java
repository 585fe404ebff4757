package com.valmelia.booking.lib.ui.activities.account.registration;

/**
 * The view-state provider of RegistrationPresenter under the name the Moxy registry
 * (MoxyReflector) lists: a new RegistrationViewState on every call, as RegistrationStateProvider.
 */
public class RegistrationViewStateProvider extends RegistrationStateProvider {
}
