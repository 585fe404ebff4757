/*
 * Screen actions the deep-link presenter can ask for: open account activation, open password
 * reset, or show a failure message.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.MvpView;


public interface DeepLinkView extends MvpView {
    void openSuccessRegistrationScreen(String accNumber, String login, String password);

    void showDeepLinkFail(String dialogMessage);

    void openResetPasswordScreen(String confirmationCode, String accNumber, String login);
}
