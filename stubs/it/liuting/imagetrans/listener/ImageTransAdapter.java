// Stand-in for the ImageTrans image viewer library: the app's overlay for the viewer; returns null for none.
package it.liuting.imagetrans.listener;

import android.content.Context;
import android.view.View;

public abstract class ImageTransAdapter {
    public View onCreateView(Context context) {
        return null;
    }
}
