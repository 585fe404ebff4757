/*
 * View for the finish step: BaseView's calls plus opening the pickup screen.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.resources.view.BaseView;

public interface RegistrationPickupView extends BaseView {

    void openPickupScreen();
}
