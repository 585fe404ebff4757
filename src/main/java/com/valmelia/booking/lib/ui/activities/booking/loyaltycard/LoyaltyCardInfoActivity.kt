/*
 * Displays one loyalty card's number, formatted balance, program name and program description. The
 * card arrives as a Parcelable extra that createIntent puts in and onCreate reads back.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder
import com.valmelia.booking.lib.utils.view.setUpToolbar
import com.valmelia.booking.resources.ResourceIds
import com.valmelia.booking.resources.StringResourceIds
import com.valmelia.booking.resources.ViewResourceIds
import com.valmelia.booking.activity.ViewCacheBase

class LoyaltyCardInfoActivity : ViewCacheBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResourceIds.activity_loyalty_card_info)

        val toolbar = findViewById<EchoToolbar>(ResourceIds.echoToolbar)
        setUpToolbar(toolbar, StringResourceIds.loyaltyCardTitle)

        // Without the extra nothing is filled in, and the text views keep their layout contents.
        val loyaltyCard = intent.getParcelableExtra<LoyaltyCard?>(EXTRA_LOYALTY_CARD)
        loyaltyCard?.let {
            // The number is inserted into the cardNumberFormat string resource, and the balance
            // goes through the shared price formatter.
            findViewById<TextView>(ResourceIds.textNumber).text = getString(StringResourceIds.cardNumberFormat, it.number)
            findViewById<TextView>(ResourceIds.textBalance).text = BookingFormatterHolder.getInstance().formatUtilities.formatPrice(it.balance)
            findViewById<TextView>(ResourceIds.textProgramName).text = it.programName
            findViewById<TextView>(ResourceIds.textProgramDescription).text = it.programDescription
        }
    }

    companion object {

        private val EXTRA_LOYALTY_CARD = "loyalty_card"

        @JvmStatic
        fun createIntent(context: Context, loyaltyCard: LoyaltyCard): Intent {
            // The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
            // onCreate.
            return Intent(context, LoyaltyCardInfoActivity::class.java)
                .putExtra(EXTRA_LOYALTY_CARD, loyaltyCard as Parcelable)
        }
    }
}
