/*
 * Keeps the selected country and account kind for the phone step and drives PhoneView through its
 * view state. setup must run before parseNationalNumber, which uses the stored formatter, and init
 * must supply the web client before a number passes the local check in validatePhone.
 * validatePhone checks the number locally first and calls the server only when that check returns
 * VALID. Both outcomes are logged under the set-phone registration event.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.PhoneNumber;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhonePresenter extends MvpPresenter<PhoneView> {

    private WsClient wsClient;
    private PhoneNumberHelper phoneFormatter;
    private Country country;
    private boolean business;

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public void validatePhone(String phone) {
        StringBuilder sb = new StringBuilder();

        // The held country's dial code is prefixed to the typed digits: if getDialCode returned
        // "+33" and the input were "612345678", the checked string is "+33612345678". With no
        // country, only the input is used.
        String fullPhoneNumber = sb.append(country != null ? country.getDialCode() : "")
                .append(phone).toString();
        // Personal accounts pass an array holding only MOBILE; business accounts pass null
        // instead.
        BookingBusinessLogic.PhoneValidationResult result = BookingBusinessLogic.validatePhoneNumber(fullPhoneNumber,
                business ? null : new BookingBusinessLogic.PhoneType[]{BookingBusinessLogic.PhoneType.MOBILE});

        if (result == BookingBusinessLogic.PhoneValidationResult.VALID) {
            getViewState().showProgress();
            // The request runs on the io scheduler, and both callbacks run on the Android main
            // thread, where the view state is touched.
            wsClient.validatePhone(fullPhoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(__ -> onPhoneValidated(fullPhoneNumber, __), __ -> onPhoneValidationFailed(__));
        } else {

            ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();

            // NOT_VALID maps to code 1014 and VALID_BUT_INAPPROPRIATE to 1042; any other non-VALID
            // result builds the exception with no code set.
            switch (result) {
                case NOT_VALID:
                    builder.withCode(1014);
                    break;
                case VALID_BUT_INAPPROPRIATE:
                    builder.withCode(1042);
                    break;
                default:
                    break;
            }



            getViewState().showError(builder.build());
            ApplicationLog.l(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_PHONE, new BundleBuilder()
                    .putString("success", "false")
                    .putString("error", "local")
                    .getParams());
        }
    }

    public void setup(PhoneNumberHelper phoneFormatter, boolean business) {
        this.phoneFormatter = phoneFormatter;
        this.business = business;
        // Fills in the default country only when none is held, so a country already chosen
        // survives a repeated setup.
        if (country == null) {
            setCountry(phoneFormatter.getDefaultCountry());
        }

        int text = business ?
                StringResourceIds.enterBusinessPhoneText :
                StringResourceIds.enterPhoneText;

        getViewState().showEnterPhoneText(BookingFormatter.string(text));
    }

    private void onPhoneValidationFailed(Throwable __) {
        getViewState().hideProgress();
        ApplicationLog.l(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_PHONE, new BundleBuilder()
                .putString("success", "false")
                .putString("error", "remote")
                .getParams());

        // Network failures go to the modal error with an empty second argument, and every other
        // error goes to showError. Both branches cast to BookingException, so the failure is
        // expected to be one.
        if (__ instanceof CommunicationException && ((CommunicationException) __).isNetworkError()) {
            getViewState().showModalError((BookingException) __, "");
        } else {
            getViewState().showError((BookingException) __);
        }
    }

    private void onPhoneValidated(String phone, WsResponse response) {
        getViewState().hideProgress();
        ApplicationLog.l(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_PHONE, new BundleBuilder()
                .putString("success", "true")
                .getParams());
        // The server response is not read; the full number, including the dial code, is what gets
        // passed on.
        getViewState().onPhoneChecked(phone);
    }

    public void selectCountry(Country country) {
        setCountry(country);
    }

    public void setCountry(Country country) {
        this.country = country;
        getViewState().showCountryCode(country);
    }

    public void parseNationalNumber(String number) {
        // Null or empty input is ignored. Otherwise the parsed country is applied first and the
        // national part is shown after it.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(number)) {
            PhoneNumber pn = phoneFormatter.parseNumber(number);
            selectCountry(pn.getCountry());
            getViewState().showNationalNumber(pn.getNumber());
        }
    }

    public void onCountryCodeClicked() {
        getViewState().openCountryCodeSelector(country);
    }

}
