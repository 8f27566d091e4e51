/*
 * Shows the user's wallet transaction history grouped by month, with pull-to-refresh and a
 * year-month picker that filters it. onCreate reads the "key" extra and builds the views, adapters
 * and picker in initView. initDate then posts to user/userpaylist through a Volley queue that is
 * created on first use. processData turns the returned JSON array into month groups, switches
 * between the list and the empty-state view, and stops the refresh spinner. The picked month is
 * kept in choosedata and sent with every later request, including pull-to-refresh, so the filter
 * lasts until the screen closes.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserQianBaoChongzMxModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMeQianbaoChongzhiMxActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserMeQianbaoChongzhiMxActivity.class.getSimpleName();

    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ListView myListView;

    //数据源
    private List<UserQianBaoChongzMxModel> userQianBaoChongzMxModel;
    /**
     * Outer adapter with one row per month; each row's entries are shown by a nested adapter built
     * in its convert.
     */
    private QuickAdapter<UserQianBaoChongzMxModel> quickAdapter;

    private Context context;
    private RelativeLayout rl_nocolectshow;
    private RelativeLayout rl_titlebar;
    private ImageView back;
    private TextView title;
    private ImageView iv_titlemessage;
    /**
     * Taken from the launching intent and sent as "key" with each list request.
     */
    private String key;
    //选择的时间
    private String choosedata = "";
    private TimePickerView pvTime;
    private RequestQueue requestQueue;

    /**
     * Shared by every nested row adapter, so logos show the default image while loading and when
     * loading fails.
     */
    RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userqbchongzmx);

        // ORs the translucent-status flag into the window's existing flags rather than replacing
        // them; older releases skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        }

        context = UserMeQianbaoChongzhiMxActivity.this;
        key = getIntent().getStringExtra("key");

        // Order matters: initView must create the refresh layout and adapter before initDate's
        // response callbacks use them.
        initView();
        initDate();
        initEvent();
    }

    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reruns the same request, so it keeps whatever month
                        // choosedata currently holds.
                        initDate();
                    }
                }
        );
    }

    private void initDate() {
        // Without a connection no request is sent and only the network toast appears.
        if (network()) {
            getCongzhiListUsecase();
        }
    }

    //初始化View
    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        iv_titlemessage = (ImageView) findViewById(R.id.iv_titlemessage);
        iv_titlemessage.setVisibility(View.VISIBLE);
        iv_titlemessage.setImageDrawable(getResources().getDrawable(R.drawable.img_jiaoyiriqi2));
        title.setText("交易明细");

        rl_nocolectshow = (RelativeLayout) findViewById(R.id.rl_nocolectshow);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        myListView = (ListView) findViewById(R.id.listview);

        // The spinner travels from -50 px to 100 px and scales in as it appears.
        mySwipeRefreshLayout.setProgressViewOffset(true, -50, 100);
        mySwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Refresh is enabled only while the first row is at the top, so pulling down in
                // the middle of the list scrolls instead of reloading.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        quickAdapter = new QuickAdapter<UserQianBaoChongzMxModel>(this, R.layout.item_qbcongzhijy) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserQianBaoChongzMxModel item) {
                // Each month row hosts a ListViewForScrollView with its own adapter for that
                // month's entries, created anew every time the row is bound.
                ListViewForScrollView mychongzmxlistview = (ListViewForScrollView) helper.getView(R.id.mychongzmxlistview);
                QuickAdapter<UserQianBaoChongzMxModel.ListBean> quickAdapter = new QuickAdapter<UserQianBaoChongzMxModel.ListBean>(UserMeQianbaoChongzhiMxActivity.this, R.layout.item_qbjiaoyilist) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, UserQianBaoChongzMxModel.ListBean items) {
                        Glide.with(UserMeQianbaoChongzhiMxActivity.this).load(items.getD_logo()).apply(options).into((ImageView) helper.getView(R.id.iv_goodimg));
                        helper.setText(R.id.tv_jytitle, items.getD_title());
                        helper.setText(R.id.tv_jinge, items.getD_money());
                        helper.setText(R.id.tv_data, items.getD_time());
                    }
                };
                mychongzmxlistview.setAdapter(quickAdapter);

                List<UserQianBaoChongzMxModel.ListBean> goodsOrderBean = item.getList();
                // Clearing before addAll makes a recycled row show only this month's entries.
                quickAdapter.clear();
                quickAdapter.addAll(goodsOrderBean);
                helper.setText(R.id.tv_shopname, item.getMonth());
            }
        };
        //设置适配器
        myListView.setAdapter(quickAdapter);
        //点击事件
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);

        // The picker is built here, before any click can reach onClick, so pvTime is already set
        // when the title-bar button shows it.
        initCustomTimePicker();

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only after a first request, hence the null check.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                pvTime.show();
                break;
            case R.id.fl_Left:
                finish();
                break;
        }
    }

    private void getCongzhiListUsecase() {
        // Created on the first request and reused for refreshes and month changes.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = ConfigValue.API_URL + "user/userpaylist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "=====  " + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    // "code" is compared as a string; "0" means success, and "data" must then be
                    // an array or the catch below runs.
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        // On success the spinner is stopped inside processData.
                        processData(nwArray.toString());
                    } else if (!code.equals("0")) {
                        // Server-side failures show the server's msg text and leave the current
                        // list unchanged.
                        ToastUtil.show(context, "" + msg);
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    // Missing keys or a non-array "data" end up here; the spinner stops but the
                    // list keeps its last contents.
                    Log.e(TAG, "解析失败", e);
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                // Network or HTTP errors are only logged, and the list keeps its last contents.
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the token below is
                // recomputed for each request.
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint name "useruserpaylist", TimeUtils' short
                // date string for today and a fixed suffix, so it changes whenever that date
                // string changes.
                String md5 = MD5Util.string2MD5("useruserpaylist" + stringDateShort + "YOUR_API_SALT");
                map.put("apitoken", md5);
                map.put("apifrom", "androidapp" + "1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // An empty choosedata means no month has been picked yet, so the server receives
                // no month filter.
                if (!choosedata.equals("")) {
                    map.put("month", choosedata);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processData(String response) {
        Gson gson = new Gson();
        // Gson parses the array into month groups; an empty array "[]" yields an empty list, which
        // brings up the empty-state view.
        userQianBaoChongzMxModel = gson.fromJson(response, new TypeToken<List<UserQianBaoChongzMxModel>>() {
        }.getType());
        if (userQianBaoChongzMxModel.size() > 0) {
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);
        } else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }
        // Replaces rather than appends, so each refresh or month change shows only the latest
        // result.
        quickAdapter.clear();
        quickAdapter.addAll(userQianBaoChongzMxModel);
        mySwipeRefreshLayout.setRefreshing(false);
    }

    private void initCustomTimePicker() {
        // The initial selection is today, and the range runs from the start of 2000 to today, so
        // months after the current one cannot be picked.
        Calendar selectedDate = Calendar.getInstance();
        int norYear0 = selectedDate.get(Calendar.YEAR);
        int curMonth0 = selectedDate.get(Calendar.MONTH);
        int curDate0 = selectedDate.get(Calendar.DATE);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000, Calendar.JANUARY, 1);

        endDate.set(norYear0, curMonth0, curDate0);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = getTime(date);
                    // getTime returns "yyyy-MM-dd"; splitting on "-" gives year, month and day,
                    // and only the first two are rejoined, so choosedata holds "yyyy-MM" before
                    // the list is reloaded.
                    choosedata = time.toString().split("-")[0] + "-" + time.toString().split("-")[1];
                initDate();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        tvSubmit.setTextColor(getResources().getColor(R.color.juan_textcolor3));
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        ivCancel.setImageResource(R.drawable.to_down1);
                        TableRow rl_showpop = (TableRow) v.findViewById(R.id.rl_showpop);
                        // The custom layout's extra row is hidden, leaving only the finish and
                        // cancel controls around the wheels.
                        rl_showpop.setVisibility(View.GONE);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect above, which stores the month and
                                // reloads; the cancel icon below only dismisses and leaves
                                // choosedata unchanged.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build();
    }

    //震动
    private void vibrate(long duration) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for duration ms, and -1 means no repeat, so
        // vibrate(20) gives one 20 ms buzz when the swipe-back edge is touched or passes its
        // threshold.
        long[] pattern = {0, duration};
        vibrator.vibrate(pattern, -1);
    }

    //判断网络是否链接
    private boolean network() {
        // A result of 0 from Utils.isNetworkAvailable is treated as offline; any other value
        // counts as connected.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // The day is formatted here but dropped by the caller, which keeps only year and month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
