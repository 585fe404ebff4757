/*
 * Checks the typed password locally and starts the reset flow for the signed-in account.
 * checkPassword never contacts the server: blank input and a mismatch both produce a warning, and
 * a match calls onCorrectPassword. Each outcome logs an isPasswordInput event with success "true"
 * or "false". resetPassword branches on account type: business accounts send a remind request on
 * the io scheduler while progress is shown, and all other types go straight to the private reset
 * screen. setDependencies must run before either method.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.AccountInfo;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;


import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordConfirmationPresenter extends MvpPresenter<PasswordConfirmationView> {

    private LoginManager loginManager;
    private WsClient wsClient;

    public void setDependencies(LoginManager loginManager, WsClient wsClient) {
        this.loginManager = loginManager;
        this.wsClient = wsClient;
    }

    public void checkPassword(String password) {
        // For example, "" or "  " gets the empty-password warning; non-blank text that does not
        // match gets the wrong-password warning.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(password)) {
            if (loginManager.isPasswordEquals(password)) {
                getViewState().onCorrectPassword();
                // The view is notified before the event is logged.
                EventLog.logEvent("isPasswordInput", new BundleBuilder().putString("success", "true").getParams());
            } else {
                getViewState().showWarning(BookingFormatter.string(StringResourceIds.wrongPasswordError));
                EventLog.logEvent("isPasswordInput", new BundleBuilder().putString("success", "false").getParams());
            }
        } else {
            getViewState().showWarning(BookingFormatter.string(StringResourceIds.emptyPasswordError));
            EventLog.logEvent("isPasswordInput", new BundleBuilder().putString("success", "false").getParams());
        }
    }

    public void resetPassword() {
        // Logged before the account lookup, so every reset tap is counted whichever branch
        // follows.
        EventLog.logEvent("openResetPassword", null);
        AccountInfo info = loginManager.getCurrentAccountInfo();
        // Business accounts need a server request; every other type skips the network entirely.
        if (info.getType() == CredentialsFragment.BUSINESS_TYPE) {
            getViewState().showProgress();
            wsClient
                    .remind(info.getEmail(), org.apache.commons.lang3.StringUtils.defaultString(info.getAccountNumber()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onRemindSucceeded(info, response), this::onRemindFailed);
        } else {
            getViewState().openPrivatePasswordReset(info.getEmail());
        }
    }

    /**
     * The first parameter holds the captured AccountInfo, and wsResponse is not read. The confirm
     * screen gets the email, plus the account number or "" as its token.
     */
    private void onRemindSucceeded(final AccountInfo response, WsResponse wsResponse) {
        getViewState().hideProgress();
        getViewState().openPasswordResetConfirm(response.getEmail(), org.apache.commons.lang3.StringUtils.defaultString(response.getAccountNumber()));
    }

    private void onRemindFailed(Throwable e) {
        getViewState().hideProgress();

        // Communication failures go to showError, which ends up in the host's dialog. Every other
        // failure is turned into text by the resolver and shown in the inline warning panel.
        if (e instanceof CommunicationException) {
            getViewState().showError(new BookingException(e));
        } else {
            BookingException exception = new BookingException(e);
            getViewState().showWarning(new ErrorMessageResolver().getErrorMessage(exception));
        }
    }
}
