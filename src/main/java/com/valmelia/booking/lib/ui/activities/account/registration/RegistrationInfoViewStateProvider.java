package com.valmelia.booking.lib.ui.activities.account.registration;

/**
 * The view-state provider of RegistrationInfoPresenter under the name the Moxy registry
 * (MoxyReflector) lists: a new RegistrationInfoViewState on every call, as
 * RegistrationInfoStateProvider.
 */
public class RegistrationInfoViewStateProvider extends RegistrationInfoStateProvider {
}
