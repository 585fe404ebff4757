package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub;

import app.presenters.MvpPresenter;

/**
 * Empty raw MvpPresenter; all of its behavior is inherited.
 */
public class AccountNumberCheckStubPresenter extends MvpPresenter {

}
