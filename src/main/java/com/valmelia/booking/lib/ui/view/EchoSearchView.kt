/*
 * Shows search text and switches the search container between a clickable look and a plain one.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.R
import com.valmelia.booking.lib.utils.view.removeBackground

class EchoSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The setter writes each new value into the inflated text view, but the initial empty value
     * skips the setter.
     */
    var searchText: String = ""
        set(value) {
            findViewById<TextView>(R.id.text_search).text = value
            field = value
        }

    /**
     * The initializer skips this setter, so until the first assignment the icon and background are
     * as the layout defines them. Example: assigning false makes the view not clickable, hides the
     * icon with GONE and removes the container background.
     */
    var searchClickable: Boolean = true
        set(value) {
            setClickable(value)
            findViewById<ImageView>(R.id.search_icon).visibility = if (value) View.VISIBLE else View.GONE
            if (value) {
                findViewById<LinearLayout>(R.id.container_search_view).setBackgroundResource(R.drawable.search_background)
            } else {
                findViewById<LinearLayout>(R.id.container_search_view).removeBackground()
            }
            field = value
        }

    init {
        inflate(context, R.layout.view_echo_search_layout, this)
    }
}
