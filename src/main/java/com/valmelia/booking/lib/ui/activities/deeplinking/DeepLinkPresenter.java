/*
 * Routes an incoming deep link by its action. A "register" or "resetPassword" link is checked for
 * a success flag; if the flag is set, the link's parameters go to the view to open the next
 * screen, and otherwise a failure message is shown. Any other action leads to no view call. The
 * login manager has to be set before a registration link is handled, because it supplies the
 * password.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.format.BookingFormatter;


public class DeepLinkPresenter extends MvpPresenter<DeepLinkView> {

    private LoginManager loginManager;

    public void handleRegisterLink(DeepLinkData deepLinkData) {
        // A link whose "success" parameter fails the BooleanUtils.toBoolean check shows the registration failure
        // message.
        if (org.apache.commons.lang3.BooleanUtils.toBoolean(deepLinkData.getParam("success"))) {
            String accNumber = deepLinkData.getParam("accountNumber");
            String login = deepLinkData.getParam("login");
            // Parameters reach the view as read, so a missing one is passed as null, and the
            // password comes from the login manager rather than the link.
            getViewState().openSuccessRegistrationScreen(accNumber, login,loginManager.getBusinessRegistrationDataPassword());
        } else {
            getViewState().showDeepLinkFail(BookingFormatter.string(StringResourceIds.registrationLinkFailed));
        }
    }

    public void handleResetPasswordLink(DeepLinkData deepLinkData) {
        if (org.apache.commons.lang3.BooleanUtils.toBoolean(deepLinkData.getParam("success"))) {
            String confirmationCode = deepLinkData.getParam("confirmationCode");
            String login = deepLinkData.getParam("login");
            String accNumber = deepLinkData.getParam("accountNumber");

            // Unlike the register branch, all three values pass through StringUtils.defaultString before reaching the
            // view.
            getViewState().openResetPasswordScreen(
                    org.apache.commons.lang3.StringUtils.defaultString(confirmationCode),
                    org.apache.commons.lang3.StringUtils.defaultString(accNumber),
                    org.apache.commons.lang3.StringUtils.defaultString(login)
            );
        } else {
            getViewState().showDeepLinkFail(BookingFormatter.string(StringResourceIds.resetPasswordLinkFailed));
        }
    }

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void handleLink(DeepLinkData deepLinkData) {
        String action = deepLinkData.getAction();
        // Action names are matched case-sensitively.
        if (action.equals("register")) {
            handleRegisterLink(deepLinkData);
        } else if (action.equals("resetPassword")) {
            handleResetPasswordLink(deepLinkData);
        }
    }
}
