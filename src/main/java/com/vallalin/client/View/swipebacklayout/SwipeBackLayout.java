/*
 * Moves an Activity's content view inside itself and lets ViewDragHelper drag that content
 * sideways when a touch starts at the left edge. Touches pass through onInterceptTouchEvent and
 * onTouchEvent to the helper. Its callback captures the content only after an edge drag starts; it
 * records the offset, notifies listeners, and finishes the Activity once the content is fully off
 * screen. On release the content settles either out or back, animated frame by frame by
 * computeScroll. attachToActivity must run first, because the gesture is ignored while
 * mContentView is null.
 */
package com.vallalin.client.View.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕边缘向右滑动关闭当前 Activity 的布局：把 Activity 的内容放在自己里面，拖过阈值或快速滑动后松手即 finish
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 左边缘
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /**
     * Fraction of the width at which onScrollOverThreshold fires; on a release with no horizontal
     * velocity, it also decides between sliding out and settling back.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private boolean mEnable = true;
    /**
     * Offset divided by the content width: 0 when closed, 1 when fully slid out.
     */
    private float mScrollPercent;
    /**
     * Current left offset of the content, kept so that onLayout can restore it.
     */
    private int mContentLeft;
    /**
     * Armed by an edge touch or by dropping back below the threshold, and cleared when
     * onScrollOverThreshold fires, so listeners hear it once per crossing.
     */
    private boolean mIsScrollOverValid;
    // 一次按下只通知一次 onEdgeTouch（按下会先后经过 onInterceptTouchEvent 和 onTouchEvent）
    private boolean mEdgeTouchReported;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        // Flings slower than 400 dp per second report zero velocity on release, so the threshold
        // then decides the outcome.
        mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    /**
     * 设置可以开始滑动的边缘
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public interface SwipeListener {
        /**
         * 拖动状态（ViewDragHelper.STATE_*）改变，scrollPercent 为已滑出的比例
         */
        void onScrollStateChange(int state, float scrollPercent);

        /**
         * 手指按在了可滑动的边缘
         */
        void onEdgeTouch(int edgeFlag);

        /**
         * 拖动第一次超过关闭阈值
         */
        void onScrollOverThreshold();
    }

    /**
     * 把内容滑出并关闭 Activity
     */
    public void scrollToFinishActivity() {
        // Slides the content by its own width; when onViewPositionChanged sees 100%, it finishes
        // the Activity.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        invalidate();
    }

    /**
     * 把 Activity 的内容放进本布局
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Reads the theme's window background so the moved content can carry it while the window
        // itself is transparent.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so the decor's first child is removed before it is
        // added here; this layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new press resets the flag, so each press reports its edge touch once.
            mEdgeTouchReported = false;
        }
        // Returns true only when the helper takes over the gesture; all other touches stay with
        // the children.
        return mEnable && mContentView != null && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture flowing to the helper.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null) {
            // Layout would put the content back at 0, so the drag offset is reapplied here.
            mContentView.offsetLeftAndRight(mContentLeft);
        }
    }

    @Override
    public void computeScroll() {
        // Advances a settle animation by one frame and requests another frame until the animation
        // ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A direct touch never captures the content; only onEdgeDragStarted does.
            return false;
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // Each new edge touch re-arms onScrollOverThreshold.
            mIsScrollOverValid = true;
            if (mEdgeTouchReported) {
                return;
            }
            mEdgeTouchReported = true;
            for (SwipeListener listener : mListeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if ((edgeFlags & EDGE_LEFT) != 0) {
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal movement as a drag.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its width, so it can only move right.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Example: with a width of 1000 and left at 300, the percent is 0.3, exactly the
            // threshold.
            mScrollPercent = Math.abs((float) left / mContentView.getWidth());
            invalidate();
            if (mScrollPercent < SCROLL_THRESHOLD && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }
            // Only a finger drag fires the callback, not a settling animation.
            if (mScrollPercent >= SCROLL_THRESHOLD && mIsScrollOverValid
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mIsScrollOverValid = false;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // isFinishing prevents a second finish while the last frames of the slide are still
            // arriving.
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                // No exit animation is used, since the content has already slid away.
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward velocity slides the content out and any leftward velocity brings it
            // back. With zero velocity and a width of 1000, a release at left 350 (0.35) slides
            // out, while a release at 250 returns.
            int left = xvel > 0 || xvel == 0 && mScrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : mListeners) {
                // Listeners receive the new state together with the percent at the moment of the
                // change.
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
