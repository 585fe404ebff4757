/*
 * Ties one rating page to the shared pager state. Each instance is fixed to a page index and
 * question type. It passes the page's events, with the page's view, to the adapter's single
 * presenter. It repeats selections, comments and reasons, tagged with that index, to every
 * registered ReasonsRatingListener.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

import com.valmelia.booking.lib.model.RatingQuestionType

class QuestionListener(
    private val index: Int,
    private val type: RatingQuestionType,
    private val adapter: RatingPagerAdapter,
    private val driverPhoto: ByteArray?,
    private val driverName: String,
    private val vehicleName: String
) : RatingListener {

    override fun onCommentEntered(comment: String, ratingView: RatingView2) {
        adapter.presenter.setComment(comment, ratingView)
        adapter.reasonsRatingListeners.forEach { it.onCommentEntered(index, comment) }
    }

    override fun onViewBound(ratingView: RatingView2) {
        driverPhoto?.let { ratingView.setDriverPhoto(it) }
        ratingView.setDriverName(driverName)
        ratingView.setVehicleName(vehicleName)
    }

    override fun onRatingSelected(rating: Int, ratingView: RatingView2) {
        // failRating comes from this page's question type, so the presenter's visibility split can
        // differ from page to page.
        adapter.presenter.applyRating(index, rating, type.failRating, ratingView)
        adapter.reasonsRatingListeners.forEach { it.onRatingChanged(index, rating) }
    }

    override fun onCommentRequested(ratingView: RatingView2) {
        adapter.presenter.requestComment(ratingView)
    }

    override fun onRatingRestored(rating: Int, ratingView: RatingView2) {
        // Unlike onRatingSelected, a restored rating only redraws the view and is not passed to
        // the outside listeners.
        adapter.presenter.restoreRating(index, rating, type.failRating, ratingView)
    }

    override fun onReasonSelected(reason: String, ratingView: RatingView2) {
        adapter.reasonsRatingListeners.forEach { it.onReasonSelected(index, reason) }
    }
}
