/*
 * Rounds selected corners of images loaded through Glide. transform first center-crops the bitmap
 * to the requested size. roundCrop then paints it through a shader into a same-sized ARGB_8888
 * bitmap as a rounded rectangle, and repaints a radius-sized square over each corner that should
 * stay sharp. The radius and the four corner flags feed the disk cache key, equals and hashCode
 * together, so transforms with the same settings share cache entries.
 */
package com.ixlalor.membership.sdk.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.Objects;

public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Default radius in pixels; the no-argument constructor rounds only the two top corners with
     * it.
     */
    private static final int DEFAULT_RADIUS = 12;
    private float radius;
    private boolean mTopLeft;
    private boolean mTopRight;
    private boolean mBottomLeft;
    private boolean mBottomRight;

    public GlideRoundTransform() {
        this(DEFAULT_RADIUS, true, true, false, false);
    }

    public GlideRoundTransform(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.radius = radius;
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomLeft = bottomLeft;
        mBottomRight = bottomRight;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    /**
     * Returns null when the crop gave null. The shader uses CLAMP, so the square patches below
     * redraw the source's own pixels rather than a flat color.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of the source's size and allocates a new one only if the pool
        // returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Paint over the corners that should stay square
        if (!mTopLeft) {
            rectF = new RectF(0, 0, radius, radius);
            canvas.drawRect(rectF, paint);
        }
        if (!mTopRight) {
            // For a 100x60 source with radius 12, this patch spans x 88..100 and y 0..12, which is
            // exactly the area the rounded corner cut away.
            rectF = new RectF(source.getWidth() - radius, 0, source.getWidth(), radius);
            canvas.drawRect(rectF, paint);
        }
        if (!mBottomLeft) {
            rectF = new RectF(0, source.getHeight() - radius, radius, source.getHeight());
            canvas.drawRect(rectF, paint);
        }
        if (!mBottomRight) {
            rectF = new RectF(source.getWidth() - radius, source.getHeight() - radius, source.getWidth(), source.getHeight());
            canvas.drawRect(rectF, paint);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Must include every field that changes the output, or a cached result from one setting
        // would be served for another; radius appears as a float, such as 12.0.
        messageDigest.update((radius + "-" + mTopLeft + "-" + mTopRight + "-" + mBottomLeft + "-" + mBottomRight).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GlideRoundTransform that = (GlideRoundTransform) o;
        // Compares the same five values that make up the cache key, and hashCode below is built
        // from them too, which keeps Glide's memory and disk caches consistent.
        return Float.compare(that.radius, radius) == 0 &&
                mTopLeft == that.mTopLeft &&
                mTopRight == that.mTopRight &&
                mBottomLeft == that.mBottomLeft &&
                mBottomRight == that.mBottomRight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(radius, mTopLeft, mTopRight, mBottomLeft, mBottomRight);
    }
}
