/*
 * Footer row of the booking list. show and hide switch only the inner container between visible
 * and gone, so the row keeps its place in the list while its content appears or disappears.
 */
package com.valmelia.booking.lib.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.valmelia.booking.R

class FooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_footer, parent, false)) {
    private val container: FrameLayout = this.itemView.findViewById(R.id.container)

    fun hide() {
        this.container.visibility = View.GONE
    }

    fun show() {
        this.container.visibility = View.VISIBLE
    }
}
