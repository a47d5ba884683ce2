/*
 * A Glide BitmapTransformation that centre-crops to the target size and then rounds the corners
 * when the radius is positive. The radius is part of equality, hash and disk key, so each radius
 * is cached separately.
 */
package com.taltavel.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops a loaded picture to its centre and rounds its corners by the radius in px (0: square).
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Fixed prefix for the disk cache key and the hash; it has to change whenever transform's
     * output changes, or stale cached bitmaps are reused.
     */
    private static final String ID = "com.taltavel.widget.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // A radius of 0 or below returns the crop unchanged.
        return radius > 0 ? TransformationUtils.roundedCorners(pool, cropped, radius) : cropped;
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations when it looks up cached results, so two instances with
        // the same radius count as equal.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A radius of 12 writes the ID followed by "12" as UTF-8 bytes.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
