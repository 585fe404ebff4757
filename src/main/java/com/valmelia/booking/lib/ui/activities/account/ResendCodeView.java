package com.valmelia.booking.lib.ui.activities.account;

/**
 * Calls that ResendCodePresenter makes through its view state.
 */
public interface ResendCodeView extends d.a.a.g_2 {

    void setTimerValue(String timerValue);

    void setNextButtonAvailability(boolean available);

    void setTimerVisibility(boolean visible);

    void setResendButtonAvailability(boolean enabled);

}
