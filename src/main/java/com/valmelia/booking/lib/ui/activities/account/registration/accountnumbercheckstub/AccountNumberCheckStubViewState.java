/*
 * Declares an empty view state on raw MvpViewState that is itself also an MvpView.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AccountNumberCheckStubViewState extends MvpViewState
        implements MvpView {
}
