/*
 * View contract for the new-password screen: a success callback and a same-password warning, on
 * top of BaseView.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.valmelia.booking.resources.view.BaseView;

public interface NewPasswordView extends BaseView {

    void onPasswordChanged();

    void showPasswordTheSameError();
}
