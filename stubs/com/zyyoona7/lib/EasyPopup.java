// Stand-in for the EasyPopup library: a PopupWindow built from a layout, shown next to an anchor
// view, which can dim a chosen view group while it is open.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context context;
    private final PopupWindow popup;
    private View contentView;
    private boolean dimEnable;
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    private ViewGroup dimView;
    private ColorDrawable dim;

    public EasyPopup(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dim != null) {
                    dimView.getOverlay().remove(dim);
                    dim = null;
                }
            }
        });
    }

    public EasyPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popup.setContentView(contentView);
        return this;
    }

    public EasyPopup setAnimationStyle(int styleId) {
        popup.setAnimationStyle(styleId);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popup.setFocusable(enable);
        popup.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return this;
    }

    public EasyPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public EasyPopup setDimColor(int color) {
        dimColor = color;
        return this;
    }

    public EasyPopup setDimView(ViewGroup view) {
        dimView = view;
        return this;
    }

    public EasyPopup createPopup() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return this;
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * vertGravity: 0 centre, 1 above, 2 below, 3 top edges aligned, 4 bottom edges aligned;
     * horizGravity: 0 centre, 1 left of, 2 right of, 3 left edges aligned, 4 right edges aligned.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int[] dy = {-(ah + h) / 2, -(ah + h), 0, -ah, -h};
        int[] dx = {(aw - w) / 2, -w, aw, 0, aw - w};
        // The stub dims nothing when no dim view was set. The real EasyPopup then dims the
        // activity's whole window instead.
        if (dimEnable && dimView != null && dim == null) {
            dim = new ColorDrawable(dimColor);
            dim.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
            dim.setAlpha((int) (dimValue * 255));
            dimView.getOverlay().add(dim);
        }
        popup.showAsDropDown(anchor, dx[horizGravity] + x, dy[vertGravity] + y);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
