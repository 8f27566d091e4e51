/*
 * Shows a list of prebuilt views as ViewPager pages: each view is added to the container when its
 * page is created and removed when the pager drops it, and the view itself serves as the page key.
 */
package com.vallalin.client.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home screen's paged grids: each page is one of the given views.
 */
public class MyHomeDanhViewPagerAdapter extends PagerAdapter {
    private final List<View> viewList;

    public MyHomeDanhViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view as its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
