/*
 * Decides what happens to a submitted password. If LoginManager reports it equals the current
 * password, the view gets the same-password warning and no request is made. Otherwise the change
 * request is subscribed and its results are observed on the main thread. Progress is shown on
 * subscribe and hidden on either outcome. setLoginManager must run before checkPassword.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.services.LoginManager;

import rx.android.schedulers.AndroidSchedulers;


public class NewPasswordPresenter extends MvpPresenter<NewPasswordView> {

    LoginManager loginManager;

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void checkPassword(String password) {
        if (loginManager.isPasswordEquals(password)) {
            getViewState().showPasswordTheSameError();
        } else {
            changePassword(password);
        }
    }

    private void changePassword(String password) {
        // No subscribeOn is applied here, so changePasswordAsObservable decides which thread does
        // the work.
        loginManager.changePasswordAsObservable(password)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onChangeStarted)
                .subscribe(this::onChangeSucceeded, this::onChangeFailed);
    }

    private void onChangeStarted() {
        getViewState().showProgress();
    }

    /**
     * The Boolean value is not inspected, so any emitted value is treated as success.
     */
    private void onChangeSucceeded(Boolean result) {
        getViewState().hideProgress();
        getViewState().onPasswordChanged();
    }

    private void onChangeFailed(Throwable throwable) {
        getViewState().hideProgress();
        // Wrapping any Throwable in BookingException lets the view resolve a message for it.
        getViewState().showError(new BookingException(throwable));
    }
}
