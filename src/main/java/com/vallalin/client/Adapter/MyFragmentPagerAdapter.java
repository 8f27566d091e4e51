/*
 * Serves a fixed list of fragments to a ViewPager, one per page, with a parallel array of tab
 * titles.
 */
package com.vallalin.client.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the given fragments; page i is titled titles[i] (shown by the tab strip).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;
    private final String[] titles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> pages, String[] titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is indexed by page position, so it needs at least as many entries as there are
        // pages; getCount uses only the list size.
        return titles[position];
    }
}
