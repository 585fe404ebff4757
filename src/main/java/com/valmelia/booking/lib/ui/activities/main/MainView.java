/*
 * Calls MainPresenter makes on the drawer activity: footer display, switch completion, and the
 * account-type, add-account and login screens.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.valmelia.booking.resources.view.BaseView;

public interface MainView extends BaseView {

    void accountSwitched();

    void showSelectAccountType();

    void showAddAccountDialog(boolean isPrivate);

    void showLoginScreen(boolean isPrivate);

    void showFooter(String accountName, boolean isPrivate);
}
