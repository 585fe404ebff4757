/*
 * Declares the commands a presenter can send to the profile browsing screen, on top of the base
 * view calls.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.resources.view.BaseView;

public interface ProfileBrowserView extends BaseView {

    void onLogout();

    void openOptionsMenu();

    void openProfileEditor();

    void finish();

    void refreshInfo();

    void openPasswordConfirmation();
}
