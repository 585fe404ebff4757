package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * Every method added here needs a method and command in ContactNameViewState. showError is
 * redeclared from BaseView.
 */
public interface ContactNameView extends BaseView {

    /**
     * Called when the name has been checked.
     * @param name User's name.
     */
    void onNameChecked(String name);

    /**
     * Shows specified exception.
     */
    @Override
    void showError(BookingException e);
}
