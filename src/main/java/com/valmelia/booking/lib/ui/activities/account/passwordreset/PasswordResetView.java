/*
 * Every method is abstract, unlike in PasswordResetNavigation. An implementing screen must
 * therefore handle each destination: login, business or private account choice, password, profile
 * editing and pickup, as well as hiding the keyboard.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.resources.view.BaseView;

/**
 * Destinations of the business reset opened from a deep link.
 */
public interface PasswordResetView extends BaseView {

    void openLoginScreen(boolean successNeeded, String accountNumber, String email);

    void openAccountChoosingScreen(String accountNumber, String email, boolean multipleAccounts);

    void openPasswordScreen();

    void openEditProfileScreen();

    void hideKeyboard();

    void openBusinessAccountChoosingScreen(String accountNumber, String login, String errorMessage, String errorCaption);

    void openPrivateAccountChoosingScreen(String accountNumber, String phoneNumber);

    void openPickupScreen();
}
