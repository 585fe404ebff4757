/*
 * Runs the sign-in form's logic and reports every outcome to an AuthView through getViewState().
 * submit builds an AuthSession for the chosen profile and validates it on the caller's thread; on
 * success loginInBackground shows progress and starts the login on an io thread, with the success
 * and error callbacks on the main thread. setDependencies must be called before submit or
 * resendActivation, since both use the injected fields. The profileType field is set only by
 * setProfileType and read only by onResetPasswordClicked; submit uses its own argument instead.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthPresenter extends MvpPresenter<AuthView> {
    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;
    private WsClient wsClient;
    private AppConfig analytics;

    private int profileType;

    /**
     * Progress is shown on the caller's thread before the work starts. Both the success and the
     * error callback hide it again.
     */
    private void loginInBackground(AuthSession userDetails) {
        getViewState().showProgress();
        Observable.fromCallable(new LoginCallable(this, userDetails))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Void v) -> onLoginSuccess(v), this::onLoginError);
    }

    /**
     * All three field flags are sent on every call, so a field flagged by an earlier attempt is
     * cleared when its code is absent. For codes {1013}, for example, this sends email=true,
     * number=false and password=false, then shows the general error. Codes outside the switch set
     * no flag.
     */
    private void showValidationErrors(ValidationException e) {
        boolean accountError = false;
        boolean emailError = false;
        boolean passwordError = false;
        for (Integer errorCode : e.getCodes()) {
            switch (errorCode) {
                case 1016:
                    passwordError = true;
                    break;
                case 1013:
                    emailError = true;
                    break;
                case 1012:
                    accountError = true;
                    break;
            }
        }
        getViewState().showNumberError(accountError);
        getViewState().showEmailError(emailError);
        getViewState().showPasswordError(passwordError);
        getViewState().showError(e);
    }

    /**
     * The steps run in order and stop at the first exception. Sync and the broadcast happen only
     * after login returns normally, and any throw reaches onLoginError through the Observable. It
     * returns null because the stream's item type is Void.
     */
    private Void performLogin(AuthSession userDetails) {
        loginManager.login(userDetails);
        syncProcessor.launchSynchronisation();
        syncNotificator.sendBroadcastNotification();
        return null;
    }

    private void onLoginSuccess(Void v) {
        getViewState().hideProgress();
        getViewState().loginSuccess();
    }

    private void onLoginError(Throwable exception) {
        getViewState().hideProgress();
        handleError(new BookingException(exception));
    }

    private void onActivationResent(String response) {
        getViewState().hideProgress();
        EventLog.logEvent("RegistrationBAResendLink", null);
    }

    private void onActivationResendError(Throwable throwable) {
        getViewState().hideProgress();
        getViewState().showModalError(new BookingException(throwable));
        ApplicationLog.logMessage("AuthPresenter", "failed onResendClick");
    }

    /**
     * Chooses the display from the original error type string. A not-activated account gets its
     * own view method, the two listed types are shown as a modal, and any other type, including a
     * null one, is shown inline.
     */
    private void handleError(BookingException e) {
        if ("ACCOUNT_IS_NOT_ACTIVATED".equals(e.getOriginalType())) {
            getViewState().showAccountNotActivatedError(e);
        } else if ("INACTIVE_ACCOUNT".equals(e.getOriginalType()) || "ECHO_LOCALIZED_EXCEPTION".equals(e.getOriginalType())) {
            getViewState().showModalError(e);
        } else {
            getViewState().showError(e);
        }
    }

    public void setDependencies(LoginManager loginManager, SyncProcessor syncProcessor, SyncProcessor.SyncNotificator syncNotificator, WsClient wsClient, AppConfig analytics) {
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.wsClient = wsClient;
        this.analytics = analytics;
    }

    /**
     * A business code sends the account number. Every other code sends null for it under the
     * private profile.
     */
    public void submit(int profileType, String email, String password, String accountNumber) {
        AuthSession userDetails;
        if (profileType == Profile.BUSINESS.code()) {
            userDetails = LoginManager.createUserDetails(Profile.BUSINESS, accountNumber, email, password, analytics.getVersionName());
        } else {
            userDetails = LoginManager.createUserDetails(Profile.PRIVATE, null, email, password, analytics.getVersionName());
        }

        try {
            loginManager.preloginValidation(userDetails);
            loginInBackground(userDetails);
        } catch (ValidationException e) {
            showValidationErrors(e);
        }
    }

    /**
     * Depends on setProfileType having been called first. Until then the field holds its default
     * of 0.
     */
    public void onResetPasswordClicked(String email) {
        if (profileType == Profile.BUSINESS.code()) {
            getViewState().openBusinessPasswordReset(email);
        } else {
            getViewState().openPrivatePasswordReset(email);
        }
    }

    /**
     * Re-sends a business registration built from the given fields, with empty strings in the two
     * middle slots. The password goes both inside the session and as a separate argument. The
     * response is not used: success only hides progress and logs an event.
     */
    public void resendActivation(String accountNumber, String email, String password) {
        getViewState().showProgress();
        wsClient.register(AuthSession.create(Profile.BUSINESS, accountNumber, email, "", "", password, analytics.getVersionName()), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String response) -> onActivationResent(response), this::onActivationResendError);
    }

    /**
     * Stores the type for onResetPasswordClicked. The account number field is shown only for the
     * business code.
     */
    public void setProfileType(int profileType) {
        this.profileType = profileType;

        boolean showNumberField = false;
        if (profileType == Profile.BUSINESS.code()) {
            showNumberField = true;
        }

        getViewState().setAccountNumberVisible(showNumberField);
    }

    /**
     * Public entry to performLogin, so the login steps can be invoked from outside the presenter.
     */
    public Void doLogin(AuthSession userDetails) {
        return performLogin(userDetails);
    }

}
