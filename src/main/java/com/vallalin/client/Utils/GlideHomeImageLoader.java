/*
 * Banner image loader that loads each slide with Glide, center-cropped to the ImageView, and shows
 * a default drawable while loading and on failure.
 */
package com.vallalin.client.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页轮播图图片加载
 */
public class GlideHomeImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.img_alldefault)
                .error(R.drawable.img_alldefault);
        // path can be any model Glide accepts, such as a URL string.
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
