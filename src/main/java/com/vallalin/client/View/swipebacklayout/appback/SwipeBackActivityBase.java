package com.vallalin.client.View.swipebacklayout.appback;

import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;

/**
 * For activities that host a SwipeBackLayout and can be closed by swiping.
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contents and finish the activity
     */
    public abstract void scrollToFinishActivity();

}
