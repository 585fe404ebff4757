/*
 * Shows a booking note in an inflated text view and sends taps on that text to one stored
 * listener.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.R

class BookingNotes @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var clickListener: OnClickListener? = null

    /**
     * A null note shows as empty text but is kept as null, and the initial empty value skips the
     * setter.
     */
    var note: String? = ""
        set(note) {
            findViewById<TextView>(R.id.text_booking_notes).text = note ?: ""
            field = note
        }


    init {

        inflate(context, R.layout.view_booking_notes, this)

        findViewById<TextView>(R.id.text_booking_notes).setOnClickListener { clickListener?.onClick(it) }
    }

    /**
     * Keeps the listener instead of giving it to the layout, so only taps on the note text reach
     * it.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }
}
