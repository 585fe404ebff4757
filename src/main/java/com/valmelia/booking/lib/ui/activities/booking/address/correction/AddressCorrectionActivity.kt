/*
 * Screen for editing an address string: the caller starts it with createIntent carrying the
 * current address, the user edits it in a text field, and on submit the presenter hands the text
 * back through returnAddress. That call sets RESULT_OK with the edited text under the "data" extra
 * and finishes, so the caller reads the result from its activity-result callback.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.arellomobile.mvp.presenter.InjectPresenter
import com.valmelia.booking.core.R
import com.valmelia.booking.activity.ViewCacheBase
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.ui.view.StateButton
import com.valmelia.booking.lib.utils.view.setUpToolbar

class AddressCorrectionActivity : ViewCacheBase(), AddressCorrectionView {
	@InjectPresenter
	lateinit var presenter: AddressCorrectionPresenter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_address_correction);

		setUpToolbar(findViewById<EchoToolbar>(R.id.toolbar), R.string.address_correction_title)

		setupViews()
	}

	private fun setupViews() {
		// Prefills the field with the address passed in by createIntent.
		findViewById<EditText>(R.id.edit_address).setText(intent.getStringExtra(EXTRA_ADDRESS))
		findViewById<StateButton>(R.id.button_submit).setOnClickListener {
			// The field is read when the button is clicked, so any edit made up to that moment is
			// sent.
			presenter.submitAddress(findViewById<EditText>(R.id.edit_address).text.toString())
		}
	}

	override fun returnAddress(corrected: String) {
		val res = Intent()
		// Callers must read the result under this exact "data" key.
		res.putExtra("data", corrected)

		setResult(Activity.RESULT_OK, res)
		finish()
	}

	companion object {
		private val EXTRA_ADDRESS = "extra_address"

		@JvmStatic
		fun createIntent(context: Context, address: String): Intent {
			val intent = Intent(context, AddressCorrectionActivity::class.java)
			intent.putExtra(EXTRA_ADDRESS, address)
			return intent
		}
	}
}
