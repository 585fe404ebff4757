/*
 * Extends Glide's RequestOptions so that every chained option call returns GlideOptions instead of
 * the base type, which keeps fluent chains typed to this class. Static factory methods start a
 * chain from a fresh instance. The six argument-free factories build their instance once, make it
 * autoClone, and hand out that shared object on later calls. Each instance method overrides a base
 * method only to call super and cast the result back. The cast holds because the base returns this
 * object or a clone of it, and cloning keeps the runtime class.
 */
package com.valmelia.booking.lib.services;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * These are the shared presets for the argument-free factories, and each stays null until its
   * factory first runs. Because they are autoCloned, callers that chain more options onto one get
   * a copy, and the stored preset is left unchanged.
   */
  private static GlideOptions fitCenterTransform0;
  private static GlideOptions centerInsideTransform1;
  private static GlideOptions centerCropTransform2;
  private static GlideOptions circleCropTransform3;
  private static GlideOptions noTransformation4;
  private static GlideOptions noAnimation5;

  /**
   * Factories that take an argument build a new instance on every call, since the result depends
   * on the argument. Only the argument-free presets are cached.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions bitmapTransform(@android.support.annotation.NonNull Transformation<Bitmap> transformation) {
    return new GlideOptions().transform(transformation);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions centerCropTransform() {
    if (centerCropTransform2 == null) {
      // autoClone makes later option calls on this shared instance work on a copy. For example,
      // centerCropTransform().circleCrop() returns a new object, and the next
      // centerCropTransform() still returns center-crop only.
      centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropTransform2;
  }

  @android.support.annotation.CheckResult
  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideTransform1;
  }

  @android.support.annotation.CheckResult
  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropTransform3;
  }

  /**
   * Sets the resource class the load decodes to, such as Bitmap or Drawable.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions decodeTypeOf(@android.support.annotation.NonNull Class<?> resourceClass) {
    return new GlideOptions().decode(resourceClass);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions diskCacheStrategyOf(@android.support.annotation.NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions downsampleOf(@android.support.annotation.NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions encodeFormatOf(@android.support.annotation.NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  /**
   * The quality must lie between 0 and 100, as the IntRange annotation states. It applies when
   * bitmaps are encoded, together with the format chosen through encodeFormatOf.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions encodeQualityOf(@android.support.annotation.IntRange(
      from = 0,
      to = 100
  ) int quality) {
    return new GlideOptions().encodeQuality(quality);
  }

  /**
   * Takes a drawable resource id to show when the load fails. The overload below takes a Drawable
   * instance, which may be null.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions errorOf(@android.support.annotation.DrawableRes int resourceId) {
    return new GlideOptions().error(resourceId);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions errorOf(@android.support.annotation.Nullable Drawable drawable) {
    return new GlideOptions().error(drawable);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions fitCenterTransform() {
    if (fitCenterTransform0 == null) {
      fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterTransform0;
  }

  @android.support.annotation.CheckResult
  public static GlideOptions formatOf(@android.support.annotation.NonNull DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  /**
   * The frame time is given in microseconds and must be 0 or more. It picks the frame taken from a
   * video source.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions frameOf(@android.support.annotation.IntRange(
      from = 0
  ) long frameTimeMicros) {
    return new GlideOptions().frame(frameTimeMicros);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions noAnimation() {
    if (noAnimation5 == null) {
      noAnimation5 = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimation5;
  }

  @android.support.annotation.CheckResult
  public static GlideOptions noTransformation() {
    if (noTransformation4 == null) {
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformation4;
  }

  /**
   * Sets one typed option to a value; the generic T ties the value's type to the option's type.
   */
  @android.support.annotation.CheckResult
  public static <T> GlideOptions option(@android.support.annotation.NonNull Option<T> option,
      @android.support.annotation.NonNull T value) {
    return new GlideOptions().set(option, value);
  }

  /**
   * A single size is used for both width and height, so overrideOf(200) matches overrideOf(200,
   * 200).
   */
  @android.support.annotation.CheckResult
  public static GlideOptions overrideOf(int size) {
    return new GlideOptions().override(size);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions().override(width, height);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions placeholderOf(@android.support.annotation.Nullable Drawable drawable) {
    return new GlideOptions().placeholder(drawable);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions placeholderOf(@android.support.annotation.DrawableRes int resourceId) {
    return new GlideOptions().placeholder(resourceId);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions priorityOf(@android.support.annotation.NonNull Priority priority) {
    return new GlideOptions().priority(priority);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions signatureOf(@android.support.annotation.NonNull Key signature) {
    return new GlideOptions().signature(signature);
  }

  /**
   * The multiplier must lie between 0.0 and 1.0 and scales the target size before loading. For
   * example, 0.5 on a 400 by 300 target loads the image at 200 by 150.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions sizeMultiplierOf(@android.support.annotation.FloatRange(
      from = 0.0,
      to = 1.0
  ) float sizeMultiplier) {
    return new GlideOptions().sizeMultiplier(sizeMultiplier);
  }

  @android.support.annotation.CheckResult
  public static GlideOptions skipMemoryCacheOf(boolean skip) {
    return new GlideOptions().skipMemoryCache(skip);
  }

  /**
   * The timeout is given in milliseconds.
   */
  @android.support.annotation.CheckResult
  public static GlideOptions timeoutOf(int timeoutMs) {
    return new GlideOptions().timeout(timeoutMs);
  }

  /**
   * Merges the options of another request into this one. The result is cast back so that a merged
   * chain can continue as GlideOptions.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions apply(@android.support.annotation.NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * Returning GlideOptions here is what lets the static factories store the result of autoClone in
   * their GlideOptions fields.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  @android.support.annotation.NonNull
  @android.support.annotation.CheckResult
  @Override
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @android.support.annotation.NonNull
  @android.support.annotation.CheckResult
  @Override
  public GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions decode(@android.support.annotation.NonNull Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions disallowHardwareConfig() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions diskCacheStrategy(@android.support.annotation.NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @android.support.annotation.NonNull
  @android.support.annotation.CheckResult
  @Override
  public GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @android.support.annotation.NonNull
  @android.support.annotation.CheckResult
  @Override
  public GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions downsample(@android.support.annotation.NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions encodeFormat(@android.support.annotation.NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions encodeQuality(
      @android.support.annotation.IntRange(from = 0, to = 100) int quality) {
    return (GlideOptions) super.encodeQuality(quality);
  }

  @android.support.annotation.NonNull
  @android.support.annotation.CheckResult
  @Override
  public GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions format(@android.support.annotation.NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions frame(@android.support.annotation.IntRange(from = 0) long frameTimeMicros) {
    return (GlideOptions) super.frame(frameTimeMicros);
  }

  /**
   * After lock, the base class refuses further changes to this instance. autoClone also locks the
   * instance, but it switches later changes onto a copy.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  /**
   * With the flag true, a load succeeds only when the resource is already cached and never fetches
   * from the source.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  /**
   * The optional variants ignore resource types the transformation does not know, where the
   * non-optional centerCrop, fitCenter and the others fail on them.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions priority(@android.support.annotation.NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @android.support.annotation.NonNull
  @Override
  public <Y> GlideOptions set(@android.support.annotation.NonNull Option<Y> option,
      @android.support.annotation.NonNull Y value) {
    return (GlideOptions) super.set(option, value);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions signature(@android.support.annotation.NonNull Key signature) {
    return (GlideOptions) super.signature(signature);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions sizeMultiplier(
      @android.support.annotation.FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions theme(@android.support.annotation.NonNull Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions timeout(int timeoutMs) {
    return (GlideOptions) super.timeout(timeoutMs);
  }

  @android.support.annotation.NonNull
  @SuppressWarnings(value = {
      "unchecked",
      "varargs"
  })
  @Deprecated
  @SafeVarargs
  @android.annotation.SuppressLint(value = {
      "CheckResult",
      "DeprecatedMethod"
  })
  @Override
  public final GlideOptions transforms(@android.support.annotation.NonNull Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  /**
   * Object cloning keeps the runtime class, so the copy is still a GlideOptions and the cast
   * holds.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions error(@android.support.annotation.Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions fallback(@android.support.annotation.Nullable Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions optionalTransform(@android.support.annotation.NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  /**
   * The width and height override the size the target would report. overrideOf(int, int) starts a
   * chain with this call.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions placeholder(@android.support.annotation.Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions error(@android.support.annotation.DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions fallback(@android.support.annotation.DrawableRes int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  /**
   * The optional transformation is applied only to the given resource class. That class and the
   * transformation share the type Y, so a mismatched pair does not compile.
   */
  @android.support.annotation.NonNull
  @Override
  public <Y> GlideOptions optionalTransform(@android.support.annotation.NonNull Class<Y> resourceClass,
      @android.support.annotation.NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.optionalTransform(resourceClass, transformation);
  }

  @android.support.annotation.NonNull
  @Override
  public GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  @android.support.annotation.NonNull
  @android.support.annotation.CheckResult
  @Override
  public GlideOptions placeholder(@android.support.annotation.DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  /**
   * Applies a single bitmap transformation. The varargs overload below applies several
   * transformations in the order they are given.
   */
  @android.support.annotation.NonNull
  @Override
  public GlideOptions transform(@android.support.annotation.NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @android.support.annotation.NonNull
  @SuppressWarnings(value = {
      "unchecked",
      "varargs"
  })
  @SafeVarargs
  @Override
  public final GlideOptions transform(@android.support.annotation.NonNull Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transform(transformations);
  }

  /**
   * Applies the transformation to the given resource class only. The shared type Y keeps the class
   * and the transformation consistent.
   */
  @android.support.annotation.NonNull
  @Override
  public <Y> GlideOptions transform(@android.support.annotation.NonNull Class<Y> resourceClass,
      @android.support.annotation.NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.transform(resourceClass, transformation);
  }
}
