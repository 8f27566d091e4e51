/*
 * FragmentActivity that makes its window transparent in onCreate, creates a SwipeBackLayout, and
 * attaches it in onPostCreate, so the content set in a subclass's onCreate is what gets wrapped.
 * The remaining methods delegate to that layout.
 */
package com.vallalin.client.View.swipebacklayout.appback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;

/**
 * 可以从左边缘右滑关闭的 Activity
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口背景透明，内容自带窗口原来的背景，滑开时露出下面
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The decor view also drops its background, so the only copy of the window background is
        // the one painted by the content.
        getWindow().getDecorView().setBackground(null);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so setContentView has already placed the content under the decor.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }
}
