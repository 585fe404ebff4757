/*
 * Full-screen confirmation fragment that shows a title and message passed as arguments and, when
 * its button is pressed, closes itself and then notifies an optional listener.
 */
package com.valmelia.booking.lib.ui.activities.account.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmelia.booking.core.R
import com.valmelia.booking.lib.ui.dialogs.BaseTransitionFragment
import com.valmelia.booking.lib.ui.view.StateButton

class SuccessDialogFragment : BaseTransitionFragment() {

	/**
	 * Set only through newInstance; it is a plain field, not part of the arguments bundle.
	 */
	private var listener: Listener? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.success_dialog, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		with(view) {
			// When an argument is missing, the text from the layout stays as it is.
			arguments?.getString("title")?.let {
				findViewById<TextView>(R.id.success_title).setText(it)
			}

			arguments?.getString("msg")?.let {
				findViewById<TextView>(R.id.success_msg).setText(it)
			}

			// The fragment closes first and the listener is called after, so onConfirm runs once
			// the dialog is already being dismissed.
			findViewById<StateButton>(R.id.success_button).setOnClickListener {
				closeFragment()
				listener?.onConfirm()
			}
		}
	}

	interface Listener {
		fun onConfirm()
	}

	companion object {
		@JvmStatic
		fun newInstance(title: String, msg: String,
						listener: Listener?): SuccessDialogFragment {
			return SuccessDialogFragment().apply {
				arguments = Bundle().apply {
					putString("title", title)
					putString("msg", msg)
				}
				this.listener = listener
			}
		}
	}
}
