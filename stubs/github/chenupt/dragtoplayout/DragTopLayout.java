// Stand-in for the DragTopLayout library: a layout of a top view and a content view below it; while
// touch mode is on, a vertical drag slides the top view out of sight (down to the collapse offset)
// or back in, and the content follows it.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DragTopLayout extends ViewGroup {
    private final int touchSlop;
    private int collapseOffset;
    private boolean overDrag = true;
    private boolean touchMode = true;
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragTopLayout setCollapseOffset(int px) {
        collapseOffset = px;
        requestLayout();
        return this;
    }

    public DragTopLayout setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
        return this;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    private int minOffset() {
        View top = getChildAt(0);
        return top == null ? 0 : Math.min(0, collapseOffset - top.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(exactW, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (getChildCount() > 1) {
            getChildAt(1).measure(exactW, MeasureSpec.makeMeasureSpec(Math.max(0, h - collapseOffset), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        offset = Math.max(minOffset(), offset);
        int y = offset;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            child.layout(0, y, child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (touchMode && Math.abs(dy) > touchSlop
                        && ((dy > 0 && offset < 0) || (dy < 0 && offset > minOffset()))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = overDrag ? getHeight() / 4 : 0;
                offset = Math.max(minOffset(), Math.min(max, offset + (int) (ev.getY() - lastY)));
                lastY = ev.getY();
                requestLayout();
                return true;
            // On release the stub only pulls an over-dragged top view back to 0 and leaves any
            // other offset where the finger stopped. The real DragTopLayout settles the panel
            // fully open or fully collapsed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset > 0) {
                    offset = 0;
                    requestLayout();
                }
                return true;
            default:
                return true;
        }
    }
}
