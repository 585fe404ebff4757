package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.StringResources;

import app.presenters.d_2;

public class DeepLinkPresenter extends d_2<DeepLinkView> {

    private LoginManager loginManager;

    public void handleRegisterLink(DeepLinkData deepLinkData) {
        // A link whose "success" parameter fails the b_2.d check shows the registration failure
        // message.
        if (org.apache.commons.lang3.b_2.d(deepLinkData.getParam("success"))) {
            String accNumber = deepLinkData.getParam("accountNumber");
            String login = deepLinkData.getParam("login");
            // The password does not come from the link but from loginManager, so setLoginManager
            // must be called first.
            getViewState().openSuccessRegistrationScreen(accNumber, login,loginManager.getBusinessRegistrationDataPassword());
        } else {
            getViewState().showDeepLinkFail(StringResources.string(StringResourceIds.registrationLinkFailed));
        }
    }

    public void handleResetPasswordLink(DeepLinkData deepLinkData) {
        if (org.apache.commons.lang3.b_2.d(deepLinkData.getParam("success"))) {
            String confirmationCode = deepLinkData.getParam("confirmationCode");
            String login = deepLinkData.getParam("login");
            String accNumber = deepLinkData.getParam("accountNumber");

            // Unlike the register branch, all three values pass through d_2.c before reaching the
            // view.
            getViewState().openResetPasswordScreen(
                    org.apache.commons.lang3.d_2.c(confirmationCode),
                    org.apache.commons.lang3.d_2.c(accNumber),
                    org.apache.commons.lang3.d_2.c(login)
            );
        } else {
            getViewState().showDeepLinkFail(StringResources.string(StringResourceIds.resetPasswordLinkFailed));
        }
    }

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    /**
     * Any other action is ignored and the view gets no command; a null action throws
     * NullPointerException.
     */
    public void handleLink(DeepLinkData deepLinkData) {
        String action = deepLinkData.getAction();
        if (action.equals("register")) {
            handleRegisterLink(deepLinkData);
        } else if (action.equals("resetPassword")) {
            handleResetPasswordLink(deepLinkData);
        }
    }
}
