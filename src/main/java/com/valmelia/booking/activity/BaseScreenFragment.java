package com.valmelia.booking.activity;

import com.valmelia.booking.lib.ui.activities.ScreenContract;

/**
 * Joins the MVP fragment base with ScreenContract; it adds no members.
 */
abstract public class BaseScreenFragment extends BaseMvpFragment implements ScreenContract {
}
