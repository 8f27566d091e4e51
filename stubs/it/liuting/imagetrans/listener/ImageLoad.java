// Stand-in for the ImageTrans image viewer library: the app's loader that puts an image URL into a view.
package it.liuting.imagetrans.listener;

import android.widget.ImageView;

public interface ImageLoad {
    void loadImage(String url, ImageView imageView);
}
