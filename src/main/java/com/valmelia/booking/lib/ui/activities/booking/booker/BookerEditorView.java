/*
 * Lists the calls BookerEditorPresenter makes to fill in, validate and finish the booker form;
 * BookerEditorViewState records them for the fragment.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;

/**
 * The booker editor screen as BookerEditorPresenter drives it.
 */
public interface BookerEditorView extends MvpView {

    void setName(String fullName);

    void setPhone(String phone);

    void setPassport(String passport);

    void setEmail(String email);

    void setPassportVisible(boolean visible);

    void showCountry(Country country);

    void focusPhone();

    /**
     * Each error setter takes a flag, so the same call both shows and clears that field's error.
     */
    void setNameError(boolean show);

    void setPhoneError(boolean show);

    void setPassportError(boolean show);

    void setEmailError(boolean show);

    void showError(String error);

    void openCountrySelector(Country country);

    /**
     * Ends editing with the finished passenger.
     */
    void returnPassenger(Passenger passenger);
}
