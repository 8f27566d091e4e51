/*
 * Hosts two debt tabs, order arrears and billing-period bills, in a ViewPager with a sliding tab
 * strip. initView creates the two fragments, passes them with the titles to MyFragmentPagerAdapter
 * and binds the strip to the pager. The back button finishes the activity; this screen has no
 * swipe-back.
 */
package com.vallalin.client.Activity.user.money;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vallalin.client.Adapter.MyFragmentPagerAdapter;
import com.vallalin.client.R;
import com.vallalin.client.View.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂账欠款：订单欠款、账期账单两个标签页
 */
public class UserQiangkuanActivity extends FragmentActivity implements View.OnClickListener {

    private final String[] titles = {"订单欠款", "账期账单"};
    /**
     * Filled once in initView; its order decides which title each page gets.
     */
    private List<Fragment> pages = new ArrayList<>();
    private Fragment f1, f2;
    private ViewPager qk_viewpager;
    private PagerSlidingTabStrip qk_tabs;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_tabs);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("挂账欠款");
        findViewById(R.id.fl_Left).setOnClickListener(this);

        qk_viewpager = (ViewPager) findViewById(R.id.screens_viewpager);
        qk_tabs = (PagerSlidingTabStrip) findViewById(R.id.screens_tabs);
        qk_tabs.setTabBackground(0);//去掉背景颜色

        // Both fragments read the key from the prefs themselves.
        if (f1 == null) {
            f1 = new UserQiangkuanDingDanFragment();
        }
        if (f2 == null) {
            f2 = new UserQiangkuanZhangQiFragment();
        }
        // The order here must match titles.
        pages.add(f1);
        pages.add(f2);
        // Fragments and titles are passed as parallel collections, so the page at position i shows
        // titles[i].
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pages, titles);
        qk_viewpager.setAdapter(adapter);
        qk_tabs.setViewPager(qk_viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                this.finish();
                break;
            default:
                break;
        }
    }
}
