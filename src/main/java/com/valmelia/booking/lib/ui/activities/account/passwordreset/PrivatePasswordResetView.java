/*
 * Calls the private reset presenter makes on its views: filling the password, SMS permission and
 * receiver handling, opening pickup, and the keyboard.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.resources.view.BaseView;

interface PrivatePasswordResetView extends BaseView {
    void setPassword(String password);

    void requestSmsPermission();

    void registerSmsReceiver();

    void unregisterSmsReceiver();

    void openPickupScreen();

    void showKeyboard();
}
