package com.vallalin.client.View.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll offset to an AbsListView.OnScrollListener: onScroll gets
 * scrollY as visibleItemCount (the other arguments are 0 and the view null). The offset is
 * counted up to the height of the by-which view (the header the caller shrinks), so scrolling on
 * past it reports that height.
 */
public class MyChangeScrollView extends ScrollView {
    private AbsListView.OnScrollListener listener;
    private View titleView;
    private View byWhichView;
    private int lastReported = -1;

    public MyChangeScrollView(Context context) {
        super(context);
    }

    public MyChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChangeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The title the caller fades while the header scrolls away. */
    public void setupTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setupByWhichView(View byWhichView) {
        this.byWhichView = byWhichView;
    }

    public void setListener(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int y = byWhichView != null && byWhichView.getMeasuredHeight() > 0 ? Math.min(t, byWhichView.getMeasuredHeight()) : t;
        if (listener != null && y != lastReported) {
            lastReported = y;
            listener.onScroll(null, 0, y, 0);
        }
    }
}
