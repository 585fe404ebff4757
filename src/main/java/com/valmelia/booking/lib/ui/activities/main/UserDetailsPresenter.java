/*
 * Fills the drawer header: it gets the current user session from the LoginManager as an observable
 * and, on the Android main thread, sends the name split into first and last, the formatted phone,
 * the email, an account label and a background color to the ProfileDetailsView. setLoginManager
 * must be called before loadUserDetails, which dereferences it. Errors from the observable go to
 * ErrorActions.onError().
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.lib.utils.errors.ErrorActions;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.StringResourceIds;


import rx.android.schedulers.AndroidSchedulers;

public class UserDetailsPresenter extends MvpPresenter<ProfileDetailsView> {
    private LoginManager loginManager;
    /**
     * Taken from the formatter holder once, when the presenter is constructed, and used only to
     * format the phone.
     */
    private BookingFormatter formatter = BookingFormatterHolder.getInstance().getFormatter();

    private void showUserDetails(AuthSession user) {
        // StringUtils.split with a maximum of 2 splits on spaces into at most two parts, and the
        // second part keeps the rest. Example: "Anna Maria Lopez" gives ["Anna", "Maria Lopez"]. A
        // null name gives null and an empty name gives an empty array, so both lead to an empty
        // first and last name.
        String[] name = org.apache.commons.lang3.StringUtils.split(user.getName(), " ", 2);
        getViewState().showFirstName(name != null && name.length > 0 ? name[0] : "");
        // name[0], if present, becomes the first name. A second element, if present, becomes the last
        // name; otherwise the last name is empty.
        getViewState().showLastName(getLastName(name));
        getViewState().showPhone(formatter.formatPhone(user.getPhone()));
        getViewState().showEmail(user.getEmail());
        // Private profiles show the default account label, and other profiles show the account
        // name.
        getViewState().showAccountName(user.getProfile().isPrivate() ? BookingFormatter.string(StringResourceIds.accountDefaultLabel) : user.getAccountName());
        // Passes a color resource id, not a color value; MainActivity.setBackgroundColor resolves
        // it.
        getViewState().setBackgroundColor(user.isBusinessProfile() ? ColorIds.colorBusinessBackground : ColorIds.colorPrivateBackground);
    }

    private String getLastName(String[] name) {
        return name != null && name.length > 1
                ? name[1]
                : "";
    }

    public void loadUserDetails() {
        // Each call makes a new subscription; every session the observable emits rewrites all
        // header fields.
        loginManager.getCurrentUserAsObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(u -> showUserDetails(u), ErrorActions.onError());
    }

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }
}
