/*
 * Passes a submitted address straight back to the view, with no checks.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction

import com.arellomobile.mvp.MvpPresenter

class AddressCorrectionPresenter : MvpPresenter<AddressCorrectionView>() {

	fun submitAddress(correctedAddress: String) {
		viewState.returnAddress(correctedAddress)
	}
}
