/*
 * Makes a GridView report the full height of its content, so it can sit inside another scrolling
 * container without scrolling itself.
 */
package com.vallalin.client.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView，高度按内容全部展开（放在 ListView / ViewPager 里用）
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so shifting MAX_VALUE right by two
        // gives the largest size it can hold; with AT_MOST the grid measures every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
