/*
 * A Serializable button with a label, an integer click code and a positive flag that defaults to
 * true.
 */
package com.valmelia.booking.lib.ui.view

import java.io.Serializable

data class ButtonItem @JvmOverloads constructor(
        val text: String,
        val onClickCode: Int,
        val positive: Boolean = true) : Serializable
