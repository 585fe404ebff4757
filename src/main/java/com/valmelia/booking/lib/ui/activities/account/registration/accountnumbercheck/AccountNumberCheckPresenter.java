/*
 * Validates an account number by rejecting empty input locally and otherwise asking the
 * web-service client. The request runs on a background thread and its answer is handled on the
 * main thread. Every outcome logs a RegistrationBANumberSet event, and progress shown before a
 * request is hidden in both result handlers. init must supply the client and strict flag before
 * checkAccountNumber runs. Listeners added with addListener hear about each successful check after
 * the view does.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.utils.BundleBuilder;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountNumberCheckPresenter extends MvpPresenter<AccountNumberCheckView> {

    /**
     * Set only by init, and used by checkAccountNumber for every non-empty number.
     */
    private WsClient client;
    private List<AccountNumberCheckListener> listeners = new ArrayList<>();
    /**
     * Passed unchanged to validateCustomerAccount; its effect lies in that call.
     */
    private boolean strictMode;

    public void checkAccountNumber(String acountNumber) {
        // When StringUtils.isNotEmpty is false for the input, the else branch rejects it locally
        // with code 1012 and never calls the server.
        if (StringUtils.isNotEmpty(acountNumber)) {
            getViewState().showProgress();

            // The request runs on the io scheduler and both callbacks are observed on the main
            // thread, so they can touch the view state directly. A value made only of spaces
            // counts as non-empty and reaches the server.
            client.validateCustomerAccount(acountNumber, strictMode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (customerName) -> onAccountNumberChecked(acountNumber, customerName),
                            (error) -> onCheckFailed(error));
        } else {
            BookingException exception = new ValidationException.Builder()
                    .code(1012)
                    .build();

            getViewState().showError(exception);

            final BundleBuilder bundleBuilder = new BundleBuilder()
                    .putString("error", "local");
            // The error value local separates this client-side rejection from the remote one
            // logged in onCheckFailed.
            EventLog.logEvent("RegistrationBANumberSet", bundleBuilder.getParams());
        }
    }
    private void onAccountNumberChecked(String accountNumber, String customerName) {
        EventLog.logEvent("RegistrationBANumberSet"
                , new BundleBuilder()
                        .putString("success", "true")
                        .getParams());

        // Progress is hidden before the result is passed on, so the view is not left showing a
        // spinner.
        getViewState().hideProgress();
        getViewState().onAccountNumberChecked(accountNumber, customerName);

        // Listeners run in the order they were added, after the view state has been told of the
        // result.
        for (AccountNumberCheckListener listener : listeners) {
            listener.onChecked(accountNumber);
        }
    }

    private void onCheckFailed(Throwable error) {
        EventLog.logEvent("RegistrationBANumberSet"
                , new BundleBuilder()
                        .putString("error", "remote")
                        .getParams());
        getViewState().hideProgress();
        // Network failures get a modal error with an empty second argument, and all other errors
        // are shown inline. Both branches cast to BookingException, so the error path expects only
        // that type.
        if (error instanceof CommunicationException && ((CommunicationException) error).isNetworkError()) {
            getViewState().showModalError((BookingException) error, "");
        } else {
            getViewState().showError((BookingException) error);
        }
    }

    /**
     * Returns this so that calls can be chained. Adding the same listener twice makes it be called
     * twice.
     */
    public AccountNumberCheckPresenter addListener(AccountNumberCheckListener listener) {
        listeners.add(listener);
        return this;
    }

    public void init(WsClient client, boolean strictMode) {
        this.client = client;
        this.strictMode = strictMode;
    }

    public interface AccountNumberCheckListener {
        void onChecked(String accountNumber);
    }
}
