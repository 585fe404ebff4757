/*
 * Commands a presenter sends to a resend-code screen: countdown text, its visibility, and next and
 * resend button states.
 */
package com.valmelia.booking.lib.ui.activities.account;

import com.arellomobile.mvp.MvpView;

public interface ResendCodeView extends MvpView {

    void setTimerValue(String timerValue);

    void setNextButtonAvailability(boolean available);

    void setTimerVisibility(boolean visible);

    void setResendButtonAvailability(boolean enabled);

}
