// Stand-in for the ImageTrans image viewer library: how the source view's image is scaled.
package it.liuting.imagetrans;

public enum ScaleType {
    CENTER_CROP, CENTER_INSIDE, FIT_CENTER
}
