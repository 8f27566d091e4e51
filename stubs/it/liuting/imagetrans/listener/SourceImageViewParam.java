// Stand-in for the ImageTrans image viewer library: tells the viewer which view an image comes from.
package it.liuting.imagetrans.listener;

import android.view.View;

import it.liuting.imagetrans.ScaleType;

public interface SourceImageViewParam {
    View getSourceView(int pos);

    ScaleType getScaleType(int position);
}
