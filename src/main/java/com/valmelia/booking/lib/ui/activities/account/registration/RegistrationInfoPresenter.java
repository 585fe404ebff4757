/*
 * Passes an info request, with its title, text and three button labels, straight to the view
 * state, which delivers it to RegistrationView.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.MvpPresenter;

public class RegistrationInfoPresenter extends MvpPresenter<RegistrationView> {

    void showInfo(String title, String text, String okButton, String cancelButton, String neutralButton) {
        getViewState().showInfo(title, text, okButton, cancelButton, neutralButton);
    }
}
