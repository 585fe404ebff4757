/*
 * Base fragment for registration steps that implements each RegistrationView callback shown here
 * as a no-op. Subclasses override only the callbacks they need and must supply submit.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.activity.BaseMvpFragment;

public abstract class RegistrationFragment extends BaseMvpFragment implements RegistrationView {

    /**
     * Abstract, so every concrete step must provide it. Nothing in this class calls it.
     */
    public abstract void submit();

    @Override
    public void showModalError(BookingException error, String errorMessage) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(BookingException error) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showInfo(String title,
                         String message,
                         String okButton,
                         String cancelButton,
                         String neutralButton) {

    }
}
