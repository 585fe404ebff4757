/*
 * Callbacks a presenter uses to show profile details: a background color plus account name, email,
 * first and last name, and phone text.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.MvpView;

public interface ProfileDetailsView extends MvpView {

    public void setBackgroundColor(int color);

    public void showAccountName(String name);

    public void showEmail(String email);

    public void showFirstName(String name);

    public void showLastName(String name);

    public void showPhone(String phone);
}
