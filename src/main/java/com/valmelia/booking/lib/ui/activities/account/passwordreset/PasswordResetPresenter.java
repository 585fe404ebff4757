/*
 * Holds the state of the password reset flow and drives the view through MvpPresenter's view
 * state. In submitEmail, the address is checked, client.remind runs on the io thread, and the
 * outcome reaches the view on the main thread through deliverResult, between showProgress and
 * hideProgress. resetPassword checks a login session, sets the new password with the token, and
 * only then logs in and syncs, ending on the pickup or login screen. An init overload must run
 * before any request; resetPassword and loginAndSync need the longer one.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordResetPresenter extends MvpPresenter<PasswordResetNavigation> {

    private WsClient client;
    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;
    private AppConfig appConfig;
    String email;
    String accountNumber;
    String recoveryValue;
    int userType;

    /**
     * The response body is not read: any success is reported as a reminder sent.
     */
    private void onRemindResponse(int userType, WsResponse response) {
        deliverResult(userType, null);
    }

    private void onRemindError(int userType, Throwable error) {
        deliverResult(userType, (BookingException) error);
    }

    private void deliverResult(int userType, BookingException error) {
        getViewState().hideProgress();
        if (error == null) {
            getViewState().onRemindResult(userType, email);
        } else {
            getViewState().showError(error);
        }
    }

    private void remind(String email, String accountNumber, int userType) {
        this.email = email;
        this.accountNumber = accountNumber;
        this.userType = userType;
        getViewState().showProgress();

        // StringUtils.defaultString sends an empty string when accountNumber is null; both
        // callbacks run on the main thread, where the view is touched.
        client.remind(email, org.apache.commons.lang3.StringUtils.defaultString(accountNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> onRemindResponse(userType, r), e -> onRemindError(userType, e));
    }

    public void refreshAccountInfo() {
        publishAccountInfo();
    }

    public void init(final WsClient client) {
        this.client = client;
    }

    // Reports the current account state to the view, then clears it.
    public void publishAccountInfo() {
        getViewState().showAccountState(userType == Profile.BUSINESS.code(), accountNumber, email);
        setAccountState(null, null, 0);
    }

    public void resendReminder() {
        remindCurrent();
    }

    public void publishFields() {
        // recoveryValue, not accountNumber, fills the account-number argument, so setAccountNumber
        // changes what remind sends but not what the view shows.
        getViewState().populateFields(email, recoveryValue, userType);
    }

    public void remindCurrent() {
        remind(email, accountNumber, userType);
    }

    public void submitEmail(final String email) {
        // On an invalid address the stored email stays as it was, no request goes out, and the
        // view gets a ValidationException with code 1037; on a valid one the stored account number
        // and type are reused.
        if (BookingBusinessLogic.isEmailValid(false, email)) {
            this.email = email;
            remindCurrent();
        } else {
            getViewState().showError(new ValidationException.Builder()
                    .errorCode(1037)
                    .build());
        }
    }

    public void setRecoveryValue(String recoveryValue) {
        this.recoveryValue = recoveryValue;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        getViewState().populateFields(email, recoveryValue, userType);
    }

    public void setAccountState(String email, String accountNumber, int userType) {
        this.email = email;
        this.accountNumber = accountNumber;
        this.userType = userType;
    }

    /**
     * The reset flow's last step: back to the login screen, filled with the account the
     * information was sent for.
     */
    public void submit() {
        getViewState().openLoginScreen(userType == Profile.BUSINESS.code(), accountNumber, email);
    }

    /**
     * The confirm screen is closing: the screens below it get the current fields again.
     */
    public void onBack() {
        publishFields();
    }

    /**
     * For the reset from a deep link, which logs in with the new password.
     */
    public void init(WsClient client, LoginManager loginManager, SyncProcessor syncProcessor,
                     SyncProcessor.SyncNotificator syncNotificator, AppConfig appConfig) {
        init(client);
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.appConfig = appConfig;
    }

    /**
     * Sets the new password of the business account with the link's token, then logs in with it
     * and opens the pickup screen. The account and login come from setAccountState. When the login
     * fails after the password was set, the login screen opens with the account filled in.
     */
    public void resetPassword(String token, String password) {
        // The session is built before any network call so preloginValidation can reject the input
        // first; on rejection the error is shown and neither the progress indicator nor the
        // request is started.
        AuthSession session = LoginManager.createUserDetails(Profile.BUSINESS, accountNumber, email, password, appConfig.getVersionName());
        try {
            loginManager.preloginValidation(session);
        } catch (ValidationException e) {
            getViewState().showError(e);
            return;
        }
        getViewState().showProgress();
        // Progress stays shown from here until onResetError, onLoggedIn or onLoginError hides it;
        // the login step begins only once the reset request succeeds.
        client.resetPassword(token, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> onPasswordReset(session), this::onResetError);
    }

    private void onPasswordReset(AuthSession session) {
        Observable.fromCallable(new BusinessLoginCallable(this, session))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLoggedIn(), e -> onLoginError());
    }

    private void onResetError(Throwable error) {
        getViewState().hideProgress();
        // Any failure of the reset request reaches the view wrapped in a BookingException.
        getViewState().showError(new BookingException(error));
    }

    private void onLoggedIn() {
        getViewState().hideProgress();
        getViewState().openPickupScreen();
    }

    private void onLoginError() {
        getViewState().hideProgress();
        // The business flag is fixed to true here, matching the business session that
        // resetPassword builds whatever userType holds.
        getViewState().openLoginScreen(true, accountNumber, email);
    }

    /**
     * Runs on the io thread through BusinessLoginCallable.
     */
    public void loginAndSync(AuthSession session) {
        // Login is called before synchronisation starts and before the broadcast is sent; an
        // exception from any call skips the ones after it.
        loginManager.login(session);
        syncProcessor.launchSynchronisation();
        syncNotificator.sendBroadcastNotification();
    }
}
