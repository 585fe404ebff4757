package com.valmelia.booking.lib.ui.activities.account.registration;

import app.presenters.d_2;

public class RegistrationInfoPresenter extends d_2<RegistrationView> {

    /**
     * Package-private. It forwards all five strings unchanged to the view state.
     */
    void showInfo(String title, String text, String okButton, String cancelButton, String neutralButton) {
        getViewState().showInfo(title, text, okButton, cancelButton, neutralButton);
    }
}
