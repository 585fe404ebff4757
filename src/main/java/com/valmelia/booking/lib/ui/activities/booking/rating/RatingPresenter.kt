/*
 * Decides what a rating page shows after a rating or comment change. It holds the comment as a
 * single string shared by every page this presenter serves.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

class RatingPresenter(private val questionCount: Int) {

    private var comment: String = ""

    fun setComment(comment: String, ratingView: RatingView2) {
        this.comment = comment
        ratingView.setAddCommentVisible(false)
        ratingView.showComment(comment)
    }

    fun requestComment(ratingView: RatingView2) {
        ratingView.openCommentInput(comment)
    }

    fun applyRating(position: Int, rating: Int, failRating: Int, ratingView: RatingView2) {
        // Zero means unrated and leaves the view unchanged.
        if (rating == 0) return
        val isLast = position == questionCount - 1
        // With failRating 3 on the last of three pages, rating 4 shows only the checked mark and
        // rating 2 only the reasons; on earlier pages rating 4 shows the driver instead of the
        // checked mark.
        val isFail: Boolean = rating > failRating
        ratingView.setCheckedVisible(isLast && isFail)
        ratingView.setDriverVisible(!isLast && isFail)
        ratingView.setFailReasonsVisible(!isFail)
        if (comment.isNotBlank()) {
            ratingView.showComment(comment)
            ratingView.setAddCommentVisible(false)
        } else {
            ratingView.hideCommentContainer()
            ratingView.setAddCommentVisible(true)
        }
    }

    fun restoreRating(position: Int, rating: Int, failRating: Int, ratingView: RatingView2) =
        applyRating(position, rating, failRating, ratingView)
}
