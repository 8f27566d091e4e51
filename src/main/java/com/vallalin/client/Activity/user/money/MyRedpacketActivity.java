/*
 * Lists the signed-in user's three kinds of coupon (优惠券, 现金券 and 运费抵用券) and lets the user redeem a
 * 优惠券 by typing its code. At start-up it builds the views and three list adapters, then fires
 * three parallel Volley POSTs whose responses are parsed with Gson and split by status_num into
 * not-used (0), used (1) and expired (2) buckets. The radio buttons choose which of the three
 * ListViews is visible through shoosehuiyuanTag. The status tabs set tag and refill all three
 * adapters from the matching buckets, and the adapters read tag while binding rows to choose their
 * look. All requests share one lazily built queue that onDestroy stops.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.XianJingJuanModel;
import com.vallalin.client.Model.YouhuiJuanModel;
import com.vallalin.client.Model.YunfeiJuanModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles every view that initView registers, dispatching on the view id. The adapter
 * rows use their own anonymous listeners instead.
 */
public class MyRedpacketActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * A single loading dialog serves every request. It is shown once before a batch of requests,
	 * and each response or error dismisses it, so with three requests in flight the first reply to
	 * arrive closes it.
	 */
	private CustomDialog customDialog;
	private Context context;
    private List<YouhuiJuanModel>youhuiJuanModels;
    private List<XianJingJuanModel>xianingJuanModels;
    private List<YunfeiJuanModel>yunfeiJuanModels;
    private static final String TAG = MyRedpacketActivity.class.getSimpleName();
    /**
     * Read from the "UserInfo" preferences in onCreate and posted as the "key" parameter of every
     * request. It is null when nothing is stored under that name.
     */
    private String key;
    private RelativeLayout rl_notuse,rl_used,rl_pastuse,rl_editshow;
    private TextView tv_notuse,tv_used,tv_pastuse,tvTab_notuse,tvTab_used,tvTab_pastuse,title;
    private ListView listview_youhui,listview_xianjing,listview_yunfei;
    private RelativeLayout rl_titlebar;
    private QuickAdapter<YouhuiJuanModel> youhuijuanAdapter;
    private QuickAdapter<XianJingJuanModel> xianjingAdapter;
    private QuickAdapter<YunfeiJuanModel> yunfeiAdapter;
    /**
     * Nine bucket lists, three per coupon kind, with suffix 1, 2 and 3 holding status_num 0, 1 and
     * 2. The process methods replace them with new lists on each fetch, so the tab handlers always
     * copy from the latest data.
     */
    private ArrayList<YouhuiJuanModel>youhuiJuanModels1 = new ArrayList<>();
    private ArrayList<YouhuiJuanModel>youhuiJuanModels2 = new ArrayList<>();
    private ArrayList<YouhuiJuanModel>youhuiJuanModels3 = new ArrayList<>();

    private ArrayList<XianJingJuanModel>xianingJuanModels1 = new ArrayList<>();
    private ArrayList<XianJingJuanModel>xianingJuanModels2 = new ArrayList<>();
    private ArrayList<XianJingJuanModel>xianingJuanModels3 = new ArrayList<>();

    private ArrayList<YunfeiJuanModel>yunfeiJuanModels1 = new ArrayList<>();
    private ArrayList<YunfeiJuanModel>yunfeiJuanModels2 = new ArrayList<>();
    private ArrayList<YunfeiJuanModel>yunfeiJuanModels3 = new ArrayList<>();
    //当前选中的券类型：0优惠券 1现金券 2运费券
    private int shoosehuiyuanTag = 0;
    /**
     * Status tab currently shown: 0 not used, 1 used, 2 expired. Each adapter's convert reads it
     * when a row is bound, so onClick sets it before refilling and notifying the adapters.
     * Otherwise the rows would be drawn with the previous tab's backgrounds and stamps.
     */
    private int tag = 0;
    private int flag0 = 0;
    /**
     * One 0/1 flag per not-used 优惠券, indexed by the row position in the discount list.
     * processYouHuiData appends a 0 for each status_num 0 item in the order it adds them to
     * youhuiJuanModels1, so on the first load index i matches row i.
     */
    private ArrayList<Integer>choosetag = new ArrayList<>();
    //0优惠券 1现金券 2运费券
    private int redpacketTag;
    /**
     * Intent string extra read by the "use" icon on each not-used row. "1" just closes the screen.
     * Any other value first stores gocartTag "3" in the "GoCartTag" preferences and then closes.
     */
    private String gotointag;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myredpacket);

        // On API 19 (KITKAT) and above the translucent-status flag is OR-ed into the existing
        // window flags, so any flags already set are kept.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
		
		context = this;
		customDialog = new CustomDialog(this,"加载中..",R.style.CustomDialog);
        SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        key = sp.getString("key", null);
        redpacketTag = getIntent().getIntExtra("RedpacketTag",0);
        gotointag = getIntent().getStringExtra("gotointag");
		// initView must run before initDate. The process methods call clear/addAll on the adapters
		// and setText on the radio buttons, and those fields are only assigned in initView.
		// Reversing the order would make a response handler throw a NullPointerException.
		initView();
        initDate();
	}

    private void initDate(){
        // network() already shows the "请连接网络" toast when offline. In that case no dialog is shown,
        // no request is made, and all lists stay empty.
        if (network()){
            // The three fetches run in parallel on the shared queue, and their replies can arrive
            // in any order. Each process method touches only its own adapter, buckets and radio
            // label, so the order does not matter.
            customDialog.show();
            getYouHuiJuanUsecase();//获取优惠卷的接口
            getXianJingUsecase();
            getYunfJuanUsecase();
        }
    }

	private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);//标题栏

        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));

        title = (TextView) findViewById(R.id.title);//标题栏
        title.setText("优惠券");

        radiogroups=(RadioGroup) findViewById(R.id.radiogroups);

        rb_youhuijuan=(RadioButton) findViewById(R.id.rb_youhuijuan);
        rb_xianjingjuan=(RadioButton) findViewById(R.id.rb_xianjingjuan);
        rb_yunfeijuan=(RadioButton) findViewById(R.id.rb_yunfeijuan);


        rl_notuse = (RelativeLayout) findViewById(R.id.rl_notuse);
        tv_notuse = (TextView) findViewById(R.id.tv_notuse);
        tvTab_notuse = (TextView) findViewById(R.id.tvTab_notuse);

        rl_used = (RelativeLayout) findViewById(R.id.rl_used);
        tv_used = (TextView) findViewById(R.id.tv_used);
        tvTab_used = (TextView) findViewById(R.id.tvTab_used);

        rl_pastuse = (RelativeLayout) findViewById(R.id.rl_pastuse);
        tv_pastuse = (TextView) findViewById(R.id.tv_pastuse);
        tvTab_pastuse = (TextView) findViewById(R.id.tvTab_pastuse);

        listview_youhui = (ListView) findViewById(R.id.listview_youhui);
        listview_xianjing = (ListView) findViewById(R.id.listview_xianjing);
        listview_yunfei = (ListView) findViewById(R.id.listview_yunfei);

        rl_editshow = (RelativeLayout) findViewById(R.id.rl_editshow);
        ev_edit = (EditText) findViewById(R.id.ev_edit);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);


        // Sets the initial state by hand, because radiogroups.check() does not invoke the click
        // listeners registered below. If RedpacketTag is outside 0–2, no visibility is set here
        // and shoosehuiyuanTag stays 0.
        if (redpacketTag == 0){
            radiogroups.check(R.id.rb_youhuijuan);
            listview_youhui.setVisibility(View.VISIBLE);
            listview_xianjing.setVisibility(View.GONE);
            listview_yunfei.setVisibility(View.GONE);
            rl_editshow.setVisibility(View.VISIBLE);
            shoosehuiyuanTag = 0;

        }else if (redpacketTag == 1){
            radiogroups.check(R.id.rb_xianjingjuan);
            listview_youhui.setVisibility(View.GONE);
            listview_xianjing.setVisibility(View.VISIBLE);
            listview_yunfei.setVisibility(View.GONE);
            rl_editshow.setVisibility(View.GONE);
            shoosehuiyuanTag = 1;

        }else if (redpacketTag == 2){
            radiogroups.check(R.id.rb_yunfeijuan);
            listview_youhui.setVisibility(View.GONE);
            listview_xianjing.setVisibility(View.GONE);
            listview_yunfei.setVisibility(View.VISIBLE);
            rl_editshow.setVisibility(View.GONE);
            shoosehuiyuanTag = 2;

        }



        // Click listeners are used rather than a RadioGroup change listener, so only taps reach
        // onClick. That is why the branch above has to repeat what onClick does for each radio
        // button.
        rb_youhuijuan.setOnClickListener(this);
        rb_xianjingjuan.setOnClickListener(this);
        rb_yunfeijuan.setOnClickListener(this);
        rl_notuse.setOnClickListener(this);
        rl_used.setOnClickListener(this);
        rl_pastuse.setOnClickListener(this);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        iv_exchange.setOnClickListener(this);

        //优惠卷的适配器
        youhuijuanAdapter = new QuickAdapter<YouhuiJuanModel>(this,R.layout.item_youhuijuan) {
            @Override
            protected void convert(final BaseAdapterHelper helper, YouhuiJuanModel item) {

                RelativeLayout ll_youhuijuanss = helper.getView(R.id.ll_youhuijuanss);

                final ImageView iv_youhuihuanimgss = helper.getView(R.id.iv_youhuihuanimgss);
                ImageView iv_youhuihuanimgss2 = helper.getView(R.id.iv_youhuihuanimgss2);

                LinearLayout ll_showdesc  = helper.getView(R.id.ll_showdesc);

                RelativeLayout rl_showbotton = helper.getView(R.id.rl_showbotton);


                TextView tv_textss = helper.getView(R.id.tv_textss);
                final RelativeLayout rl_showssstext = helper.getView(R.id.rl_showssstext);
                helper.setText(R.id.type_name,item.getType_name());
                helper.setText(R.id.type_money,"￥"+item.getType_money());
                helper.setText(R.id.min_goods_amount,"单笔订单满"+item.getMin_goods_amount()+"元使用");
                String result1 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_start_date()));
                String result2 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_end_date()));
                helper.setText(R.id.use_date,result1+"—"+result2);
                // The position is captured as a final local so the expand/collapse listener below
                // can index choosetag for this row.
                final int position = helper.getPosition();

                // The "use" icon acts only on the not-used tab. On the used and expired tabs the
                // same tap does nothing, although the icon is hidden there anyway.
                iv_youhuihuanimgss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == 0 ){

                            if (gotointag.equals("1")) {
                                finish();
                            }else{
                                SharedPreferences sharedPreferences = getSharedPreferences("GoCartTag", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                // commit() writes synchronously, so the "3" is stored before
                                // finish() returns control to the previous screen.
                                edit.putString("gocartTag", "3");
                                edit.commit();
                                finish();
                            }

                        }
                    }
                });

                //设置背景
                if (tag == 0){
                    ll_youhuijuanss.setBackgroundResource(R.drawable.img_bckyouhuijuan);
                    iv_youhuihuanimgss.setVisibility(View.VISIBLE);
                    iv_youhuihuanimgss2.setVisibility(View.GONE);
                    ll_showdesc.setVisibility(View.VISIBLE);
                }else if (tag == 1){
                    ll_showdesc.setVisibility(View.GONE);
                    ll_youhuijuanss.setBackgroundResource(R.drawable.img_bckyouhuijuan2);
                    iv_youhuihuanimgss.setVisibility(View.GONE);
                    iv_youhuihuanimgss2.setVisibility(View.VISIBLE);
                    iv_youhuihuanimgss2.setBackgroundResource(R.drawable.img_usedwhite);
                }else if (tag == 2){
                    ll_showdesc.setVisibility(View.GONE);
                    ll_youhuijuanss.setBackgroundResource(R.drawable.img_bckyouhuijuan2);
                    iv_youhuihuanimgss.setVisibility(View.GONE);
                    iv_youhuihuanimgss2.setVisibility(View.VISIBLE);
                    iv_youhuihuanimgss2.setBackgroundResource(R.drawable.img_pastusedwhite);
                }

                // Runs after the tag branch and can override it. Even on tab 0 the description
                // area is hidden when use_desc is null or empty, and it is shown only when there
                // is text and tag is 0.
                String use_desc = item.getUse_desc();
                if (use_desc != null) {
                    if (!use_desc.equals("") && use_desc.length() > 0 && tag==0) {
                        ll_showdesc.setVisibility(View.VISIBLE);
                        tv_textss.setText(""+use_desc);
                    } else {
                        ll_showdesc.setVisibility(View.GONE);
                    }
                }else{
                    ll_showdesc.setVisibility(View.GONE);
                }

               // Toggles the extra text area for this row from its choosetag flag. The view is
               // shown when the flag is 0 and hidden when it is 1.
               rl_showbotton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       if (choosetag.get(position) == 0) {
                           rl_showssstext.setVisibility(View.VISIBLE);
                       } else if (choosetag.get(position) == 1) {
                           rl_showssstext.setVisibility(View.GONE);
                       }

                           // (x + 1) % 2 flips the flag. A row at flag 0 shows the text and
                           // becomes 1, and the next tap hides it and returns to 0.
                           choosetag.set(position, (choosetag.get(position) + 1) % 2);
                   }
               });

            }

        };
        listview_youhui.setAdapter(youhuijuanAdapter);
        //现金卷适配器
        xianjingAdapter = new QuickAdapter<XianJingJuanModel>(this,R.layout.item_xianjingjuan) {
            @Override
            protected void convert(BaseAdapterHelper helper, XianJingJuanModel item) {
                LinearLayout ll_xianjingjuan = helper.getView(R.id.ll_xianjingjuan);
                ImageView iv_xianjimg = helper.getView(R.id.iv_xianjimg);
                final ImageView iv_xianjimg2 = helper.getView(R.id.iv_xianjimg2);
                helper.setText(R.id.tv_youhuicangyushow,item.getCoupon_name());
                helper.setText(R.id.tv_price,"￥"+item.getSend_amount());
                helper.setText(R.id.tv_minprice,"单笔满"+item.getMin_amount()+"元使用");
                String result1 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_start_date()));
                String result2 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_end_date()));
                helper.setText(R.id.use_date,result1+"—"+result2);
                helper.getPosition();
                // The same tag-0-only "use" action as the discount rows: finish directly when
                // gotointag is "1", otherwise store gocartTag "3" first.
                iv_xianjimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == 0 ){

                            if (gotointag.equals("1")) {
                                finish();
                            }else{
                                SharedPreferences sharedPreferences = getSharedPreferences("GoCartTag", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("gocartTag", "3");
                                edit.commit();
                                finish();
                            }

                        }
                    }
                });

                if (tag == 0) {
                    ll_xianjingjuan.setBackgroundResource(R.drawable.img_bckxianjingjuan);
                    iv_xianjimg.setVisibility(View.VISIBLE);
                    iv_xianjimg2.setVisibility(View.GONE);
                }else if (tag == 1){
                    ll_xianjingjuan.setBackgroundResource(R.drawable.img_bckxianjingjuan2);
                    iv_xianjimg.setVisibility(View.GONE);
                    iv_xianjimg2.setVisibility(View.VISIBLE);
                    iv_xianjimg2.setBackgroundResource(R.drawable.img_usedgrays);
                }else if (tag == 2){
                    ll_xianjingjuan.setBackgroundResource(R.drawable.img_bckxianjingjuan2);
                    iv_xianjimg.setVisibility(View.GONE);
                    iv_xianjimg2.setVisibility(View.VISIBLE);
                    iv_xianjimg2.setBackgroundResource(R.drawable.img_pastusedwhite);
                }
            }

        };
        listview_xianjing.setAdapter(xianjingAdapter);

        //运费券适配器
        yunfeiAdapter = new QuickAdapter<YunfeiJuanModel>(this,R.layout.item_yunfeijuan) {
            @Override
            protected void convert(BaseAdapterHelper helper, YunfeiJuanModel item) {
                LinearLayout ll_yunfeijuan = helper.getView(R.id.ll_yunfeijuan);
                ImageView iv_yunfeiimg = helper.getView(R.id.iv_yunfeiimg);
                final ImageView iv_yunfeiimg2 = helper.getView(R.id.iv_yunfeiimg2);
                helper.setText(R.id.type_name,item.getSc_name());
                String sc_mode = item.getSc_mode();

                if (sc_mode.equals("0")) {
                    helper.setText(R.id.type_money,"全额");
                }else if (sc_mode.equals("1")){
                    helper.setText(R.id.type_money,"￥"+item.getSc_amount());
                }


                String result1 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_start_date()));
                String result2 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_end_date()));
                helper.setText(R.id.use_date,result1+"—"+result2);
                helper.getPosition();

                // The same "use" behaviour as the other two adapters, active only on the not-used
                // tab.
                iv_yunfeiimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == 0 ){

                            if (gotointag.equals("1")) {
                                finish();
                            }else{
                                SharedPreferences sharedPreferences = getSharedPreferences("GoCartTag", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("gocartTag", "3");
                                edit.commit();
                                finish();
                            }

                        }
                    }
                });

                //设置背景
                if (tag == 0){
                    ll_yunfeijuan.setBackgroundResource(R.drawable.img_bckyunfeijuan);
                    iv_yunfeiimg.setVisibility(View.VISIBLE);
                    iv_yunfeiimg2.setVisibility(View.GONE);
                }else if (tag == 1){
                    ll_yunfeijuan.setBackgroundResource(R.drawable.img_bckyunfeijuan2);
                    iv_yunfeiimg.setVisibility(View.GONE);
                    iv_yunfeiimg2.setVisibility(View.VISIBLE);
                    iv_yunfeiimg2.setBackgroundResource(R.drawable.img_usedwhite);
                }else if (tag == 2){
                    ll_yunfeijuan.setBackgroundResource(R.drawable.img_bckyunfeijuan2);
                    iv_yunfeiimg.setVisibility(View.GONE);
                    iv_yunfeiimg2.setVisibility(View.VISIBLE);
                    iv_yunfeiimg2.setBackgroundResource(R.drawable.img_pastusedwhite);
                }
            }

        };
        listview_yunfei.setAdapter(yunfeiAdapter);


        // The screen can be dismissed by swiping from the left edge. The phone vibrates for 20 ms
        // when the edge is first touched and again when the swipe passes the close threshold.
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }
        });
	}
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers and clears the field, so a later getRequestQueue call
        // would build a new queue rather than reuse a stopped one.
        if (sharedRequestQueue != null) {
            sharedRequestQueue.stop();
            sharedRequestQueue = null;
        }
        super.onDestroy();
    }

    private RequestQueue sharedRequestQueue;

    /**
     * Creates the Volley queue on first use and hands the same instance to all four request
     * methods afterwards.
     */
    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(this);
        }
        return sharedRequestQueue;
    }

    private RadioGroup radiogroups;
    private RadioButton rb_youhuijuan,rb_xianjingjuan,rb_yunfeijuan;

    private EditText ev_edit;
    private ImageView iv_exchange;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // Shows only the discount list. The redeem-code box appears only while the not-used
            // tab (tag 0) is active, since codes redeem into not-used coupons.
            case R.id.rb_youhuijuan:
                listview_youhui.setVisibility(View.VISIBLE);
                listview_xianjing.setVisibility(View.GONE);
                listview_yunfei.setVisibility(View.GONE);
                if (tag == 0){
                    rl_editshow.setVisibility(View.VISIBLE);
                }else {
                    rl_editshow.setVisibility(View.GONE);
                }

                //优惠卷输入框显示
                shoosehuiyuanTag = 0;
                break;

            case R.id.rb_xianjingjuan:
                listview_youhui.setVisibility(View.GONE);
                listview_xianjing.setVisibility(View.VISIBLE);
                listview_yunfei.setVisibility(View.GONE);

                rl_editshow.setVisibility(View.GONE);
                shoosehuiyuanTag = 1;
                break;
            case R.id.rb_yunfeijuan:
                listview_youhui.setVisibility(View.GONE);
                listview_xianjing.setVisibility(View.GONE);
                listview_yunfei.setVisibility(View.VISIBLE);
                rl_editshow.setVisibility(View.GONE);
                shoosehuiyuanTag = 2;
                break;
			// Back button in the title bar.
			case R.id.fl_Left:
				finish();
				break;
            //未使用
            case R.id.rl_notuse:
                tv_notuse.setTextColor(getResources().getColor(R.color.juan_textcolor3));
                tvTab_notuse.setVisibility(View.VISIBLE);

                tv_used.setTextColor(getResources().getColor(R.color.home_grayscolor));
                tvTab_used.setVisibility(View.INVISIBLE);

                tv_pastuse.setTextColor(getResources().getColor(R.color.home_grayscolor));
                tvTab_pastuse.setVisibility(View.INVISIBLE);

                if (shoosehuiyuanTag == 0){
                    rl_editshow.setVisibility(View.VISIBLE);
                }else {
                    rl_editshow.setVisibility(View.GONE);
                }
                tag = 0;
                
                youhuijuanAdapter.clear();
                youhuijuanAdapter.addAll(youhuiJuanModels1);
                youhuijuanAdapter.notifyDataSetChanged();

                xianjingAdapter.clear();
                xianjingAdapter.addAll(xianingJuanModels1);
                xianjingAdapter.notifyDataSetChanged();

                yunfeiAdapter.clear();
                yunfeiAdapter.addAll(yunfeiJuanModels1);
                yunfeiAdapter.notifyDataSetChanged();
                break;
            //已使用
            case R.id.rl_used:
                tv_notuse.setTextColor(getResources().getColor(R.color.home_grayscolor));
                tvTab_notuse.setVisibility(View.INVISIBLE);
                
                tv_used.setTextColor(getResources().getColor(R.color.juan_textcolor3));
                tvTab_used.setVisibility(View.VISIBLE);

                tv_pastuse.setTextColor(getResources().getColor(R.color.home_grayscolor));
                tvTab_pastuse.setVisibility(View.INVISIBLE);

                rl_editshow.setVisibility(View.GONE);

                tag = 1;
                youhuijuanAdapter.clear();
                youhuijuanAdapter.addAll(youhuiJuanModels2);
                youhuijuanAdapter.notifyDataSetChanged();

                xianjingAdapter.clear();
                xianjingAdapter.addAll(xianingJuanModels2);
                xianjingAdapter.notifyDataSetChanged();

                yunfeiAdapter.clear();
                yunfeiAdapter.addAll(yunfeiJuanModels2);
                yunfeiAdapter.notifyDataSetChanged();
                break;
            //过期
            case R.id.rl_pastuse:
                tv_notuse.setTextColor(getResources().getColor(R.color.home_grayscolor));
                tvTab_notuse.setVisibility(View.INVISIBLE);

                tv_used.setTextColor(getResources().getColor(R.color.home_grayscolor));
                tvTab_used.setVisibility(View.INVISIBLE);

                tv_pastuse.setTextColor(getResources().getColor(R.color.juan_textcolor3));
                tvTab_pastuse.setVisibility(View.VISIBLE);

                rl_editshow.setVisibility(View.GONE);

                tag = 2;

                youhuijuanAdapter.clear();
                youhuijuanAdapter.addAll(youhuiJuanModels3);
                youhuijuanAdapter.notifyDataSetChanged();

                xianjingAdapter.clear();
                xianjingAdapter.addAll(xianingJuanModels3);
                xianjingAdapter.notifyDataSetChanged();

                yunfeiAdapter.clear();
                yunfeiAdapter.addAll(yunfeiJuanModels3);
                yunfeiAdapter.notifyDataSetChanged();
                break;
            // Redeems the typed code. Surrounding whitespace is trimmed, and a blank entry does
            // nothing: no toast, dialog or request.
            case R.id.iv_exchange:
                String trim = ev_edit.getText().toString().trim();

                if (!trim.equals("") && trim.length() > 0) {

                    if (network()) {
                        customDialog.show();
                        getDuiHuanYHJUsecase(trim);
                    }
                }
                break;
            default:
                break;
		}
	}

    /***
     * 手机震动
     * @param milliseconds
     */
    private void vibrate(long milliseconds){
        // Pattern {0, ms} means no initial delay, then vibrate for ms milliseconds. The repeat
        // index -1 plays it once.
        Vibrator vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0,milliseconds};
        vib.vibrate(pattern, -1);
    }

    /**
     * 检查网络
     * @return
     */
    private boolean network() {
        // Any non-zero result from Utils.isNetworkAvailable counts as connected, and 0 counts as
        // offline.
        boolean isNetwork = Utils.isNetworkAvailable(this) != 0;
        if (!isNetwork) {
            ToastUtil.show(this, "请连接网络");
            return false;
        } else {
            return true;
        }
    }

    /**获取优惠卷的接口***/
    private void getYouHuiJuanUsecase() {
        // Uses the screen's shared request queue.
        RequestQueue requestQueue = getRequestQueue();
        // POSTs to user/bonus. The reply is JSON with string "code" and "msg" fields, and the
        // coupon array sits under "data" when code is "0".
        String url = ConfigValue.API_URL + "user/bonus";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    // getString and getJSONArray throw on missing keys or wrong types. The catch
                    // below absorbs that, and nothing else runs.
                    JSONObject _joResult = new JSONObject(response);
                    String code = _joResult.getString("code");

                    String msg = _joResult.getString("msg");
                    // Code "0" re-serialises the data array and passes it to the parser. Any other
                    // code shows the server's msg as a toast. Both paths dismiss the loading
                    // dialog.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processYouHuiData(nwArray.toString());
                        customDialog.dismiss();
                    }else if (!code.equals("0")){
                        ToastUtil.show(context,""+msg);
                        customDialog.dismiss();
                    }else if (code.equals("0")){
                        customDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userbonus"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4"+"-"+"Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the array into YouhuiJuanModel objects and sorts them into fresh buckets by
     * status_num. An item with any status other than 0, 1 or 2 lands in no bucket. The adapter is
     * cleared and refilled on every status 0 item, so it ends up holding exactly
     * youhuiJuanModels1. When no item has status 0 the adapter is left as it was.
     */
    private void processYouHuiData(String response) {
        //使用Gson把string转为List类型的对象
        Gson gson = new Gson();
        youhuiJuanModels= gson.fromJson(response, new TypeToken<List<YouhuiJuanModel>>(){}.getType());
        youhuiJuanModels1 = new ArrayList<>();
        youhuiJuanModels2 = new ArrayList<>();
        youhuiJuanModels3 = new ArrayList<>();
        for (int i = 0; i < youhuiJuanModels.size(); i++) {
            if (youhuiJuanModels.get(i).getStatus_num()==0) {
                YouhuiJuanModel youhuiJuanModel1 = youhuiJuanModels.get(i);
                youhuiJuanModels1.add(youhuiJuanModel1);

                youhuijuanAdapter.clear();

                youhuijuanAdapter.addAll(youhuiJuanModels1);
                choosetag.add(0);
            }
            if (youhuiJuanModels.get(i).getStatus_num()==1) {
                YouhuiJuanModel youhuiJuanModel2 = youhuiJuanModels.get(i);
                youhuiJuanModels2.add(youhuiJuanModel2);
            }
            if (youhuiJuanModels.get(i).getStatus_num()==2) {
                YouhuiJuanModel youhuiJuanModel3 = youhuiJuanModels.get(i);
                youhuiJuanModels3.add(youhuiJuanModel3);
            }
        }
        // The radio label shows the not-used count. With three status 0 items it reads "优惠券(3)".
        rb_youhuijuan.setText("优惠券("+youhuiJuanModels1.size()+")");
    }

    /**
     * 获取现金卷的接口
     */
    private void getXianJingUsecase() {
        // Same request pattern as the 优惠券 fetch, against user/coupon. The hashed token text starts
        // with "usercoupon".
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/coupon";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject _joResult = new JSONObject(response);
                    String code = _joResult.getString("code");

                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processXianJinData(nwArray.toString());
                        customDialog.dismiss();
                    }else if (!code.equals("0")){
                        ToastUtil.show(context,""+msg);
                        customDialog.dismiss();
                    }else if (code.equals("0")){
                        customDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("usercoupon"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4"+"-"+"Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Same bucketing as processYouHuiData for 现金券, but it appends nothing to choosetag, because
     * cash rows have no expandable text.
     */
    private void processXianJinData(String response) {
        //使用Gson把string转为List类型的对象
        Gson gson = new Gson();
        xianingJuanModels= gson.fromJson(response, new TypeToken<List<XianJingJuanModel>>(){}.getType());
        xianingJuanModels1 = new ArrayList<>();
        xianingJuanModels2 = new ArrayList<>();
        xianingJuanModels3 = new ArrayList<>();
        for (int i = 0; i < xianingJuanModels.size(); i++) {
            if (xianingJuanModels.get(i).getStatus_num()==0) {
                XianJingJuanModel xianJingJuanModel1 = xianingJuanModels.get(i);
                xianingJuanModels1.add(xianJingJuanModel1);

                xianjingAdapter.clear();

                xianjingAdapter.addAll(xianingJuanModels1);
            }
            if (xianingJuanModels.get(i).getStatus_num()==1) {
                XianJingJuanModel xianingJuanModel2 = xianingJuanModels.get(i);
                xianingJuanModels2.add(xianingJuanModel2);
            }
            if (xianingJuanModels.get(i).getStatus_num()==2) {
                XianJingJuanModel xianingJuanModel3 = xianingJuanModels.get(i);
                xianingJuanModels3.add(xianingJuanModel3);
            }
        }
        // For example, two status 0 items give the label "现金券(2)".
        rb_xianjingjuan.setText("现金券("+xianingJuanModels1.size()+")");
    }
    /**
     * 获取运费抵用卷的接口
     */
    private void getYunfJuanUsecase() {
        // Same request pattern against user/shipping_coupon. The underscore stays in the hashed
        // text, giving "usershipping_coupon".
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/shipping_coupon";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject _joResult = new JSONObject(response);
                    String code = _joResult.getString("code");

                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processYunfData(nwArray.toString());
                        customDialog.dismiss();
                    }else if (!code.equals("0")){
                        ToastUtil.show(context,""+msg);
                        customDialog.dismiss();
                    }else if (code.equals("0")){
                        customDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("usershipping_coupon"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4"+"-"+"Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Same bucketing for shipping coupons: the adapter ends up holding the status 0 items, and the
     * other statuses go only into their buckets.
     */
    private void processYunfData(String response) {
        //使用Gson把string转为List类型的对象
        Gson gson = new Gson();
        yunfeiJuanModels= gson.fromJson(response, new TypeToken<List<YunfeiJuanModel>>(){}.getType());
        yunfeiJuanModels1 = new ArrayList<>();
        yunfeiJuanModels2 = new ArrayList<>();
        yunfeiJuanModels3 = new ArrayList<>();
        for (int i = 0; i < yunfeiJuanModels.size(); i++) {
            if (yunfeiJuanModels.get(i).getStatus_num()==0) {
                YunfeiJuanModel yunfeiJuanModel1 = yunfeiJuanModels.get(i);
                yunfeiJuanModels1.add(yunfeiJuanModel1);

                yunfeiAdapter.clear();

                yunfeiAdapter.addAll(yunfeiJuanModels1);
            }
            if (yunfeiJuanModels.get(i).getStatus_num()==1) {
                YunfeiJuanModel yunfeiJuanModel2 = yunfeiJuanModels.get(i);
                yunfeiJuanModels2.add(yunfeiJuanModel2);
            }
            if (yunfeiJuanModels.get(i).getStatus_num()==2) {
                YunfeiJuanModel yunfeiJuanModel3 = yunfeiJuanModels.get(i);
                yunfeiJuanModels3.add(yunfeiJuanModel3);
            }
        }
        rb_yunfeijuan.setText("运费抵用券("+yunfeiJuanModels1.size()+")");
    }
    /**
     * 兑换优惠卷的接口
     */
    private void getDuiHuanYHJUsecase(final String ediywords) {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/addbonus";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject _joResult = new JSONObject(response);
                    String code = _joResult.getString("code");

                    String msg = _joResult.getString("msg");
                    // On success the input is cleared and the 优惠券 list is fetched again. That
                    // rebuilds the buckets and the radio count, so a newly added not-used coupon
                    // appears.
                    if (code.equals("0")) {
                        ToastUtil.show(context,"添加优惠券成功");

                        ev_edit.setText("");
                        // The refresh is only queued here, and the dialog is dismissed right
                        // after, so the follow-up fetch runs with no loading dialog showing.
                        getYouHuiJuanUsecase();
                        customDialog.dismiss();
                    }else if (!code.equals("0")){
                        customDialog.dismiss();
                        ev_edit.setText("");
                        ToastUtil.show(context,""+msg);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("useraddbonus"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4"+"-"+"Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                map.put("bonus_sn",ediywords);

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
