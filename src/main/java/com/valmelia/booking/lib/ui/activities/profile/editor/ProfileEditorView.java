/*
 * Adds seventeen screen calls to showProgress, hideProgress and showError from BaseView;
 * ProfileEditorViewState overrides all twenty and replays them in order.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.resources.view.BaseView;

/**
 * The profile editor screen as ProfileEditorPresenter drives it: the name, the phone with its
 * country, the change-password row, the inline validation error and the way out. Each method here
 * needs a command in ProfileEditorViewState.
 */
public interface ProfileEditorView extends BaseView {

    void setTitleVisible(boolean visible);

    void setTitleEnabled(boolean enabled);

    void setNameLabel(String text);

    void setName(String name);

    void setNameEnabled(boolean enabled);

    void setPhone(String phone);

    void showCountry(Country country);

    void focusPhoneField();

    /**
     * Receives the country currently chosen, passed through unchanged by the view state.
     */
    void openCountrySelector(Country selectedCountry);

    void setChangePasswordText(String text);

    void setChangePasswordEnabled(boolean enabled);

    void openChangePassword();

    /**
     * Paired with hideValidationError. Because both are kept for replay, show("x"), hide(),
     * show("y") replays as three calls and leaves "y" shown.
     */
    void showValidationError(String text);

    void hideValidationError();

    /**
     * Separate flags for the name and phone fields, so one can be marked while the other is
     * cleared.
     */
    void setNameFieldHighlighted(boolean highlight);

    void setPhoneFieldHighlighted(boolean highlight);

    void closeScreen();
}
