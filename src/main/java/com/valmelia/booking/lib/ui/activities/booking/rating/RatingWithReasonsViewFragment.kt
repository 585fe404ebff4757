/*
 * One question page of the rating pager: it shows the question title, a star bar, a toggle list of
 * reasons and a comment area, and passes every user action to its RatingListener, which calls back
 * through RatingView2 to change what is visible. Title and reasons travel in the fragment
 * arguments, so they survive recreation, but the listener does not, so a page the system rebuilt
 * stays silent until the pager assigns it again. Comments are edited in InputActivity and come
 * back through onActivityResult. Each view getter looks up its view on every access and throws
 * through requireView if the page has no view.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valmelia.booking.R
import com.valmelia.booking.activity.BaseMvpFragment
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity
import com.valmelia.booking.lib.utils.view.setVisible
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.valmelia.booking.lib.ui.view.DriverView
import com.valmelia.booking.lib.ui.view.ToggleListView
import kotlin.math.ceil

class RatingWithReasonsViewFragment : BaseMvpFragment(), RatingView2 {

    companion object Factory {
        fun create(title: String, reasons: List<String>, listener: RatingListener): RatingWithReasonsViewFragment {
            val fragment = RatingWithReasonsViewFragment()
            fragment.listener = listener
            fragment.arguments = Bundle().apply {
                putString("extra_title", title)
                putStringArray("extra_reasons", reasons.toTypedArray())
            }
            return fragment
        }
    }

    /**
     * Set by create(), and by the pager again for a page that the system restored without it; such
     * a page hands its bound view and restored rating to the listener once it arrives.
     */
    var listener: RatingListener? = null
        set(value) {
            // A null old value with an existing view means the page was rebuilt and bound before
            // any listener was there, so the bind and the current rating are replayed to the new
            // listener.
            val restored = field == null && view != null
            field = value
            if (restored) {
                value?.onViewBound(this)
                value?.onRatingRestored(rating_bar.rating.toInt(), this)
            }
        }

    // The page's views, looked up in its layout (fragment_rating_with_reasons) by id.
    private val image_checked: ImageView get() = requireView().findViewById(R.id.image_checked)
    private val text_checked: TextView get() = requireView().findViewById(R.id.text_checked)
    private val driver: DriverView get() = requireView().findViewById(R.id.driver)
    private val add_comment: View get() = requireView().findViewById(R.id.add_comment)
    private val container_comment: View get() = requireView().findViewById(R.id.container_comment)
    private val text_question: TextView get() = requireView().findViewById(R.id.text_question)
    private val rating_bar: RatingBar get() = requireView().findViewById(R.id.rating_bar)
    private val fail_reasons: ToggleListView get() = requireView().findViewById(R.id.fail_reasons)
    private val text_comment: TextView get() = requireView().findViewById(R.id.text_comment)

    override fun setCheckedVisible(visible: Boolean) {
        image_checked.setVisible(visible)
        text_checked.setVisible(visible)
    }

    override fun setVehicleName(name: String) {
        driver.setVehicleName(name)
    }

    override fun setDriverVisible(visible: Boolean) {
        driver.setVisible(visible)
    }

    override fun openCommentInput(existComment: String) {
        // Opens the editor prefilled with the stored comment; the text returns in onActivityResult
        // under request code 9.
        startActivityForResult(
            InputActivity.newIntent(activity!!, getString(R.string.comment), existComment),
            9
        )
    }

    override fun setAddCommentVisible(visible: Boolean) {
        // INVISIBLE keeps the button's space in the layout, unlike hideCommentContainer, which
        // uses GONE.
        add_comment.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || requestCode != 9 || data == null) return
        // A result without the data extra is passed on as an empty comment.
        listener?.onCommentEntered(data.getStringExtra("data") ?: "", this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_rating_with_reasons, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text_question.text = arguments?.getString("extra_title") ?: ""
        rating_bar.setOnRatingBarChangeListener { ratingBar, _, fromUser ->
            if (fromUser) {
                // Rounds a partial touch up to whole stars, e.g. 3.5 becomes 4, and writes it back
                // to the bar; that write reports fromUser false, so it does not call the listener
                // a second time.
                val intRating = ceil(ratingBar.rating.toDouble()).toInt()
                ratingBar.rating = intRating.toFloat()
                listener?.onRatingSelected(intRating, this)
            }
        }

        fail_reasons.title = getString(R.string.what_didn_t_you_like)
        val reasons = arguments?.getStringArray("extra_reasons") ?: arrayOf()
        fail_reasons.addVariants(reasons.toList())
        fail_reasons.onSelectListener = { _, reason ->
            listener?.onReasonSelected(reason, this)
        }

        add_comment.setOnClickListener { listener?.onCommentRequested(this) }
        container_comment.setOnClickListener { listener?.onCommentRequested(this) }

        // Runs after the handlers above are set, so a listener that is already present can fill in
        // the driver details at once.
        listener?.onViewBound(this)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The RatingBar's own saved state brings back its value here, after onViewCreated, so the
        // presenter redraws the page for it; an unrated bar gives 0, which the presenter ignores.
        listener?.onRatingRestored(rating_bar.rating.toInt(), this)
    }

    override fun hideCommentContainer() {
        // GONE takes the comment area out of the layout until showComment makes it visible again.
        container_comment.visibility = View.GONE
    }

    override fun setDriverPhoto(photo: ByteArray) {
        driver.setDriverPhoto(photo)
    }

    override fun showComment(comment: String) {
        container_comment.visibility = View.VISIBLE
        text_comment.text = comment
    }

    override fun setFailReasonsVisible(visible: Boolean) {
        fail_reasons.setVisible(visible)
    }

    override fun setDriverName(name: String) {
        driver.setDriverName(name)
    }
}
