/*
 * Keeps the passenger being edited and the chosen country, fills the view from the passenger and
 * writes the typed values back on submit. setDependencies has to run before bindPassenger, which
 * uses the parser to split a stored phone into country and local number and the provider to decide
 * whether the passport field shows. submit rebuilds the full phone from the dial code and local
 * part, validates, and then either returns the passenger or turns error codes into per-field
 * flags. Picking a country clears the phone field and focuses it again after a short delay.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PhoneNumber;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;

import com.arellomobile.mvp.MvpPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BookerEditorPresenter extends MvpPresenter<BookerEditorView> {
    private Passenger passenger;
    private Country country;
    private BookingPropertiesProvider propertiesProvider;
    private PhoneNumberHelper phoneNumberParser;

    /**
     * Every flag starts false, so each call sets all four fields afresh; a code outside the switch
     * sets no flag but still reaches the message.
     */
    private void showValidationErrors(ValidationException e) {
        boolean name = false;
        boolean phone = false;
        boolean passport = false;
        boolean email = false;

        // validation error codes reported for the passenger fields
        for (Integer code : e.getCodes()) {
            switch (code) {
                case 1005:
                    email = true;
                    break;
                case 1007:
                    name = true;
                    break;
                case 1006:
                    phone = true;
                    break;
                case 1043:
                    passport = true;
                    break;
            }
        }
        // False flags are sent too, clearing errors left from an earlier submit.
        getViewState().setNameError(name);
        getViewState().setPhoneError(phone);
        getViewState().setPassportError(passport);
        getViewState().setEmailError(email);
        getViewState().showError(new ErrorMessageResolver().getErrorMessage(e));
    }

    private void focusPhoneAfterDelay(Long aLong) {
        getViewState().focusPhone();
    }

    /**
     * Changes the passenger object kept by bindPassenger even when validation then fails, so it
     * keeps the rejected values.
     */
    public void submit(String name, String phone, String passport, String email) {
        passenger.setFullName(name);
        passenger.setEmail(email);
        // With no country the phone is stored as typed; otherwise the dial code is prefixed, e.g.
        // dial code "+7" and "9001234567" give "+79001234567".
        passenger.setPhone((country != null ? country.getDialCode() : "") + phone);
        passenger.setPassport(passport);

        try {
            // Whether a passport is required is read from the provider at each submit.
            BookingBusinessLogic.validatePassenger(passenger, propertiesProvider.isPassportRequired());
            getViewState().returnPassenger(passenger);
        } catch (ValidationException e) {
            showValidationErrors(e);
        }
    }

    public void setDependencies(BookingPropertiesProvider propertiesProvider, PhoneNumberHelper phoneNumberParser) {
        this.propertiesProvider = propertiesProvider;
        this.phoneNumberParser = phoneNumberParser;
    }

    public void openCountrySelector() {
        getViewState().openCountrySelector(country);
    }

    /**
     * The old local number is cleared because it went with the previous code; after 300 ms on the
     * main thread the phone field gets focus.
     */
    public void setCountry(Country country) {
        this.country = country;
        getViewState().showCountry(country);
        getViewState().setPhone(null);
        Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(l -> focusPhoneAfterDelay(l));
    }

    /**
     * Needs setDependencies first. A blank stored phone skips parsing, so the country stays as it
     * was, null on a first bind, and the phone field gets the blank value.
     */
    public void bindPassenger(Passenger passenger) {
        this.passenger = passenger;
        String number = passenger.getPhone();
        if (org.apache.commons.lang3.StringUtils.isNotBlank(number)) {
            PhoneNumber phone = phoneNumberParser.parseNumber(number);
            country = phone.getCountry();
            number = phone.getNumber();
        }
        getViewState().setName(passenger.getFullName());
        getViewState().setPhone(number);
        getViewState().showCountry(country);
        getViewState().setPassport(passenger.getPassport());
        // The passport field is shown only when the provider requires a passport, the same flag
        // validation uses.
        getViewState().setPassportVisible(propertiesProvider.isPassportRequired());
        getViewState().setEmail(passenger.getEmail());
    }
}
