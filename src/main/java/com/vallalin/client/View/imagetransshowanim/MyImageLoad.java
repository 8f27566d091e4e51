/*
 * Image loader for the picture viewer that fetches each URL with Glide into the given view.
 */
package com.vallalin.client.View.imagetransshowanim;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import it.liuting.imagetrans.listener.ImageLoad;

/**
 * Loads the viewer's images with Glide.
 */
public class MyImageLoad implements ImageLoad {
    @Override
    public void loadImage(String url, ImageView imageView) {
        // Uses the ImageView's own context, so the loader needs no context of its own.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
