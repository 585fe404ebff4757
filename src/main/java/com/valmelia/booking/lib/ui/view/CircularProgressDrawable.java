/*
 * Draws an indeterminate circular spinner: a foreground arc grows and shrinks while the whole
 * pattern rotates, over a background arc that fills the rest of the circle. Two repeating
 * ObjectAnimators drive it through the angle and arc properties, whose setters store the value and
 * call invalidateSelf so the host redraws. Each repeat of the sweep animation flips between
 * growing and shrinking. start and stop gate both animators on the running flag, and the drawable
 * only appears once the host has given it bounds and a callback.
 */
package com.valmelia.booking.lib.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {

	private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
	private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	private final RectF arcBounds = new RectF();
	private boolean running;
	private ObjectAnimator rotationAnimator;
	private ObjectAnimator sweepAnimator;
	/**
	 * Offset subtracted from the rotation angle in draw; it advances by 30 degrees each time the
	 * arc starts growing, so successive cycles begin further round the circle.
	 */
	private float startAngle;
	/**
	 * True while the arc grows from 15 degrees at a fixed start; false while it shrinks, its start
	 * moving forward toward the far end.
	 */
	private boolean reverse;
	private float angle;
	private float arcLength;
	private float strokeWidth;
	private Paint frontPaint;
	private Paint backPaint;

	public CircularProgressDrawable(int foregroundColor, float strokeWidth) {
		this(foregroundColor, strokeWidth, 0x19ffffff);
	}

	public CircularProgressDrawable(int foregroundColor, float strokeWidth, int backgroundColor) {
		this.strokeWidth = strokeWidth;
		frontPaint = createPaint(foregroundColor, strokeWidth);
		backPaint = createPaint(backgroundColor, strokeWidth);
		setupAnimations();
	}

	private void setupAnimations() {
		// With only an end value, the animator reads its start through angleProperty when started,
		// so the first run goes from 0 to 360 degrees every 2 seconds at constant speed.
		rotationAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360f);
		rotationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
		rotationAnimator.setDuration(2000);
		rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
		rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);

		// The arc length runs from 0 to 330, which is 360 minus two 15-degree margins, every 600
		// ms and slows toward the end; the 15-degree minimum in draw keeps a visible arc at both
		// extremes.
		sweepAnimator = ObjectAnimator.ofFloat(this, arcProperty, 360 - 15 - 15);
		sweepAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
		sweepAnimator.setDuration(600);
		sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
		sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
		sweepAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Flipping the phase on every restart is what keeps the arc from jumping back to
				// its initial length when the animator restarts at 0.
				advanceSweep();
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
	}

	/**
	 * At the end of a shrink cycle the arc starts at angle - startAngle + 330 with sweep 15. After
	 * startAngle advances by 30, the new grow cycle starts at angle - startAngle - 30 with sweep
	 * 15, the same spot modulo 360, so the handover is seamless. From grow to shrink no advance is
	 * needed, since both phases start at angle - startAngle with sweep 345 there.
	 */
	private void advanceSweep() {
		reverse = !reverse;
		if (reverse) {
			startAngle = (startAngle + 30) % 360;
		}
	}

	/**
	 * A stroke-only paint, so drawArc below draws a ring segment strokeWidth wide rather than a
	 * filled wedge.
	 */
	public Paint createPaint(int color, float strokeWidth) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		return paint;
	}

	public float getAngle() {
		return angle;
	}

	public float getArcLength() {
		return arcLength;
	}

	@Override
	public void draw(Canvas canvas) {
		// Example, not reversed, with angle 90, startAngle 30 and arcLength 100: the front arc
		// starts at 160 and sweeps 245 degrees, and the back arc covers the remaining 115 degrees
		// from 405. Front and back sweeps always add up to 360.
		float startAngle = angle - this.startAngle;
		float sweepAngle;
		if (reverse) {
			sweepAngle = 15 + arcLength;
		} else {
			startAngle = startAngle + arcLength;
			sweepAngle = 360 - arcLength - 15;
		}
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, frontPaint);
		canvas.drawArc(arcBounds, startAngle + sweepAngle, 360 - sweepAngle, false, backPaint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidateSelf();
	}

	public void setArcLength(float arcLength) {
		this.arcLength = arcLength;
		invalidateSelf();
	}

	/**
	 * Only the foreground arc takes the filter; the background paint keeps its own color.
	 */
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		frontPaint.setColorFilter(colorFilter);
	}

	@Override
	public boolean isRunning() {
		return this.running;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Insets the arc by half the stroke plus half a pixel so the stroke stays inside the
		// bounds; for example, bounds 0 to 100 with stroke 12 give an arc rectangle from 6.5 to
		// 93.5.
		arcBounds.left = bounds.left + strokeWidth / 2f + .5f;
		arcBounds.right = bounds.right - strokeWidth / 2f - .5f;
		arcBounds.top = bounds.top + strokeWidth / 2f + .5f;
		arcBounds.bottom = bounds.bottom - strokeWidth / 2f - .5f;
	}

	/**
	 * As with the color filter, only the foreground paint changes alpha.
	 */
	@Override
	public void setAlpha(int alpha) {
		frontPaint.setAlpha(alpha);
	}

	/**
	 * These property fields are initialized before the constructor body runs, so setupAnimations
	 * can hand them to the animators even though they are declared further down.
	 */
	private Property<CircularProgressDrawable, Float> angleProperty = new Property<CircularProgressDrawable, Float>(Float.class, "angle") {

		@Override
		public Float get(CircularProgressDrawable drawable) {
			return drawable.getAngle();
		}

		@Override
		public void set(CircularProgressDrawable drawable, Float value) {
			drawable.setAngle(value);
		}
	};

	private Property<CircularProgressDrawable, Float> arcProperty = new Property<CircularProgressDrawable, Float>(Float.class, "arc") {

		@Override
		public Float get(CircularProgressDrawable drawable) {
			return drawable.getArcLength();
		}

		@Override
		public void set(CircularProgressDrawable drawable, Float value) {
			drawable.setArcLength(value);
		}
	};

	@Override
	public void start() {
		// The running guard keeps a second start from restarting the animators mid-cycle; stop
		// cancels them but leaves angle, arcLength and phase where they were.
		if (isRunning()) {
			return;
		}
		running = true;
		rotationAnimator.start();
		sweepAnimator.start();
		invalidateSelf();
	}

	@Override
	public void stop() {
		if (!isRunning()) {
			return;
		}
		running = false;
		rotationAnimator.cancel();
		sweepAnimator.cancel();
		invalidateSelf();
	}
}
