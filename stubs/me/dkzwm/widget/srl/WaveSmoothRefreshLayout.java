// Stand-in for the SmoothRefreshLayout library's wave-header layout (old API): pulling its content
// down from the top shows a header; releasing past the header's height starts a refresh
// (onRefreshBegin), and refreshComplete(delay) closes the header (onRefreshComplete).
// There is no load-more footer.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaveSmoothRefreshLayout extends FrameLayout {
    private final WaveHeader header;
    private final int touchSlop;
    private RefreshingListenerAdapter listener;
    private boolean disableRefresh;
    private boolean interceptWhileLoading;
    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private int offset;

    public WaveSmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public WaveSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new WaveHeader(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (64 * context.getResources().getDisplayMetrics().density)));
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        this.listener = listener;
    }

    // No load-more footer exists here, so the three footer settings have nothing to change.
    public void setDisableLoadMore(boolean disable) {
    }

    public void setDisablePerformLoadMore(boolean disable) {
    }

    public void setEnableHideFooterView(boolean enable) {
    }

    public void setEnabledInterceptEventWhileLoading(boolean enable) {
        interceptWhileLoading = enable;
    }

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public WaveHeader getDefaultHeader() {
        return header;
    }

    public void refreshComplete(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean was = refreshing;
                refreshing = false;
                moveTo(0);
                if (was && listener != null) {
                    listener.onRefreshComplete(true);
                }
            }
        }, delayMillis);
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Offsets are set in one step here, so the header and content jump to their new place;
     * SmoothRefreshLayout scrolls them there with an animation.
     */
    private void moveTo(int y) {
        offset = y;
        View c = content();
        if (c != null) {
            c.setTranslationY(y);
        }
        header.setTranslationY(y - header.getHeight());
        header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        header.text.setText(refreshing ? "正在刷新..." : (y >= header.getHeight() ? "释放刷新" : "下拉刷新"));
        header.progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return interceptWhileLoading;
        }
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!disableRefresh && c != null && ev.getY() - downY > touchSlop && !c.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return interceptWhileLoading;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return !disableRefresh;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (int) (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= header.getHeight() && header.getHeight() > 0) {
                    refreshing = true;
                    moveTo(header.getHeight());
                    if (listener != null) {
                        listener.onRefreshBegin(true);
                    }
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** The header shown above the content while pulling and refreshing. */
    public static class WaveHeader extends LinearLayout {
        final TextView text;
        final ProgressBar progress;
        private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WaveHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setWillNotDraw(false);
            setVisibility(INVISIBLE);
            wavePaint.setColor(0);
            progress = new ProgressBar(context);
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            addView(progress, new LayoutParams(size, size));
            text = new TextView(context);
            addView(text);
        }

        public void setTextColor(int color) {
            text.setTextColor(color);
        }

        public void setProgressBarColor(int color) {
            progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        public void setWaveColor(int color) {
            wavePaint.setColor(color);
            invalidate();
        }

        // One look only: the header is always drawn above the content.
        public void setStyle(int style) {
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float h = getHeight() / 8f;
            canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), wavePaint);
        }
    }
}
