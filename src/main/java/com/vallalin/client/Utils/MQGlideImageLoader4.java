/*
 * Image loader for the customer-service chat that loads each path with Glide, using the caller's
 * loading and failure drawables and decoding to the requested width and height.
 */
package com.vallalin.client.Utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;

/**
 * 客服聊天界面图片加载（Glide 4）
 */
public class MQGlideImageLoader4 extends MQImageLoader {
    @Override
    public void displayImage(Activity activity, ImageView imageView, String path, int loadingResId, int failResId, int width, int height) {
        RequestOptions options = new RequestOptions()
                .placeholder(loadingResId)
                .error(failResId)
                .override(width, height);
        // Binding to the Activity ties the request to that Activity's lifecycle.
        Glide.with(activity).load(path).apply(options).into(imageView);
    }
}
