/*
 * Sends a password reminder for an email and reports the outcome to its view and its listeners.
 * remindPasswordFor and remindCurrentEmail both end in remindPassword. That method validates the
 * address, shows progress and calls the web client on an io thread, then handles the reply on the
 * main thread. init must run first to supply the web client. The stored email is shared by
 * setEmail, remindPasswordFor and the resend path.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordReminderPresenter extends MvpPresenter<RemindPasswordView> {
    private WsClient wsClient;
    private String email;
    /**
     * Listeners are notified in the order they were added, and only after a successful reminder.
     */
    private List<OnReminderSentListener> listeners = new LinkedList<>();

    /**
     * Progress is hidden and the keyboard shown first, then each listener gets the email, and only
     * then does the view move on. A listener such as the private reset presenter therefore holds
     * the email before the next page appears.
     */
    private void onReminderSucceeded(String email, WsResponse response) {
        getViewState().hideProgress();
        getViewState().showKeyboard();
        for (OnReminderSentListener listener : listeners) {
            listener.onReminderSent(email);
        }
        getViewState().remindSuccessful();
    }

    private void onReminderFailed(Throwable throwable) {
        getViewState().hideProgress();
        getViewState().showKeyboard();
        // Every failure, network errors included, is wrapped as a BookingException so the view has
        // one type to display.
        getViewState().showError(new BookingException(throwable));
    }

    private void remindPassword(String email) {
        // Only an address that passes validation starts a request. Otherwise a validation error
        // with code 1037 is shown and progress is never started.
        if (BookingBusinessLogic.isEmailValid(false, email)) {
            getViewState().showProgress();
            wsClient.remindPasswordViaSms(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(wsResponse -> onReminderSucceeded(email, wsResponse),
                            this::onReminderFailed);
        } else {
            getViewState().showError(new ValidationException.Builder()
                    .setCode(1037)
                    .build());
        }
    }

    /**
     * Returns this so addListener and init can be chained, as the activity does. Adding the same
     * listener twice means it is notified twice.
     */
    public PasswordReminderPresenter addListener(OnReminderSentListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Resends to the email last stored by setEmail or remindPasswordFor. If neither has run, null
     * goes to validation.
     */
    public void remindCurrentEmail() {
        remindPassword(this.email);
    }

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public void remindPasswordFor(String email) {
        this.email = email;
        remindPassword(email);
    }

    /**
     * Stores the email and shows it in the view without sending anything.
     */
    public void setEmail(String email) {
        this.email = email;
        getViewState().showEmail(email);
    }

    public interface OnReminderSentListener {
        void onReminderSent(String email);
    }
}
