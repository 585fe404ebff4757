package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import app.presenters.MvpPresenter;

/**
 * Declares no members of its own; all behaviour comes from MvpPresenter.
 */
public class ExtraTimePickerPresenter extends MvpPresenter {
}
