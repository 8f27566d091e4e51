/*
 * The items sit in a vertical LinearLayout of TextViews, padded with offset blank rows at each end
 * so the first and last items can reach the middle. setItems builds the rows, measures one to get
 * itemHeight and sizes the wheel to 2 * offset + 1 rows. While scrolling, refreshItemView colors
 * the middle row; when the finger lifts, scrollerTask polls until the scroll stops, snaps to the
 * nearest row and reports it. Call setOffset before setItems, since both the padding and the
 * height use it.
 */
package com.vallalin.client.View.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items scroll under a middle row, and the row that stops in the middle
 * is the selection. offset is the number of rows shown above and below it.
 */
public class WheelView extends ScrollView {

    /** Told the item that stops in the middle; selectedIndex counts the offset rows too. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;
    private int lastScrollY;
    private int pendingScrollY = -1;
    /**
     * Polls every 50 ms; two reads with the same scrollY mean the fling has ended, and itemHeight
     * is 0 until setItems runs. The snap rounds to the nearest row: with 60 px rows, y 130 has
     * remainder 10 and goes back to 120 with index 2 + offset, while y 170 has remainder 50, above
     * 30, and goes on to 180 with index 3 + offset.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            final int remainder = y % itemHeight;
            final int divided = y / itemHeight;
            if (remainder == 0) {
                selectedIndex = divided + offset;
                onSelectedCallBack();
            } else if (remainder > itemHeight / 2) {
                // The index is reported as soon as the snap starts, not when the smooth scroll
                // ends.
                smoothScrollTo(0, y - remainder + itemHeight);
                selectedIndex = divided + offset + 1;
                onSelectedCallBack();
            } else {
                smoothScrollTo(0, y - remainder);
                selectedIndex = divided + offset;
                onSelectedCallBack();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        selectedIndex = offset;
        // Every row shares text size, padding and single-line mode, so the first row's height is
        // used for all rows.
        TextView first = (TextView) views.getChildAt(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // With offset 1 and 60 px rows the wheel is 180 px tall, three rows.
        lp.height = itemHeight * (offset * 2 + 1);
        setLayoutParams(lp);
        // Colors row offset, the first real item, since the scroll starts at 0.
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    /** Selects the item at position of the list given to setItems. */
    public void setSeletion(int position) {
        selectedIndex = position + offset;
        // The scroll waits for the next layout, when the rows have sizes and ScrollView can scroll
        // that far; no listener call is made.
        pendingScrollY = position * itemHeight;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollY >= 0) {
            scrollTo(0, pendingScrollY);
            pendingScrollY = -1;
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Same rounding as the snap: y 170 with 60 px rows and offset 1 gives 2 + 1, then one more
        // for remainder 50, so row 4 is colored.
        int position = y / itemHeight + offset;
        if (y % itemHeight > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    private void onSelectedCallBack() {
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A fling goes on after ACTION_UP, so the task is only started here and waits for
            // scrollY to stop changing.
            lastScrollY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // A third of the velocity shortens how far a fling carries the wheel.
        super.fling(velocityY / 3);
    }
}
