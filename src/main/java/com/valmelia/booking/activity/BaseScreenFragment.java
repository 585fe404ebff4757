package com.valmelia.booking.activity;

import com.valmelia.booking.lib.ui.activities.BackHandlingFragment;

/**
 * Joins the MVP fragment base with BackHandlingFragment; it adds no members.
 */
abstract public class BaseScreenFragment extends BaseMvpFragment implements BackHandlingFragment {
}
