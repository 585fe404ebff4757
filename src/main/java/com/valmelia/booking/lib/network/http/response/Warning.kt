package com.valmelia.booking.lib.network.http.response

/**
 * A warning the user confirms or declines: its text and the two button labels.
 */
data class Warning(
        val warningMessage: String?,
        val positiveButton: String,
        val negativeButton: String
)
