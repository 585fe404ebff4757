/*
 * Commands the account-switch presenter sends to its screen, beyond the BaseView ones.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.valmelia.booking.resources.view.BaseView;

public interface PushSwitchAccountView extends BaseView {

    void showLongMessage(String message);
    void closeScreen();
    void openNotificationScreen();
}
