/*
 * A Glide bitmap transformation that draws a border of one color around loaded images by
 * delegating to BitmapBorderUtils.addBorder.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BorderBitmapTransformation extends BitmapTransformation {

	private static final byte[] ID_BYTES = "com.valmelia.booking.lib.ui.view.BorderBitmapTransformation".getBytes(Key.CHARSET);
	private int borderColor;

	public BorderBitmapTransformation(Context context, int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * The cache key is the class name bytes followed by the 4 big-endian bytes of borderColor, so
	 * transformations with different border colors feed different input to the digest.
	 */
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / 8).putInt(borderColor);
		messageDigest.update(buffer.array());
	}

	/**
	 * The pool and the requested outWidth and outHeight are not used; the result size is whatever
	 * addBorder returns.
	 */
	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return BitmapBorderUtils.addBorder(toTransform, borderColor);
	}
}
