/*
 * Animates View height and alpha with ValueAnimators. Height animations write each animated Int
 * into layoutParams.height through applyHeight and pass every frame to an optional update
 * listener. Expansions first measure the view's natural height, while collapses start from its
 * current height. Fades drive alpha between 0 and 1 and switch visibility at the matching end.
 */
@file:JvmName("ViewAnimationsKt")

package com.valmelia.booking.lib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

fun collapse(view: View) = collapseAnimated(view, null)

fun collapseAnimated(view: View, listener: ValueAnimator.AnimatorUpdateListener?) {
    // Ends with a fixed height of 0 while visibility is left unchanged.
    val startingHeight = view.height
    val animator = ValueAnimator.ofInt(startingHeight, 0)
    animator.addUpdateListener {
        applyHeight(it, view)
        listener?.onAnimationUpdate(it)
    }
    animator.start()
}

fun expandIfNeeded(view: View, onlyIfNeeded: Boolean = false) =
        measureAndExpand(view, null, onlyIfNeeded)

fun expand(view: View) = expandIfNeeded(view)

fun expandWithListener(view: View, listener: ValueAnimator.AnimatorUpdateListener?) =
        measureAndExpand(view, listener, false)

fun fadeIn(view: View) {
    val animator = ValueAnimator.ofFloat(0f, 1f)
    animator.addUpdateListener {
        view.alpha = it.animatedValue as Float
    }
    animator.addListener(object: AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // Made visible at the start so the alpha ramp can be seen.
            view.visibility = View.VISIBLE
        }
    })
    animator.start()
}

fun fadeOut(view: View) {
    val animator = ValueAnimator.ofFloat(1f, 0f)
    animator.addUpdateListener {
        view.alpha = it.animatedValue as Float
    }
    animator.addListener(object: AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // INVISIBLE, not GONE, so the view keeps its layout space.
            view.visibility = View.INVISIBLE
        }
    })
    animator.start()
}

private fun applyHeight(animator: ValueAnimator, view: View) {
    val layoutParams = view.layoutParams
    // The cast holds because both height animators are built with ofInt.
    layoutParams.height = animator.animatedValue as Int
    view.layoutParams = layoutParams
}

/**
 * measureAndExpand
 * start view animation which changes layoutParams.height of [view]
 * to value of measured height of this [view]
 *
 * @param view view which will be expanded
 * @param listener nullable parameter of AnimationUpdateListener to be invoked
 *                 with value of measured height
 */
private fun measureAndExpand(view: View, listener: ValueAnimator.AnimatorUpdateListener?, onlyIfNeeded: Boolean) {
    val context = view.context
    val resources = context.resources
    val displayMetrics = resources.displayMetrics
    // Width is capped at the screen width and height is unconstrained, so measuredHeight is the
    // full content height.
    view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

    if (onlyIfNeeded && view.height == view.measuredHeight) return

    // Always starts from 0, even when already partly open; a measured 120 animates 0 to 120 and
    // leaves a fixed height of 120.
    val animator = ValueAnimator.ofInt(0, view.measuredHeight)
    animator.addUpdateListener {
        applyHeight(it, view)
        listener?.onAnimationUpdate(it)
    }
    animator.start()
}
