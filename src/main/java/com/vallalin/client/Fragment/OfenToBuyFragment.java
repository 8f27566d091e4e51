/*
 * Builds a tabbed screen with a titled header, a tab strip and a ViewPager holding three child
 * fragments in a fixed order. On every resume it checks the saved login and a stored cart flag,
 * and when the flag asks for the cart it resets the flag and switches the main activity to the
 * cart tab.
 */
package com.vallalin.client.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Adapter.MyFragmentPagerAdapter;
import com.vallalin.client.R;
import com.vallalin.client.View.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 常买：清单（收藏）、推荐、浏览三个标签页
 */
public class OfenToBuyFragment extends Fragment {
    private final String[] titles = {"清单", "推荐", "浏览"};
    private View layout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_screens_tabs, container, false);
        ((TextView) layout.findViewById(R.id.title)).setText("常买");
        layout.findViewById(R.id.fl_Left).setVisibility(View.GONE);
        viewPager = (ViewPager) layout.findViewById(R.id.screens_viewpager);
        tabs = (PagerSlidingTabStrip) layout.findViewById(R.id.screens_tabs);
        tabs.setTabBackground(0);//去掉背景颜色
        // The order here must match titles. The child manager keeps the three fragments across
        // tab switches of MainTabActivity.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new OfenToQingdanFragment());
        pages.add(new OfenToTuiJianFragment());
        pages.add(new OfenToLiulangFragment());
        // A limit of 2 with three pages keeps every page alive whichever tab is showing, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), pages, titles));
        tabs.setViewPager(viewPager);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or missing key means no logged-in user.
        String key = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", "");
        SharedPreferences sp = getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
        String gocartTag = sp.getString("gocartTag", null);
        // Same rule as the other tabs: "3" while logged in switches to the cart once.
        if (gocartTag != null && key != null && !key.equals("") && gocartTag.equals("3")) {
            SharedPreferences.Editor editor = sp.edit();
            // Resetting the flag to "0" and committing before switching tabs makes the jump happen
            // only once; commit writes synchronously, so a later resume sees "0".
            editor.putString("gocartTag", "0");
            editor.commit();
            MainTabActivity.selectCartTab(3);
        }
    }
}
