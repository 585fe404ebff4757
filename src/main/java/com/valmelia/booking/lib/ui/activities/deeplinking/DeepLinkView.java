package com.valmelia.booking.lib.ui.activities.deeplinking;

import app.presenters.g_2;

/**
 * Implemented by DeepLinkRouterActivity and mirrored method by method in DeepLinkViewState.
 */
public interface DeepLinkView extends g_2 {
    void openSuccessRegistrationScreen(String accNumber, String login, String password);

    void showDeepLinkFail(String dialogMessage);

    void openResetPasswordScreen(String confirmationCode, String accNumber, String login);
}
