/*
 * Animates a photo view between a thumbnail's bounds and the full bounds of the container passed
 * to the constructor. prepare measures both rects, stretches the thumbnail rect to the container's
 * aspect ratio, stores the scale and starts zoomOut, which grows the image to full size; tapping
 * the image runs zoomIn, which shrinks it back and restores the thumbnail. Both animations read
 * thumbnailRect and scale, so prepare must run first.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class ThumbnailZoomAnimator {

	private View view;
	private Rect thumbnailRect;
	/**
	 * Ratio of thumbnail size to container size, below 1 when the thumbnail is smaller; the image
	 * is drawn at this scale when it sits at the thumbnail's bounds.
	 */
	private float scale;

	private AnimatorSet animator;
	private boolean zoomed;

	public ThumbnailZoomAnimator(View view) {
		this.view = view;
	}

	public void prepare(final View view, final ImageView imageView) {
		if (animator != null) {
			animator.cancel();
		}
		thumbnailRect = new Rect();

		final Rect globalRect = new Rect();
		final Point offset = new Point();

		view.getGlobalVisibleRect(thumbnailRect);
		// offset receives the container's top-left in window coordinates; subtracting it from both
		// rects puts them in the container's own coordinates.
		this.view.getGlobalVisibleRect(globalRect, offset);

		thumbnailRect.offset(-offset.x, -offset.y);
		globalRect.offset(-offset.x, -offset.y);

		float finalPhotoAspect = (float) globalRect.width() / globalRect.height();
		float initialPhotoAspect = (float) thumbnailRect.width() / thumbnailRect.height();

		// Stretch the start bounds so they keep the aspect ratio of the final bounds
		if (finalPhotoAspect > initialPhotoAspect) {
			// Example: container 2000x1000 and thumbnail 100x100 give aspects 2 and 1, so scale =
			// 100/1000 = 0.1 and delta = (200 - 100)/2 = 50, widening the rect to 200x100.
			scale = (float) thumbnailRect.height() / globalRect.height();
			float delta = ((scale * globalRect.width()) - thumbnailRect.width()) / 2;
			thumbnailRect.left -= delta;
			thumbnailRect.right += delta;
		} else {
			// Example: container 1000x2000 and thumbnail 100x100 give scale = 100/1000 = 0.1 and
			// delta = (200 - 100)/2 = 50, so the rect grows to 100x200; Rect edges are ints, so
			// any fraction of delta is dropped.
			scale = (float) thumbnailRect.width() / globalRect.width();
			float delta = ((scale * globalRect.height()) - thumbnailRect.height()) / 2;
			thumbnailRect.top -= delta;
			thumbnailRect.bottom += delta;
		}
		zoomOut(view, imageView, globalRect);
		imageView.setOnClickListener(v -> this.onThumbnailClick(view, imageView, v));
	}

	private void onThumbnailClick(View view, ImageView imageView, View v) {
		zoomIn(view, imageView);
	}

	public void zoomIn(final View view, final ImageView imageView) {
		if (animator != null) {
			animator.cancel();
		}
		AnimatorSet set = new AnimatorSet();
		// Only end values are given, so the shrink starts wherever the image currently is, even
		// partway through zoomOut.
		set.play(ObjectAnimator.ofFloat(imageView, View.X, thumbnailRect.left))
				.with(ObjectAnimator.ofFloat(imageView, View.Y, thumbnailRect.top))
				.with(ObjectAnimator.ofFloat(imageView, View.SCALE_X, scale))
				.with(ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scale));
		set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				resetState(view, imageView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				resetState(view, imageView);
			}
		});
		set.start();
		animator = set;
	}

	private void resetState(View view, ImageView imageView) {
		zoomed = false;
		view.setAlpha(1);
		imageView.setVisibility(View.GONE);
		animator = null;
	}

	public void zoomOut(final View view, final ImageView imageView, Rect destRect) {
		view.setAlpha(0);
		imageView.setVisibility(View.VISIBLE);
		// A top-left pivot makes scaling grow from the same corner that the X and Y animations
		// position.
		imageView.setPivotX(0);
		imageView.setPivotY(0);
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(imageView, View.X, thumbnailRect.left, destRect.left))
				.with(ObjectAnimator.ofFloat(imageView, View.Y, thumbnailRect.top, destRect.top))
				.with(ObjectAnimator.ofFloat(imageView, View.SCALE_X, scale, 1f))
				.with(ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scale, 1f));
		set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				zoomed = true;
				animator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animator = null;
			}
		});
		set.start();
		animator = set;
	}

	public boolean isZoomed() {
		return zoomed;
	}

	private Resources getResources() {
		return view.getResources();
	}
}
