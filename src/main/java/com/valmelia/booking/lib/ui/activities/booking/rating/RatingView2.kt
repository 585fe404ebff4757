/*
 * Display operations the presenter and listener drive on one rating page, implemented by
 * RatingWithReasonsViewFragment; each call acts on that page only.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

interface RatingView2 {
    fun setCheckedVisible(visible: Boolean)
    fun setVehicleName(name: String)
    fun setDriverVisible(visible: Boolean)
    fun openCommentInput(existComment: String)
    fun setAddCommentVisible(visible: Boolean)
    fun hideCommentContainer()
    fun setDriverPhoto(photo: ByteArray)
    fun showComment(comment: String)
    fun setFailReasonsVisible(visible: Boolean)
    fun setDriverName(name: String)
}
