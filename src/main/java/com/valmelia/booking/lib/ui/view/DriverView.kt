/*
 * Shows a driver's name, photo and vehicle name from an inflated layout, each with its own setter
 * and visibility toggle. Every call looks up its child view by id again, so the setters hold no
 * state of their own.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valmelia.booking.R
import de.hdodenhof.circleimageview.CircleImageView

class DriverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_driver_layout, this)
    }

    fun setDriverName(name: String) {
        val nameView = findViewById<TextView>(R.id.text_driver_name)
        nameView.text = name
    }

    fun setDriverNameVisible(visible: Boolean) {
        val nameView = findViewById<TextView>(R.id.text_driver_name)
        // Hiding uses INVISIBLE rather than GONE, so the name keeps its space in the layout and
        // the views around it do not move.
        nameView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Glide decodes the raw bytes as a bitmap and loads it into the circular image, and Glide.with
     * ties the request to this view.
     */
    fun setDriverPhoto(photo: ByteArray) {
        Glide.with(this)
                .asBitmap()
                .load(photo)
                .into(findViewById<CircleImageView>(R.id.image_driver_photo))
    }

    fun setDriverPhotoVisible(visible: Boolean) {
        val photoView = findViewById<CircleImageView>(R.id.image_driver_photo)
        photoView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setVehicleName(name: String) {
        val vehicleNameView = findViewById<TextView>(R.id.text_vehicle_name)
        vehicleNameView.text = name
    }

    fun setVehicleNameVisible(visible: Boolean) {
        val vehicleNameView = findViewById<TextView>(R.id.text_vehicle_name)
        vehicleNameView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
