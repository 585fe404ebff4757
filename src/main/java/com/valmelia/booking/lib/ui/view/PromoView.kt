/*
 * Shows a promo block in one of two forms: an add prompt, or a header, separator, promo text and
 * description. Each text line is hidden when it has no content.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.R
import com.valmelia.booking.lib.utils.view.setVisible

class PromoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_promo, this)
    }

    /**
     * Passing true shows only the add prompt. Passing false hides the prompt and shows the four
     * detail views, which also re-shows any line the setters below had hidden.
     */
    fun setAddMode(add: Boolean) = with(this) {
        findViewById<TextView>(R.id.text_promo_add).setVisible(add)
        findViewById<TextView>(R.id.text_promo_header).setVisible(!add)
        findViewById<View>(R.id.header_separator).setVisible(!add)
        findViewById<TextView>(R.id.text_promo).setVisible(!add)
        findViewById<TextView>(R.id.text_promo_description).setVisible(!add)
    }

    fun setPromoDescriptionText(text: String?) {
        if (text.isNullOrBlank()) {
            findViewById<TextView>(R.id.text_promo_description).setVisible(false)
        } else {
            findViewById<TextView>(R.id.text_promo_description).text = text
        }
    }

    /**
     * Null, empty or whitespace-only text hides the line. Other text is set without changing
     * visibility, so a line hidden earlier stays hidden until setAddMode(false) is called.
     */
    fun setPromoText(text: String?) {
        if (text.isNullOrBlank()) {
            findViewById<TextView>(R.id.text_promo).setVisible(false)
        } else {
            findViewById<TextView>(R.id.text_promo).text = text
        }
    }

}
