/*
 * Glide transformation that center-crops a bitmap to the requested size, then draws it through a
 * shader into a rounded rectangle, leaving the corners transparent. equals, hashCode and
 * updateDiskCacheKey all combine ID with the radius, so Glide caches a separate result for each
 * radius.
 */
package com.vallalin.client.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆角图片：先居中裁剪，再把四个角切成 dp 圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Must stay unique to this class, because it feeds both the memory cache key and the disk
     * cache key.
     */
    private static final String ID = "com.vallalin.client.Utils.GlideRoundTransform";
    private final float radius;

    // The context is not used, so a field initialiser may pass an Activity before onCreate.
    public GlideRoundTransform(Context context, int dp) {
        // Radius in pixels from the system density: 4 dp at density 3 gives 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded shape stay
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rectangle matches the cropped bitmap's size, so the shader paints the source one to
        // one, and only the rounded corners are left unpainted.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Writes four big-endian bytes of the float radius, so different radii produce different
        // disk cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
