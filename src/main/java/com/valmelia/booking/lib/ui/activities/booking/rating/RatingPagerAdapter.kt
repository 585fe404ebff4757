/*
 * Pager adapter that builds one rating page per question type up front, in list order, and keeps
 * them for the adapter's lifetime. All pages share one presenter sized to the question count and
 * one list of outside listeners. Each page gets its own QuestionListener holding its index.
 * Listeners added later still receive events, because QuestionListener reads the list at each
 * event.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.valmelia.booking.lib.model.RatingQuestionType
import com.valmelia.booking.lib.ui.adapters.FragmentPagerBase

class RatingPagerAdapter(
    fragmentManager: FragmentManager,
    questionTypes: List<RatingQuestionType>,
    driverName: String,
    driverPhoto: ByteArray?,
    vehicleName: String
)
    : FragmentPagerBase<Fragment>(fragmentManager) {

    internal val reasonsRatingListeners: ArrayList<ReasonsRatingListener> = arrayListOf()

    internal val presenter = RatingPresenter(questionTypes.size)
    private val questionListeners: List<QuestionListener> =
        questionTypes.mapIndexed { i, it -> QuestionListener(i, it, this, driverPhoto, driverName, vehicleName)}
    private val fragments: List<Fragment> =
        questionTypes.mapIndexed { i, it -> RatingWithReasonsViewFragment.create(it.title, it.reasons ?: listOf(), questionListeners[i])}

    override fun getCount(): Int = fragments.size

    override fun createFragment(i: Int): Fragment = fragments[i]

    /**
     * A page the system restored after recreation is found by its tag instead of created, so it
     * gets its listener here.
     */
    override fun instantiateItem(container: ViewGroup, i: Int): Any = super.instantiateItem(container, i)
        .also { (it as RatingWithReasonsViewFragment).listener = questionListeners[i] }

    fun addReasonsRatingListener(reasonsRatingListener: ReasonsRatingListener) {
        reasonsRatingListeners.add(reasonsRatingListener)
    }

}
