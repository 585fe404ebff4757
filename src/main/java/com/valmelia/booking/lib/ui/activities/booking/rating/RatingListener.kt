/*
 * Callbacks a rating page sends to its controller, each carrying the page's view so the receiver
 * can update it directly.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

interface RatingListener {
    fun onCommentEntered(comment: String, ratingView: RatingView2)
    fun onViewBound(ratingView: RatingView2)
    fun onRatingSelected(rating: Int, ratingView: RatingView2)
    fun onCommentRequested(ratingView: RatingView2)
    fun onRatingRestored(rating: Int, ratingView: RatingView2)
    fun onReasonSelected(reason: String, ratingView: RatingView2)
}
