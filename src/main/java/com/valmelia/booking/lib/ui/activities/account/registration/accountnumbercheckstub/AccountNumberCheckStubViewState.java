package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub;

import app.presenters.MvpView;
import app.presenters.viewstate.MvpViewState;

/**
 * Empty raw MvpViewState that is also its own MvpView; it declares no commands.
 */
public class AccountNumberCheckStubViewState extends MvpViewState
        implements MvpView {
}
