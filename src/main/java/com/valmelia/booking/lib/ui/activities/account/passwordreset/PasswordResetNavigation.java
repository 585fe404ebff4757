/*
 * Declares the calls PasswordResetPresenter makes on its views. All of them have empty defaults
 * except onRemindResult. A screen overrides only what it shows, while PasswordResetViewState
 * implements every method and forwards each call to the attached views.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.resources.view.BaseView;

/**
 * View of PasswordResetPresenter, shared by the reset screens. Each screen handles only the calls
 * it needs; the others do nothing, except a remind result, which by default opens the confirm
 * screen.
 */
public interface PasswordResetNavigation extends BaseView {

    /**
     * The reset information was sent for the given user type to the given address.
     */
    default void onRemindResult(int userType, String info) {
        // A view that does not override onRemindResult still navigates, because the default passes
        // userType and info on to its own openConfirmScreen.
        openConfirmScreen(userType, info);
    }

    default void onRemindError(BookingException error, String accountNumber) {
    }

    default void populateFields(String email, String accountNumber, int userType) {
    }

    default void showAccountState(boolean businessType, String accountNumber, String email) {
    }

    default void openLoginScreen(boolean businessEnabled, String accountNumber, String email) {
    }

    default void openConfirmScreen(int userType, String info) {
    }

    default void openResultScreen(String login, String message, int userType) {
    }

    default void openPickupScreen() {
    }
}
