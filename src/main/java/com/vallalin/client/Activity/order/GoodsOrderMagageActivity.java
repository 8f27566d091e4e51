/*
 * Shows the user's goods orders as four swipeable fragment pages under a sliding tab strip,
 * opening on the page index passed in the "tag" intent extra. The fragments and their titles are
 * paired by list position, so the order of the adds in initView fixes both the tab order and what
 * each "tag" value selects. A static field exposes the live activity to other code and is cleared
 * only by the instance it still refers to.
 */
package com.vallalin.client.Activity.order;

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

public class GoodsOrderMagageActivity extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private ImageView back;
    private TextView title;
    private ViewPager viewpager;
    private PagerSlidingTabStrip tabs;
    private Fragment f1, f2, f3, f4;
    /**
     * Titles are matched to pages by index, so this array must stay in the same order as the adds
     * to pages.
     */
    private final String[] titles = {"待支付", "待发货", "待收货", "全部"};
    private List<Fragment> pages = new ArrayList<>();
    /**
     * Page index to open on; a missing extra gives 0, the first page.
     */
    private int tag;
    /**
     * Set in onCreate so other code can reach the running activity; cleared in onDestroy.
     */
    public static GoodsOrderMagageActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsordermagage);
        context = this;
        instance = this;
        tag = getIntent().getIntExtra("tag", 0);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("我的订单");
        findViewById(R.id.fl_Left).setOnClickListener(this);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);

        // Each fragment is created only while its field is still empty.
        if(f1 == null){
            f1 = new GoodOrderMagageDaiZhiFuFragment();
        }
        if(f2 == null){
            f2 = new GoodOrderMagageDaiFaHuoFragment();
        }
        if(f3 == null){
            f3 = new GoodOrderMagageDaiShouHuoFragment();
        }
        if(f4 == null){
            f4 = new GoodOrderMagageAllFragment();
        }
        // The add order sets the page indexes that "tag" and titles refer to.
        pages.add(f1);
        pages.add(f2);
        pages.add(f3);
        pages.add(f4);

        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), pages, titles));
        // Keeps one page on each side of the current one alive while swiping.
        viewpager.setOffscreenPageLimit(1);
        // Bound after the adapter is set, so the strip can read the page count and titles.
        tabs.setViewPager(viewpager);
        // Selected after the tab strip is bound, so the strip follows the chosen page.
        viewpager.setCurrentItem(tag);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may have overwritten the static field since; only clear it if it still
        // points here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
