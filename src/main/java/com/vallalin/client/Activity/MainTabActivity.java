/*
 * Hosts the app's five bottom tabs (home, category, often-bought, cart, me) in a FragmentTabHost
 * and keeps a RadioGroup of buttons in step with it. The tab views and the selected index are held
 * in static fields, so other classes can switch tabs through the static select methods; onResume
 * re-applies the stored index. All of these need onCreate to have run first. Taps on every tab
 * except home check a stored login key and open the login screen when it is empty. It also shows a
 * count badge, handles a double-press back exit, and runs a fly-to-cart animation on a temporary
 * layer over the window.
 */
package com.vallalin.client.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Fragment.CategoryFragment;
import com.vallalin.client.Fragment.HomeFragment;
import com.vallalin.client.Fragment.MeFragment;
import com.vallalin.client.Fragment.OfenToBuyFragment;
import com.vallalin.client.Fragment.ShoppingCartFragment;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.DensityUtil;
import com.vallalin.client.Utils.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = MainTabActivity.class.getSimpleName();
    /**
     * Public static handle set in onCreate, giving other classes access to instance methods such
     * as updateOne or setAnim.
     */
    public static MainTabActivity instance = null;

    /**
     * Static so the static select methods can drive the tabs; these view fields stay null until
     * initView assigns them.
     */
    private static FragmentTabHost mTabHost;
    private static RadioButton mainTabrbHome;
    private static RadioButton mainTabrbCategory;
    private static RadioGroup bottombar_group;
    private static RadioButton mainTabrbfind;
    private static RadioButton mainTabrbShoppingCart;
    private static RadioButton mainTabrbMe;
    private HomeFragment homeFragment;
    private ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
    /**
     * The count badge that messageTips and every update method write to.
     */
    private TextView tv_3;
    /**
     * Index 0–4 of the selected tab, matching fragmentArray order; because it is static, a value
     * set while this activity is paused is applied by onResume.
     */
    public static int currentTab = 0;

    /**
     * Tab index equals position here: 0 home, 1 category, 2 often-bought, 3 cart, 4 me; every
     * tab-switching method hard-codes these indices.
     */
    private Class fragmentArray[] = {HomeFragment.class, CategoryFragment.class,OfenToBuyFragment.class,ShoppingCartFragment.class,MeFragment.class};
    private FragmentManager fmanager;
    private FragmentTransaction ftransaction;
    public static List<String> logList = new CopyOnWriteArrayList<String>();  //线程安全

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);       //去除title   此处用来实现沉浸式的第一步 去除系统自带的actionBar
        //Android4.4之后版本沉浸式状态栏方法
        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        setContentView(R.layout.activity_maintab);
        instance = this;
        initView();
    }
    /**
     * 界面初始化
     */
    private void initView(){
        bottombar_group = (RadioGroup) findViewById(R.id.bottombar_group);
        //加载界面
        mainTabrbHome = (RadioButton) findViewById(R.id.rbHome);
        mainTabrbCategory = (RadioButton) findViewById(R.id.rbCategory);
        mainTabrbfind = (RadioButton) findViewById(R.id.rbfind);
        mainTabrbShoppingCart = (RadioButton) findViewById(R.id.rbShoppingCart);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        mainTabrbMe = (RadioButton) findViewById(R.id.rbMe);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must receive the fragment manager and container id before any addTab, or
        // FragmentTabHost cannot attach the tab fragments.
        mTabHost.setup(this,getSupportFragmentManager(),R.id.frag_maintab);
        int count = fragmentArray.length;
        // Each tab gets a tag and indicator equal to its index, e.g. "3" for ShoppingCartFragment,
        // so index i always shows fragmentArray[i].
        for (int i = 0; i<count; i++){
            TabHost.TabSpec taSpec = mTabHost.newTabSpec("" + i).setIndicator(""+i);
            mTabHost.addTab(taSpec,fragmentArray[i],null);
        }
        mTabHost.setCurrentTab(0);
        //添加所有按钮的监听
        mainTabrbHome.setOnClickListener(this);
        mainTabrbCategory.setOnClickListener(this);
        mainTabrbfind.setOnClickListener(this);
        mainTabrbShoppingCart.setOnClickListener(this);
        mainTabrbMe.setOnClickListener(this);
        // A count of 0 hides the badge until an update method passes a positive count.
        messageTips(0, tv_3);
        tv_3.setFocusable(false);   //不获取焦点
        }

    /**
     * 设置首页导航栏选择
     */
    public static void count(int countss) {
        // Selects the home tab and checks rbHome; like the other static select methods, it sets
        // mTabHost, each RadioButton, currentTab and the group together so they agree.
        mTabHost.setCurrentTab(0);
        mainTabrbHome.setChecked(true);
        mainTabrbCategory.setChecked(false);
        mainTabrbfind.setChecked(false);
        mainTabrbShoppingCart.setChecked(false);
        mainTabrbMe.setChecked(false);
        currentTab = 0;
        bottombar_group.check(R.id.rbHome);
    }

    /**
     * 设置分类导航栏选择
     */
    public static void selectCategoryTab(int countss) {
        // Same steps as count, for index 1, the category tab; unlike onClick, no login key is
        // checked here.
        mTabHost.setCurrentTab(1);
        mainTabrbHome.setChecked(false);
        mainTabrbCategory.setChecked(true);
        mainTabrbfind.setChecked(false);
        mainTabrbShoppingCart.setChecked(false);
        mainTabrbMe.setChecked(false);
        currentTab = 1;
        bottombar_group.check(R.id.rbCategory);
    }

    /**
     * 设置常买导航栏选择
     */
    public static void selectOftenTab(int countss) {
        // Same steps for index 2, the often-bought tab, again without the login check.
        mTabHost.setCurrentTab(2);
        mainTabrbHome.setChecked(false);
        mainTabrbCategory.setChecked(false);
        mainTabrbfind.setChecked(true);
        mainTabrbShoppingCart.setChecked(false);
        mainTabrbMe.setChecked(false);
        currentTab = 2;
        bottombar_group.check(R.id.rbfind);
    }

    /**
     * 设置购物车导航栏选择
     */
    public static void selectCartTab(int countss) {
        // Same steps for index 3, the cart tab, again without the login check.
        mTabHost.setCurrentTab(3);
        mainTabrbHome.setChecked(false);
        mainTabrbCategory.setChecked(false);
        mainTabrbfind.setChecked(false);
        mainTabrbShoppingCart.setChecked(true);
        mainTabrbMe.setChecked(false);
        currentTab = 3;
        bottombar_group.check(R.id.rbShoppingCart);
    }

    /**
     * 设置我的导航栏选择
     */
    public static void selectMeTab(int countss) {
        // Same steps for index 4, the me tab, again without the login check.
        mTabHost.setCurrentTab(4);
        mainTabrbHome.setChecked(false);
        mainTabrbCategory.setChecked(false);
        mainTabrbfind.setChecked(false);
        mainTabrbShoppingCart.setChecked(false);
        mainTabrbMe.setChecked(true);
        currentTab = 4;
        bottombar_group.check(R.id.rbMe);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置推送的Alias
        key = getSharedPreferences("UserInfo", MODE_PRIVATE).getString("key", "");
        if (key != null) {
            MiPushClient.setAlias(this, key, null);
        }
        // If the host already shows tab 0, currentTab is forced to 0 so the switch below keeps
        // home; otherwise the switch restores the recorded tab.
        if (mTabHost.getCurrentTab() == 0) {
            currentTab = 0;
            mainTabrbHome.setChecked(true);
            mainTabrbCategory.setChecked(false);
            mainTabrbfind.setChecked(false);
            mainTabrbShoppingCart.setChecked(false);
            mainTabrbMe.setChecked(false);
            bottombar_group.check(R.id.rbHome);
        }

            // Re-applies currentTab to the host and buttons, e.g. after selectCartTab from
            // elsewhere, 3 re-selects tab 3 and checks rbShoppingCart; values outside 0–4 match no
            // case and change nothing.
            switch (currentTab) {
                case 0:
                    currentTab = 0;
                    mTabHost.setCurrentTab(0);
                    mainTabrbHome.setChecked(true);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(false);
                    bottombar_group.check(R.id.rbHome);
                    break;
                case 1:
                    currentTab = 1;
                    mTabHost.setCurrentTab(1);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(true);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(false);
                    bottombar_group.check(R.id.rbCategory);
                    break;
                case 2:
                    currentTab = 2;
                    mTabHost.setCurrentTab(2);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(true);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(false);
                    bottombar_group.check(R.id.rbfind);
                    break;
                case 3:
                    currentTab = 3;
                    mTabHost.setCurrentTab(3);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(true);
                    mainTabrbMe.setChecked(false);
                    bottombar_group.check(R.id.rbShoppingCart);
                    break;
                case 4:
                    currentTab = 4;
                    mTabHost.setCurrentTab(4);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(true);
                    bottombar_group.check(R.id.rbMe);
                    break;
            }
        }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VallalinApplication.setMainActivity(null);
    }


    @Override
    public void onClick(View view) {

        // Home switches at once; the other four read the login key and, when it is the empty
        // default, start UserLoginFristActivity instead, leaving the tab and currentTab unchanged.
        switch (view.getId()){
            case R.id.rbHome:
                mTabHost.setCurrentTab(0);
                mainTabrbHome.setChecked(true);
                mainTabrbCategory.setChecked(false);
                mainTabrbfind.setChecked(false);
                mainTabrbShoppingCart.setChecked(false);
                mainTabrbMe.setChecked(false);
                currentTab = 0;
                bottombar_group.check(R.id.rbHome);
                break;
            case R.id.rbCategory:
                // getString returns the empty default when no key is stored, so an empty value
                // means no login.
                String key = getSharedPreferences("UserInfo",MODE_PRIVATE).getString("key","");
                if (!key.equals("")){
                    mTabHost.setCurrentTab(1);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(true);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(false);
                    currentTab = 1;
                    bottombar_group.check(R.id.rbCategory);
                }else {
                    Intent toLogin = new Intent(this, UserLoginFristActivity.class);
                    startActivity(toLogin);
                }

                break;
            case R.id.rbfind:
                // Same login gate as the category case, for tab 2.
                String key1 = getSharedPreferences("UserInfo",MODE_PRIVATE).getString("key","");
                if (!key1.equals("")){
                    mTabHost.setCurrentTab(2);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(true);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(false);
                    currentTab = 2;
                    bottombar_group.check(R.id.rbfind);
                }else{
                    Intent toLogin = new Intent(this, UserLoginFristActivity.class);
                    startActivity(toLogin);
                }
                break;
            case R.id.rbShoppingCart:
                // Same login gate, for tab 3.
                String key2 = getSharedPreferences("UserInfo",MODE_PRIVATE).getString("key","");
                if (!key2.equals("")){
                    mTabHost.setCurrentTab(3);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(true);
                    mainTabrbMe.setChecked(false);
                    currentTab = 3;
                    bottombar_group.check(R.id.rbShoppingCart);
                }else {
                    Intent toLogin = new Intent(this, UserLoginFristActivity.class);
                    startActivity(toLogin);
                }
                break;
            case R.id.rbMe:
                // Same login gate, for tab 4.
                String key3 = getSharedPreferences("UserInfo",MODE_PRIVATE).getString("key","");
                if (!key3.equals("")){
                    mTabHost.setCurrentTab(4);
                    mainTabrbHome.setChecked(false);
                    mainTabrbCategory.setChecked(false);
                    mainTabrbfind.setChecked(false);
                    mainTabrbShoppingCart.setChecked(false);
                    mainTabrbMe.setChecked(true);
                    currentTab = 4;
                    bottombar_group.check(R.id.rbMe);
                }else {
                    Intent toLogin = new Intent(this, UserLoginFristActivity.class);
                    startActivity(toLogin);
                }
                break;


        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: presses at 10,000 and 11,500 ms differ by 1,500, so the second finishes
                // the activity; at 10,000 and 12,500 the gap of 2,500 shows the hint again and
                // restarts the window.
                if (secondTime - firstTime > 2000) { //如果两次按键时间间隔大于2秒，则不退出
                    ToastUtil.show(MainTabActivity.this, getString(R.string.press_again_to_quit_app));
                    firstTime = secondTime;//更新firstTime
                    return true;
                } else { //两次按键小于2秒时，关闭界面
                    finish();
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Maps a count to the badge: -1 or 0 hides it; -2 hides it, clears the text and sets a 10 dp
     * size; 1–99 shows the number at 16 dp, e.g. 7 shows "7"; 100 or more shows "99+" with a
     * smaller text size argument; any other negative hides it.
     */
    private void messageTips(final int msgTipCount, TextView messageTipsView) {
        if (msgTipCount == -1 || msgTipCount == 0) {
            messageTipsView.setVisibility(View.GONE);
        } else if (msgTipCount == -2) {
            messageTipsView.setVisibility(View.GONE);
            messageTipsView.setText("");
            // The cast needs the badge's parent in the layout to be a RelativeLayout; any other
            // parent throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageTipsView.getLayoutParams();
            params.height = DensityUtil.dip2px(MainTabActivity.this, 10);
            params.width = DensityUtil.dip2px(MainTabActivity.this, 10);
            messageTipsView.setLayoutParams(params);
        } else if (msgTipCount > 0 && msgTipCount <= 99) {
            messageTipsView.setVisibility(View.VISIBLE);
            messageTipsView.setText("" + msgTipCount);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageTipsView.getLayoutParams();
            params.height = DensityUtil.dip2px(MainTabActivity.this, 16);
            params.width = DensityUtil.dip2px(MainTabActivity.this, 16);
            messageTipsView.setTextSize(DensityUtil.sp2px(MainTabActivity.this, 4));
            messageTipsView.setLayoutParams(params);
        } else if (msgTipCount >= 100) {
            messageTipsView.setVisibility(View.VISIBLE);
            messageTipsView.setText("99+");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageTipsView.getLayoutParams();
            params.height = DensityUtil.dip2px(MainTabActivity.this, 16);
            params.width = DensityUtil.dip2px(MainTabActivity.this, 16);
            messageTipsView.setTextSize(DensityUtil.sp2px(MainTabActivity.this, 3));
            messageTipsView.setLayoutParams(params);
        } else {
            messageTipsView.setVisibility(View.GONE);
        }
    }
    /**
     * Each update method forwards its count to messageTips for the same tv_3 badge, so the latest
     * call from any of them decides what shows.
     */
    public void updateOne(final int add) {
        messageTips(add, tv_3);    }

    public void updateTwo(final int add) {
        messageTips(add, tv_3);    }

    public void updateThree(final int add) {
        messageTips(add, tv_3);    }

    public void updateFour(final int add) {
        messageTips(add, tv_3);    }

    public void updateFive(final int add) {
        messageTips(add, tv_3);    }


    /**
     * Replaced with a fresh layer on every setAnim call.
     */
    private ViewGroup anim_mask_layout;//动画层
    /**
     * Holds the login key last read in onResume for the push alias.
     */
    private String key = "";

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-window transparent LinearLayout as the last child of the decor view, so it
        // draws above the activity content and the view can move anywhere in the window; each call
        // adds a new layer, removed when its animation ends.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将要被移动的view添加到可移动层
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        // location holds window x and y, as getLocationInWindow fills it; because the layer covers
        // the whole window, the margins place the view's top-left there, e.g. {120, 640} gives
        // leftMargin 120 and topMargin 640.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 设置动画
     *
     * @param v
     * @param startLocation
     */
    public void setAnim(final View v, int[] startLocation) {
        // v must not already have a parent, since addView below rejects a child that has one.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        // The view is added first and positioned afterwards, so its margins take effect at the
        // next layout pass.
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        mainTabrbShoppingCart.getLocationInWindow(endLocation);// 购物车按钮的位置

        // 计算位移
        int endX = 0 - startLocation[0] + 7 * getWindowManager().getDefaultDisplay().getWidth() / 10;// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        // Linear X with accelerating Y bends the path downward like a dropped ball.
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // false keeps each child's own interpolator, and setDuration on the set gives both 800 ms,
        // so X and Y finish together; with fillAfter false on the set, the view is not held at the
        // end point, and the listener hides it instead.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                // A view passed in hidden still shows during the flight.
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden first, so nothing is left showing at the end point while the layer waits
                // to be removed.
                v.setVisibility(View.GONE);
                // The layer made for this flight is taken off the window after this frame.
                final View layer = (View) v.getParent();
                // v's parent is the layer this call's createAnimLayout added, so each flight
                // removes only its own layer; posting keeps the removal out of the animation
                // callback.
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(layer);
                    }
                });
            }

            // Both animations have a repeat count of 0, so there are no repeats to handle.
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
