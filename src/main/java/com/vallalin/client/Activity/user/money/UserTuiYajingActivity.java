/*
 * Hosts two deposit tabs, each a fragment, in a ViewPager linked to a PagerSlidingTabStrip. The
 * "tag" intent extra chooses which tab opens first. While alive, the activity is reachable through
 * a static instance field, which is cleared on destroy. The left title-bar area closes the screen.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalin.client.Adapter.MyFragmentPagerAdapter;
import com.vallalin.client.R;
import com.vallalin.client.View.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class UserTuiYajingActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so a
     * newer instance is not wiped by an older one's teardown.
     */
    public static UserTuiYajingActivity instance = null;
    /**
     * Titles are matched to pages by index, so their order must stay in line with f1 then f2.
     */
    private final String[] titles = {"未退还", "已退还"};
    private Context context;
    private List<Fragment> pages = new ArrayList<>();
    private Fragment f1, f2;
    private ViewPager tyj_viewpager;
    private PagerSlidingTabStrip tyj_tabs;
    private int tag = 0;  //初始显示的标签页
    private TextView title;
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertuiyajing);
        context = this;

        instance = this;
        // Defaults to 0, the first tab; 1 opens the second. setCurrentItem clamps values outside
        // the page range.
        tag = getIntent().getIntExtra("tag", 0);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("物品押金");
        findViewById(R.id.fl_Left).setOnClickListener(this);

        tyj_viewpager = (ViewPager) findViewById(R.id.tyj_viewpager);

        tyj_tabs = (PagerSlidingTabStrip) findViewById(R.id.tyj_tabs);
        tyj_tabs.setTabBackground(0);//去掉背景颜色

        //避免重复创建Fragment
        if (f1 == null) {
            f1 = new UserTyjWeiTuihuanFragment();
        }

        if (f2 == null) {
            f2 = new UserTyjYiTuihuanFragment();
        }

        pages.add(f1);
        pages.add(f2);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pages, titles);
        tyj_viewpager.setAdapter(adapter);
        tyj_tabs.setViewPager(tyj_viewpager);
        tyj_viewpager.setCurrentItem(tag);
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

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
