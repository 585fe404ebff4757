package com.valmelia.booking.ui.common;

/**
 * Marks a screen that runs without valid auth info: BaseActivity does not send it to login.
 */
public interface ActivityComponent {
}
