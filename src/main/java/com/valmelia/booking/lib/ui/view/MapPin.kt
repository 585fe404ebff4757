/*
 * Renders a map marker whose look switches between loading, available, available-with-times and
 * not-available states. Each state method directly sets the visibility of the progress bar, the
 * two text lines, the favourite icon and the not-available sign. The available and not-available
 * paths also swap the pin background and icon, so whichever state call ran last decides what is
 * shown. Views are looked up by id on every call rather than cached.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valmelia.booking.R

class MapPin @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_map_pin, this)
        findViewById<RelativeLayout>(R.id.pin_layout).background = ContextCompat.getDrawable(context, R.drawable.pin_background)
        // Turning horizontal scrolling off lets the bottom text wrap onto further lines instead of
        // running past the pin.
        findViewById<AppCompatTextView>(R.id.pin_bottom_text).setHorizontallyScrolling(false)
    }

    /**
     * Shared by markAvailable (true) and markAvailableWithTimes (false). It first resets the
     * background and icon that showNotAvailable replaces, then shows either the favourite icon or
     * the two text lines, never both.
     */
    private fun setAvailable(isAvailable: Boolean) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.pin_layout).background = ContextCompat.getDrawable(context, R.drawable.pin_background)
        findViewById<ImageView>(R.id.pin_icon).setImageResource(R.drawable.available_pin_icon)
        if (isAvailable) {
            findViewById<ImageView>(R.id.iv_favorite).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pin_top_text).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.pin_bottom_text).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_favorite).visibility = View.GONE
            findViewById<TextView>(R.id.pin_top_text).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.pin_bottom_text).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_not_available_sign).visibility = View.GONE
    }

    /**
     * Hides only the spinner; the text lines, icons and background keep whatever the previous
     * state call set.
     */
    fun hideProgress() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }

    fun markAvailableWithTimes() {
        setAvailable(false)
    }

    fun showNotAvailable() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.pin_layout).background = ContextCompat.getDrawable(context, R.drawable.not_available_pin_background)
        findViewById<ImageView>(R.id.pin_icon).setImageResource(R.drawable.not_available_pin_icon)
        findViewById<TextView>(R.id.pin_top_text).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.pin_bottom_text).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_not_available_sign).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_favorite).visibility = View.GONE
    }

    fun markAvailable() {
        setAvailable(true)
    }

    /**
     * Leaves the background and pin icon untouched, so a pin set to loading after showNotAvailable
     * keeps the not-available background.
     */
    fun showLoading() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.pin_top_text).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.pin_bottom_text).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_not_available_sign).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_favorite).visibility = View.GONE
    }

    /**
     * Sets the text only. Visibility is left to the state methods, and of those only
     * markAvailableWithTimes shows this line.
     */
    fun setBottomText(text: String) {
        findViewById<TextView>(R.id.pin_bottom_text).text = text
    }

    fun setTopText(text: String) {
        findViewById<TextView>(R.id.pin_top_text).text = text
    }
}
