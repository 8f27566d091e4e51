/*
 * Shows one goods topic as a page with a header image, a title, an optional countdown and one
 * swipeable tab per info group. On the first resume that finds a network, onResume calls initData,
 * which posts a signed form request. processCollectListData parses the response and fills
 * nameModels, the list that both the ViewPager adapter and the tab navigator read.
 * initMagicIndicator1 then colours the header and tabs with the topic's base colour. The countdown
 * is a Runnable reposted once a second on the main-thread handler until the remaining seconds
 * reach zero, and onDestroy removes it. Boolean events received between onResume and onPause
 * switch the drag layout's touch mode.
 */
package com.vallalin.client.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Fragment.PagerZhutiItemFragment;
import com.vallalin.client.Model.SubjectGoodsInfoListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectGoodsListTwoAcitiviy extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = SubjectGoodsListTwoAcitiviy.class.getSimpleName();
    private ViewPager viewPager;
    private CustomDialog customDialog;
    private String supplier_id;
    private Context context;
    private DragTopLayout dragLayout;
    private String topic_id;
    private MagicIndicator magicIndicator;
    private ImageView back;
    private TextView title;
    private View viewhead;
    private ImageView tv_zhutibackpic;
    private RelativeLayout rl_headzhuti;
    private RelativeLayout rl_titlebakcolor;
    private RelativeLayout rl_daojishishow;
    private TextView tv_time0,tv_time1, tv_time2, tv_time3;
    /**
     * key, user_rank and huiyuantag_ship are reloaded from preferences on every onResume; key
     * defaults to "0" and is sent with the topic request.
     */
    private String key="0",user_rank,huiyuantag_ship;
    /**
     * taginitData becomes 1 once a request has been sent, so later resumes do not fetch again;
     * showdaojishiData is 1 while a countdown is scheduled and 0 when it is hidden.
     */
    private int taginitData = 0,showdaojishiData=0;
    private int currentSelectPos=0,tabposition = 0;
    private List<SubjectGoodsInfoListModel> subjectGoodsInfoListModel;
    private List<SubjectGoodsInfoListModel.InfoBean> subjectGoodsInfoList;
    private ArrayList<SubjectGoodsInfoListModel.InfoBean> subjectGoodsInfoList2 = new ArrayList<>();
    /**
     * Tab titles, one per info group in response order; index i here is the page position handed
     * to fragment i, so both lists must stay in step.
     */
    ArrayList<String> nameModels = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * Remaining seconds of the countdown, decremented by the runnable before each redraw.
     */
    private long time;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjectgoodslisttwo);
        //透明化状态bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // OR-ing keeps the window's existing flags while adding the translucent status bar
            // flag.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context = this;
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        Intent intent = getIntent();
        // Null when the extra is missing; sent in the request and passed to every page fragment.
        topic_id = intent.getStringExtra("topic_id");
        initView();
    }

    private void initView() {
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        // A zero collapse offset lets the header collapse fully, and disabling over-drag stops it
        // from being pulled past its expanded height.
        dragLayout.setCollapseOffset(0);
        dragLayout.setOverDrag(false);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        viewhead =  findViewById(R.id.viewhead);
        rl_headzhuti=(RelativeLayout)findViewById(R.id.rl_headzhuti);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_titlebakcolor=(RelativeLayout)findViewById(R.id.rl_titlebakcolor);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tv_zhutibackpic=(ImageView)findViewById(R.id.tv_zhutibackpic);
        tv_zhutibackpic.setMaxHeight(5000);
        rl_daojishishow=(RelativeLayout)findViewById(R.id.rl_daojishishow);
        tv_time0=(TextView)findViewById(R.id.tv_time0);
        tv_time1= (TextView) findViewById(R.id.tv_time1);
        tv_time2= (TextView) findViewById(R.id.tv_time2);
        tv_time3= (TextView) findViewById(R.id.tv_time3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so onEvent only runs while the
        // activity is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = sharedPreferences.getString("key","0");
        user_rank = sharedPreferences.getString("user_rank", "0");
        SharedPreferences sharedPreferences1 = getSharedPreferences("ShopInfo",Context.MODE_PRIVATE);
        // supplier_id stays null when the shop preferences hold no value, and is sent as is.
        supplier_id = sharedPreferences1.getString("supplier_id", null);
        huiyuantag_ship = sharedPreferences1.getString("huiyuantag_ship", "0");
        // The topic is fetched on the first resume with a network; later resumes refresh the preference
        // values but keep the tabs already built.
        if (taginitData == 0) {
            initData();
        }
        if (taginitData == 1 ) {

        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending posts stops the countdown from updating views after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void initData() {
        // taginitData is set only when a network is present, so a resume without one leaves it at
        // 0 and the next resume tries again.
        if (network()){
            taginitData = 1;
            customDialog.show();
            getZhuTiInfoListUsecase();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_Left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows a toast when Utils.isNetworkAvailable reports 0; any other value
     * counts as connected.
     */
    private boolean network() {
        boolean flag = true;
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(SubjectGoodsListTwoAcitiviy.this, "请连接网络");
            flag = false;
        }
        return flag;
    }

    private void getZhuTiInfoListUsecase() {
        // A new request queue is built on each call; the request's listeners run on the main
        // thread, so they can touch views directly.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/topic";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, " 专题列表列表============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // "0" means success; any other code shows the server's msg. In every branch,
                    // including errors, the loading dialog is dismissed.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processCollectListData(nwArray.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(SubjectGoodsListTwoAcitiviy.this, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "专题列表列表", e);
                    customDialog.dismiss();
                    ToastUtil.show(SubjectGoodsListTwoAcitiviy.this, "加载失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "专题列表列表" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(SubjectGoodsListTwoAcitiviy.this, "加载失败，请稍后重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of "goodstopic", the short date string from TimeUtils and a
                // fixed suffix, so it changes with the date.
                map.put("apitoken", MD5Util.string2MD5("goodstopic" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("topic_id", topic_id);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processCollectListData(String response) {
        Gson gson = new Gson();
        // The response is a list of topics, but only element 0 is ever read; an empty array makes
        // get(0) throw, which is caught in onResponse.
        subjectGoodsInfoListModel = gson.fromJson(response, new TypeToken<List<SubjectGoodsInfoListModel>>() {}.getType());
        subjectGoodsInfoList = subjectGoodsInfoListModel.get(0).getInfo();
        // subjectGoodsInfoList2 and nameModels are only appended to; this runs once per activity
        // because of the taginitData guard.
        subjectGoodsInfoList2.addAll(subjectGoodsInfoList);
        Glide.with(this).load(subjectGoodsInfoListModel.get(0).getTopic_img()).into(tv_zhutibackpic);
        title.setText(subjectGoodsInfoListModel.get(0).getTitle());
        for (int i=0;i<subjectGoodsInfoList.size();i++){
            nameModels.add(subjectGoodsInfoList.get(i).getInfo_name());
        }
        // The countdown is considered only when the topic has at least one info group, and shown
        // only when is_showtime is "1" and end_time lies ahead.
        if (subjectGoodsInfoList.size()>0) {
            if (subjectGoodsInfoListModel.get(0).getIs_showtime().equals("1")) {
                rl_daojishishow.setVisibility(View.VISIBLE);
                // end_time is compared with the current time in whole seconds; for example, an
                // end_time 100 s ahead gives time = 100, and the first tick shows 99.
                int end_time = Integer.valueOf(subjectGoodsInfoListModel.get(0).getEnd_time());
                int currenttime = (int) (System.currentTimeMillis() / 1000);
                if (currenttime < end_time) {
                    showdaojishiData = 1;
                    time = end_time - currenttime;
                    // The first tick comes one second later; until then the time views keep the
                    // layout's initial text.
                    handler.postDelayed(runnable,1000);
                } else {
                    showdaojishiData = 0;
                    rl_daojishishow.setVisibility(View.GONE);
                }
            } else {
                showdaojishiData = 0;
                rl_daojishishow.setVisibility(View.GONE);
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {

                // The page count is the title count, so every page has a matching tab.
                return nameModels.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                PagerZhutiItemFragment fragment = new PagerZhutiItemFragment();
                Bundle args = new Bundle();
                // Each page receives only its index and the topic id as arguments.
                args.putInt("position", arg0);
                args.putString("topic_id", topic_id);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return nameModels.get(position);
            }
        });
        viewPager.setOffscreenPageLimit(2);
        // The later call decides, leaving one off-screen page kept on each side.
        viewPager.setOffscreenPageLimit(1);
        initMagicIndicator1();
        viewPager.setCurrentItem(0);

    }

    private void initMagicIndicator1() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        // base_style must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // IllegalArgumentException reaches the catch in onResponse.
        viewhead.setBackgroundColor(Color.parseColor(subjectGoodsInfoListModel.get(0).getBase_style()));
        rl_headzhuti.setBackgroundColor(Color.parseColor(subjectGoodsInfoListModel.get(0).getBase_style()));
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        rl_titlebakcolor.setBackgroundColor(Color.parseColor(subjectGoodsInfoListModel.get(0).getBase_style()));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, tabs keep their natural width and scroll; the 0.35 pivot keeps the
        // selected tab about a third of the way from the left when scrolling.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return nameModels == null ? 0 : nameModels.size();

            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(nameModels.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                // The selected title uses the topic's base colour and the others are white, while
                // WrapPagerIndicator fills the area behind the selected title.
                simplePagerTitleView.setSelectedColor(Color.parseColor(subjectGoodsInfoListModel.get(0).getBase_style()));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(getResources().getColor(R.color.whitelittle2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding moves the indicator with page swipes, and the title click listeners move the
        // pager the other way.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrementing before drawing means the first display is one second less than the
            // value computed from end_time.
            time--;
            // Splits on the full-width colon that formatLongToTimeStr puts between fields; for
            // example, 90061 s gives "1：1：1：1", shown as 1, 01, 01, 01.
            String[] s = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < s.length; i++) {
                if (i == 0) {
                    tv_time0.setText(s[0]);
                }
                if (i == 1) {
                    // Hours, minutes and seconds are padded to two digits, while the day count is
                    // shown unpadded.
                    if (Integer.valueOf(s[1]) < 10) {
                        tv_time1.setText("0" + s[1]);
                    } else {
                        tv_time1.setText(s[1]);
                    }

                }
                if (i == 2) {
                    if (Integer.valueOf(s[2]) < 10) {
                        tv_time2.setText("0" + s[2]);
                    } else {
                        tv_time2.setText(s[2]);
                    }

                }
                if (i == 3) {
                    if (Integer.valueOf(s[3]) < 10) {
                        tv_time3.setText("0" + s[3]);
                    } else {
                        tv_time3.setText(s[3]);
                    }
                }
            }
            // Reposting stops once time reaches 0, so the last display is all zeros.
            if (time > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Cascades seconds into minutes, hours and days, each step running only when the value exceeds
     * its unit; intValue truncates values beyond int range. For example, 3725 gives 0 days, 1
     * hour, 2 minutes and 5 seconds, so the result is "0：1：2：5".
     */
    public String formatLongToTimeStr(Long l) {
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour >= 24) {
            day = hour / 24;
            hour = hour % 24;
        }
        return day + "：" + hour + "：" + minute + "：" + second;
    }
    /**
     * EventBus calls this for each posted Boolean while the activity is registered, and the value
     * is passed straight to the drag layout as its touch mode.
     */
    public void onEvent(Boolean b) {
        dragLayout.setTouchMode(b);
    }
}
