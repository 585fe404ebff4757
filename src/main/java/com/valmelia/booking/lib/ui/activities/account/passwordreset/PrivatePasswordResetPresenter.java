/*
 * Drives the SMS-code step of the private reset. It holds the email from setEmail or from a sent
 * reminder, and asks the view for SMS permission and a receiver. It fills the password field from
 * received SMS text and logs in with the email and code. login builds a private-profile session,
 * shows progress and runs the login manager through LoginCallable on an io thread, then reports
 * success or failure on the main thread. init must be called before login, since login reads both
 * the login manager and the configuration.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.TemplateMatcher;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResourceIds;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivatePasswordResetPresenter extends MvpPresenter<PrivatePasswordResetView> implements PasswordReminderPresenter.OnReminderSentListener {
    private LoginManager loginManager;
    private AppConfig configuration;
    /**
     * Holds the value from whichever of setEmail or onReminderSent ran last, and login uses that
     * value.
     */
    private String email;

    public void init(LoginManager loginManager, AppConfig configuration) {
        this.loginManager = loginManager;
        this.configuration = configuration;
    }

    public void requestSmsPermission() {
        getViewState().requestSmsPermission();
    }

    public void login(String password) {
        // The session combines the private profile, the stored email, the entered code as the
        // password and the app's version name.
        AuthSession userDetails = LoginManager.createUserDetails(Profile.PRIVATE, null, email, password, configuration.getVersionName());
        getViewState().showProgress();

        // fromCallable runs LoginCallable on subscription, on an io thread, so the login manager
        // call stays off the main thread. Anything it throws reaches onLoginError on the main
        // thread.
        Observable.fromCallable(new LoginCallable(this, userDetails))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    private Object login(AuthSession userDetails) {
        loginManager.login(userDetails);
        return null;
    }

    private void onLoginSuccess(Object object) {
        // Navigation is requested before progress is hidden.
        getViewState().openPickupScreen();
        getViewState().hideProgress();
    }

    private void onLoginError(Throwable throwable) {
        // Each login failure is wrapped for display. Then progress is hidden and the keyboard is
        // returned so the user can try again.
        getViewState().showError(new BookingException(throwable));
        getViewState().hideProgress();
        getViewState().showKeyboard();
    }

    public void startSmsListening() {
        getViewState().registerSmsReceiver();
    }

    public void onSmsCodeReceived(String sms) {
        // The code is extracted using the configured SMS template, and whatever comes out replaces
        // the text of the password field.
        String password = TemplateMatcher.extractGroup(sms, BookingFormatter.string(StringResourceIds.smsCodeTemplate));
        getViewState().setPassword(password);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SMS receiver is unregistered along with the presenter, so it does not outlive it.
        getViewState().unregisterSmsReceiver();
    }

    @Override
    public void onReminderSent(String email) {
        this.email = email;
    }

    public Object loginInBackground(AuthSession userDetails) {
        login(userDetails);
        return null;
    }
}
