/*
 * ListView that, when dragged past its top or bottom, shifts its content by half the drag distance
 * and springs back after release. onTouchEvent records the down position and turns moves at either
 * edge into scrollTo offsets. On release it posts the view itself as a Runnable, and run steps the
 * offset back to zero with a growing step every 10 ms. mLastDownY and mDistance are shared between
 * onTouchEvent and run, and both being zero means no drag or rebound is active.
 */
package com.vallalin.client.View.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ReboundListView extends ListView implements Runnable {

    /**
     * Y of the initial down. A value of 0 means no drag is tracked, so a down at exactly y=0
     * behaves as untracked.
     */
    private float mLastDownY = 0;

    /**
     * Content offset in pixels. It is positive when dragged up past the bottom and negative when
     * pulled down past the top.
     */
    private int mDistance = 0;

    private int mStep = 10;

    private boolean mPositive = false;

    public ReboundListView(Context context) {
        super(context);
    }

    public ReboundListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ReboundListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handler = true;// true表示这次事件已经处理过了，false表示要继续处理这次事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that arrives while a rebound is still running goes to the list instead of
                // starting a new drag.
                if (mLastDownY == 0 && mDistance == 0) {// 记录按下的位置
                    mLastDownY = event.getY();
                } else {
                    handler = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastDownY != 0) {// 就无法获得点击事件成功才会有移动事件，通过拦截移动事件做效果处理
                    mDistance = (int) (mLastDownY - event.getY());
                    if ((mDistance < 0 && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() == 0)) || (mDistance > 0 && getLastVisiblePosition() == getCount() - 1)) {
                        // The distance is measured from the original down each time, so halving
                        // does not compound: a 100 px pull past the top scrolls to -50.
                        mDistance /= 2;
                        scrollTo(0, mDistance);
                    } else {// 处理能否如ListView一般任意的滚动
                        mDistance = 0;
                        handler = super.onTouchEvent(event);
                    }
                } else {
                    mDistance = 0;// 如无法处理此次的滚动事件，就需要将移动的距离置为0
                    handler = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDistance != 0) {// 回弹动画
                    mStep = 1;
                    // Records the direction so that run can tell when the offset reaches or
                    // crosses zero.
                    mPositive = mDistance >= 0;
                    post(this);
                } else {// 状态复位（下拉之后，不滑动并抬起来）
                    mLastDownY = 0;
                    mDistance = 0;
                    handler = super.onTouchEvent(event);
                }
                break;
            default:
                handler = super.onTouchEvent(event);
                break;
        }
        return handler;
    }

    @Override
    public void run() {
        // Moves toward zero by a step of 1, 2, 3 and so on. From 50 the offsets go 49, 47, 44, so
        // the return speeds up.
        mDistance += mDistance > 0 ? -mStep : mStep;
        scrollTo(0, mDistance);
        // Once the offset reaches or overshoots zero, it snaps to exactly 0 and clears the drag
        // state so the next down starts fresh.
        if ((mPositive && mDistance <= 0) || (!mPositive && mDistance >= 0)) {
            scrollTo(0, 0);
            mDistance = 0;
            mLastDownY = 0;
        } else {
            mStep++;
            postDelayed(this, 10);
        }
    }
}
