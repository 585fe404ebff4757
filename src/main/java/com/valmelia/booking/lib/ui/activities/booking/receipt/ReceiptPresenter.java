/*
 * Validates an e-mail and, when it is valid, asks WsClient to send the receipt for the booking id
 * given in attach. The request runs on the IO scheduler and its result is delivered on the main
 * thread. Every outcome goes through getViewState rather than to a view directly, so progress,
 * errors and success reach whichever view is attached.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReceiptPresenter extends MvpPresenter<ReceiptView> {

    private WsClient wsClient;
    private long bookingId;

    private void handleResponse(String email, WsResponse response) {
        getViewState().hideProgress();
        getViewState().onReceiptSent(email);
    }

    private void handleError(Throwable throwable) {
        getViewState().hideProgress();
        // The cast expects the client's stream to fail with a BookingException.
        getViewState().showError((BookingException) throwable);
    }

    public void attach(WsClient wsClient, long bookingId) {
        this.wsClient = wsClient;
        this.bookingId = bookingId;
    }

    /**
     * attach must have run first, because wsClient is otherwise null.
     */
    public void sendReceipt(final String email) {
        if (BookingBusinessLogic.isEmailValid(false, email)) {
            getViewState().showProgress();

            wsClient.sendReceipt(email, bookingId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> handleResponse(email, response),
                            this::handleError);

        } else {
            // An invalid address never reaches the network. Progress is not shown, and a
            // ValidationException with code 1037 goes to showError.
            getViewState().showError(new ValidationException.Builder()
                    .setCode(1037)
                    .build());
        }
    }
}
