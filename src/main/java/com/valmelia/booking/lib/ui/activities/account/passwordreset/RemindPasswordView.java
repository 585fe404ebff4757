/*
 * Besides the BaseView calls, lets the presenter raise the keyboard, fill in an e-mail and report
 * that the SMS reminder went out.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.resources.view.BaseView;

/**
 * View of PasswordReminderPresenter: the e-mail page of the private reset and its host activity.
 */
public interface RemindPasswordView extends BaseView {

    void showKeyboard();

    /**
     * The SMS reminder went out; the host moves on to the code page.
     */
    void remindSuccessful();

    void showEmail(String email);
}
