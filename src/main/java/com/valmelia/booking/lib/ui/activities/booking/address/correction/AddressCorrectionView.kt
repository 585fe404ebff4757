/*
 * View contract for returning a corrected address string.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction

import com.arellomobile.mvp.MvpView

interface AddressCorrectionView : MvpView {

	fun returnAddress(corrected: String)
}
