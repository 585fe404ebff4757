/*
 * Checks a registration confirmation code through the web-service client and picks one of two
 * server calls from the verification-code setting. init must run first. It stores the client and
 * the properties provider that confirmCode reads, and it sets the screen's prompt and
 * password-toggle state. The account number sent in requests comes from setAccountNumber, which
 * the fragment calls from showInfo. Each request shows progress, runs on the io scheduler and ends
 * in a main-thread handler that hides progress and then either reports the code as checked or
 * shows an error.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.ConfirmPersonalRegistrationRequest;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.TemplateMatcher;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import org.apache.commons.lang3.StringUtils;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmationCodePresenter extends MvpPresenter<ConfirmationCodeView> {

    private WsClient client;

    private BookingPropertiesProvider propertiesProvider;

    /**
     * Null until setAccountNumber is called, and sent as is with each request.
     */
    private String accountNumber;
    private String codeFormat;

    public void confirmCode(String confirmationCode) {
        // Verification-code mode calls confirmOldRegistration with a request object and uses error
        // code 1055. Otherwise confirmRegistration takes the account number and code directly and
        // uses 1054. Each branch uses the same code both for empty input and for a server
        // rejection.
        if(propertiesProvider.isVerificationCodeEnabled()) {
            // When StringUtils.isEmpty holds for the code, the error is shown and neither progress
            // nor a request starts.
            if (StringUtils.isEmpty(confirmationCode)) {
                showValidationError(1055);
                return;
            }

            getViewState().showProgress();
            // The handlers receive the submitted code so they can pass it on to onCodeChecked.
            client.confirmOldRegistration(new ConfirmPersonalRegistrationRequest(accountNumber, confirmationCode))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((wsResponse) -> onOldRegistrationConfirmed(confirmationCode, wsResponse)
                            , error -> onOldRegistrationFailed(confirmationCode, error));
        } else {
            if (StringUtils.isEmpty(confirmationCode)) {
                showValidationError(1054);
                return;
            }

            getViewState().showProgress();
            client.confirmRegistration(accountNumber, confirmationCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((wsResponse) -> onRegistrationConfirmed(confirmationCode, wsResponse)
                            , error -> onRegistrationFailed(confirmationCode, error));
        }
    }

    public void init(WsClient client, BookingPropertiesProvider propertiesProvider) {
        this.client = client;
        this.propertiesProvider = propertiesProvider;

        // Follows the same flag as confirmCode. With verification codes on, the verification
        // prompt shows and the toggle is disabled. With them off, the password prompt shows and
        // the toggle and masking are enabled.
        int messageId = propertiesProvider.isVerificationCodeEnabled() ? StringResourceIds.verificationCodeMessage
                : StringResourceIds.passwordMessage;

        String message = BookingFormatter.getString(messageId);
        getViewState().showMessage(message);

        getViewState().setHidePasswordButtonEnabled(!propertiesProvider.isVerificationCodeEnabled());
    }

    /** Format code using code format mask {@link #codeFormat} */
    public void formatCode(String code) {
        // The formatted result goes straight to the view, which sets the field and moves the
        // cursor to the end.
        String formattedCode = TemplateMatcher.extractByTemplate(code, codeFormat);
        getViewState().setConfirmationCode(formattedCode);
    }

    /** Set code format mask for {@link #formatCode(String)} functionality */
    public void setCodeFormat(String format) {
        codeFormat = format;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Asks the view, through the view state, to unregister its SMS receiver once the presenter
        // is destroyed.
        getViewState().unregisterSmsReceiver();
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Only the verification-code path logs RegistrationCACodeSet events; the handlers for the
     * plain path log nothing.
     */
    private void onOldRegistrationConfirmed(String confirmationCode, WsResponse wsResponse) {
        getViewState().hideProgress();

        getViewState().onCodeChecked(confirmationCode);

        final BundleBuilder bundleBuilder = new BundleBuilder()
                .putString("success", "true");
        EventLog.logEvent("RegistrationCACodeSet", bundleBuilder.getParams());
    }

    private void onOldRegistrationFailed(String confirmationCode, Throwable error) {
        getViewState().hideProgress();

        final BundleBuilder resultBundle = new BundleBuilder()
                .putString("success", "false")
                .putString("error", "remote");
        EventLog.logEvent("RegistrationCACodeSet", resultBundle.getParams());

        // Network errors get a modal error. A reply of type USER_ALREADY_EXISTS counts as success
        // and calls onCodeChecked, while the event above stays logged with success false. Every
        // other error becomes validation error 1055.
        if (error instanceof CommunicationException && ((CommunicationException) error).isNetworkError()) {
            getViewState().showModalError((BookingException)error, "");
        } else if (error instanceof CommunicationException
                && "USER_ALREADY_EXISTS".equals(((CommunicationException)error).getOriginalType())) {
            getViewState().onCodeChecked(confirmationCode);
        } else {
            showValidationError(1055);
        }
    }

    private void onRegistrationConfirmed(String confirmationCode, WsResponse wsResponse) {
        getViewState().hideProgress();

        getViewState().onCodeChecked(confirmationCode);
    }

    private void onRegistrationFailed(String confirmationCode, Throwable error) {
        getViewState().hideProgress();

        // Same order of checks as onOldRegistrationFailed, but with no logging and with 1054 as
        // the fallback. For example, a non-network CommunicationException whose original type is
        // USER_ALREADY_EXISTS shows no error and goes on through onCodeChecked.
        if (error instanceof CommunicationException && ((CommunicationException) error).isNetworkError()) {
            getViewState().showModalError((BookingException) error, "");
        } else if (error instanceof CommunicationException
                && "USER_ALREADY_EXISTS".equals(((CommunicationException)error).getOriginalType())) {
            getViewState().onCodeChecked(confirmationCode);
        } else {
            showValidationError(1054);
        }
    }

    /**
     * Builds a ValidationException carrying the given code and shows it through showError, without
     * touching progress. Callers either never showed progress or have already hidden it.
     */
    private void showValidationError(int validationCode) {

        ValidationException exception = (ValidationException) new ValidationException.Builder()
                .code(validationCode)
                .build();

        getViewState().showError(exception);
    }
}
