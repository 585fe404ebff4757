/*
 * Outside observers told which page index changed and to what.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

interface ReasonsRatingListener {
    fun onRatingChanged(index: Int, rating: Int)
    fun onCommentEntered(index: Int, comment: String)
    fun onReasonSelected(index: Int, reason: String)
}
