/*
 * Declares a presenter on the raw MvpPresenter type with no members of its own.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub;

import com.arellomobile.mvp.MvpPresenter;

public class AccountNumberCheckStubPresenter extends MvpPresenter {

}
