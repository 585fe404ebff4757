/*
 * Checks an email address in two stages, first locally and then with a remote call, and reports
 * each outcome to the view and to the event log. Text that fails the local check gets an inline
 * validation error and no network call. Text that passes shows progress, calls the web service off
 * the main thread and handles the answer on the main thread, where both outcomes hide progress
 * again. The reference stored by onChecked goes along with each remote request, and init must have
 * supplied the client before a valid address is submitted.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.utils.BundleBuilder;

import com.arellomobile.mvp.MvpPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailPresenter extends MvpPresenter<EmailView> implements AccountNumberCheckPresenter.AccountNumberCheckListener {
    private WsClient wsClient;
    /**
     * Holds the reference from the account number check; it is null until onChecked runs and is
     * sent as the second argument of the remote check.
     */
    private String email;

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    @Override
    public void onChecked(String ref) {
        email = ref;
    }

    public void validateEmail(String emailString) {
        // Example: text that fails isEmailValid takes the else branch, so no progress appears and
        // the log records success false with error local.
        if (BookingBusinessLogic.isEmailValid(false, emailString)) {
            // Progress is shown before the request starts, and both result handlers below hide it
            // again.
            getViewState().showProgress();

            //Ok, do remote validation
            wsClient.validateEmail(emailString, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            wsResponse -> onEmailValidated(emailString, wsResponse),
                            throwable -> onEmailValidationError(throwable)
                    );
        } else {
            getViewState().showError(new ValidationException.Builder().setErrorCode(1037).build());
            ApplicationLog.logEvent(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_EMAIL,
                    new BundleBuilder().putString("success", "false")
                            .putString("error", "local").getParams());
        }
    }

    private void onEmailValidated(String emailString, WsResponse wsResponse) {
        getViewState().hideProgress();
        ApplicationLog.logEvent(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_EMAIL,
                new BundleBuilder().putString("success", "true")
                        .getParams());
        // The view is told about the text the user entered, not about any value taken from the
        // response.
        getViewState().onEmailChecked(emailString);
    }

    private void onEmailValidationError(Throwable throwable) {
        getViewState().hideProgress();
        ApplicationLog.logEvent(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_EMAIL,
                new BundleBuilder().putString("success", "false")
                        .putString("error", "remote")
                        .getParams());
        // Only a CommunicationException flagged as a network error gets the modal display, with an
        // empty source; any other failure, including a non-network CommunicationException, is
        // shown inline.
        if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
            getViewState().showModalError((BookingException) throwable, "");
        } else {
            getViewState().showError((BookingException) throwable);
        }

    }
}
