// Stand-in for the MagicIndicator tab-strip library: a scrolling row of the adapter's titles over
// its indicator; selecting a page marks its title and scrolls it to the pivot point.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titles;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titles = new LinearLayout(context);
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titles.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                select(selected);
            }
        });
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setScrollPivotX(float pivotX) {
        scrollPivotX = pivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        content.removeAllViews();
        titles.removeAllViews();
        scrollView.setFillViewport(adjustMode);
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titles.addView(title, lp);
        }
        select(selected);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        select(position);
    }

    private void select(int position) {
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = titles.getChildAt(i);
            // Titles get only a selected flag here; the library calls onSelected or onDeselected
            // with the index and the title count, and reports enter and leave progress while pages
            // scroll.
            if (v instanceof IPagerTitleView) {
                ((IPagerTitleView) v).onSelected(i == position);
            }
        }
        if (position < 0 || position >= count) {
            return;
        }
        final View title = titles.getChildAt(position);
        if (indicator != null) {
            // The indicator is given only the selected title's view; the library gives it position
            // data for every title and the scroll progress between them.
            indicator.setTarget(title);
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int center = (title.getLeft() + title.getRight()) / 2;
                scrollView.smoothScrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
            }
        });
    }
}
