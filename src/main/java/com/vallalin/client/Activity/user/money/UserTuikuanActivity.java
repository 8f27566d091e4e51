/*
 * Lists the user's refunds with pull-to-refresh and page-by-page loading, 20 rows at a time.
 * Scrolling the footer into view while idle raises page and requests the next one; a refresh
 * resets page to 0. Each request captures its page number, and a reply whose page no longer
 * matches the current one is dropped. A failure for the current page rolls page back by one. Rows
 * from every page collect in one list that is pushed whole into the adapter, and a page shorter
 * than 20 rows stops further loading. Tapping a row opens refund progress for its order id, and
 * left-edge swipe-back vibrates briefly.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserTuiKuanModel;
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

public class UserTuikuanActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserTuikuanActivity.class.getSimpleName();

    private Context context;
    private ImageView back;
    private RelativeLayout rl_titlebar;
    private TextView title;

    private RelativeLayout rl_nocolectshow;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ListView myListView;
    private QuickAdapter<UserTuiKuanModel> quickAdapter;


    /**
     * Rows from the latest response only; the accumulated rows live in userTuiKuanModelsssss.
     */
    private List<UserTuiKuanModel> userTuiKuanModels;

    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    private String key;

    /**
     * Adapter position of the last visible row, updated in onScroll. The footer sits at position
     * getCount(), so equality means the footer is on screen.
     */
    private int lastVisibleItem = 0;// 记录最后一个item的位置
    private View footerView;// 加载更多时候的显示布局，也就是加载更多布局
    /**
     * Zero-based page number sent to the server; 0 is the first page.
     */
    private int page = 0;
    /**
     * True while a request is pending, which keeps scrolling from queuing another page.
     */
    private boolean loading = false;
    /**
     * Set when the latest page had fewer than 20 rows; it blocks scroll loading until processData
     * sees a full page again.
     */
    private boolean noMore = false;
    private RequestQueue requestQueue;
    private CustomDialog customDialog;
    /**
     * All rows loaded since the last page-0 load; the adapter is refilled from this list after
     * every page.
     */
    private ArrayList<UserTuiKuanModel> userTuiKuanModelsssss = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertuikuan);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = 67108864 | localLayoutParams.flags;
        }

        context = this;

        // Login key from the launching intent; it is null if the extra is missing and is sent
        // as-is.
        key = getIntent().getStringExtra("key");//获取登录标识
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
        // The first page loads here; onResume does not reload, so returning from the detail screen
        // keeps the loaded pages.
        initDate();
        initEvent();
    }

    private void initEvent() {

        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 0 and hides the footer; processData then replaces the
                // accumulated rows.
                page = 0;
                footerView.setVisibility(View.GONE);
                initDate();
            }
        });
    }

    private void initDate() {
        if (network()) {
            getUserTuiKuanListUsecase();
        }
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));

        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("退款");
        findViewById(R.id.fl_Left).setOnClickListener(this);

        rl_nocolectshow = (RelativeLayout) findViewById(R.id.rl_nocolectshow);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        myListView = (ListView) findViewById(R.id.listview);
        footerView = View.inflate(this, R.layout.footer_layout, null);
        // Added before setAdapter, so the footer follows the last data row and takes the position
        // equal to the adapter count.
        myListView.addFooterView(footerView);

        // The refresh spinner scales in and travels from offset 0 to 100 pixels.
        mySwipeRefreshLayout.setProgressViewOffset(true, 0, 100);

        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_blue_bright),

                getResources().getColor(android.R.color.holo_orange_light), getResources().getColor(android.R.color.holo_red_light));
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load-more needs an idle scroll, no pending request, more rows possible and the
                // footer in view. For example, with 20 rows the footer is at position 20,
                // lastVisibleItem reaches 20, and page goes from 0 to 1.
                if (!loading && !noMore && lastVisibleItem == quickAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    footerView.setVisibility(View.VISIBLE);
                    page++;
                    initDate();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // For example, firstVisibleItem 12 with 9 rows visible gives 20.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

            }
        });

        // Binds each refund to item_userqkdingdan: logo, order number, order time, order state and
        // refund amount; the action text is set to "退款进度".
        quickAdapter = new QuickAdapter<UserTuiKuanModel>(this, R.layout.item_userqkdingdan) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserTuiKuanModel item) {
                String getOrder_sn = item.getOrder_sn();

                Glide.with(UserTuikuanActivity.this)
                        .load(item.getD_logo())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_goodimg));

                helper.setText(R.id.tv_ddtitle, "订单号：" + getOrder_sn);//设置订单号
                helper.setText(R.id.tv_dddata, "下单时间：" + item.getAdd_time());//设置下单时间
                helper.setText(R.id.tv_ddstate, item.getOrder_state());//设置订单状态
                helper.setText(R.id.tv_ddmoney, "退款金额：￥" + item.getRefund_amount());//设置退款金额

                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);

                tv_gotodo.setText("退款进度");
                // The item is captured per bind, so the tapped row opens progress for its own
                // order id.
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String order_id = item.getOrder_id();

                        Intent intent = new Intent(UserTuikuanActivity.this, UserTuikuanInfoActivity.class);
                        intent.putExtra("getorder_id", order_id);//传递订单id
                        startActivity(intent);

                    }
                });

            }
        };

        myListView.setAdapter(quickAdapter);



        /*******************************************************************
         *
         * 从SwipeBackActivity获取滑动返回布局，开启左边缘滑动返回
         *******************************************************************
         */
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge starts swipe-back; both touching the edge and crossing
        // the threshold give a 20 ms buzz.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                //震动一下，这里是震动20ms
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                //震动一下，这里是震动20ms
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
        super.onDestroy();
        // The queue is stopped but not nulled.
        if (requestQueue != null) {
            requestQueue.stop();
        }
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

    private void vibrate(long duration) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, duration};
        // The pattern waits 0 ms, then vibrates for duration ms; a repeat index of -1 plays it
        // once.
        vibrator.vibrate(pattern, -1);

    }

    private boolean network() {
        boolean isnetwork = true;
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            isnetwork = false;
        }
        return isnetwork;
    }

    /**
     * Clears the pending flag, spinner and footer, and moves page back one step. The next scroll
     * to the footer then asks for the same page again; page 0 stays at 0.
     */
    private void onLoadFailed() {
        loading = false;
        mySwipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        if (page > 0) {
            page--;
        }
    }


    /*************************************************
     * 根据key请求退款列表数据
     *******************************************************/
    private void getUserTuiKuanListUsecase() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Page number captured when the request is built, used both in the request body and in the
        // staleness checks.
        final int requestPage = page;
        // Cleared by a reply for the current page or by onLoadFailed.
        loading = true;
        String url = ConfigValue.API_URL + "user/refundlist";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logger.json(s);
                // A refresh or a further scroll changed page after this request was queued, so its
                // reply is ignored. For example, if page 2 is pending and the user refreshes to
                // page 0, the page-2 reply is dropped, and the page-0 request clears loading
                // itself.
                if (requestPage != page) {
                    return;
                }
                loading = false;
                try {

                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");

                    // Code "0" means success; any other code only shows the server's message,
                    // leaving page and footer as they are.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");

                        processData(nwArray.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, msg + "");
                    }
                } catch (Exception e) {
                    // Bad JSON, or an exception while binding rows, is handled like a network
                    // failure.
                    onLoadFailed();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                // Errors for a page that is no longer current are only logged, so the newer
                // request's state is left alone.
                if (requestPage == page) {
                    onLoadFailed();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The date is read when Volley builds the body, so the token uses the day the
                // request is sent.
                String stringDateShort = TimeUtils.getStringDateShort();

                map.put("apitoken", MD5Util.string2MD5("userrefundlist" + stringDateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);

                // The page captured when the request was queued is sent.
                map.put("page", String.valueOf(requestPage));
                // Page size 20, the same threshold processData uses to decide whether more pages
                // exist.
                map.put("limit", "20");
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    /*************************************************
     * 将请求的数据进行数据更新
     *******************************************************/
    private void processData(String response) {
        Gson gson = new Gson();
        userTuiKuanModels = gson.fromJson(response, new TypeToken<List<UserTuiKuanModel>>() {}.getType());
        // For example, 20 rows leave noMore false, while 7 rows or an empty page set it to true.
        noMore = userTuiKuanModels.size() < 20;

        // Later pages are appended to the accumulated rows, the adapter is refilled from them, and
        // the footer is hidden.
        if (page > 0) {
            userTuiKuanModelsssss.addAll(userTuiKuanModels);
            quickAdapter.clear();
            quickAdapter.addAll(userTuiKuanModelsssss);
            quickAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        } else if (page == 0) {
            if (userTuiKuanModelsssss.size() > 0) {
                userTuiKuanModelsssss.clear();
            }
            userTuiKuanModelsssss.addAll(userTuiKuanModels);
            quickAdapter.clear();
            quickAdapter.addAll(userTuiKuanModelsssss);

            mySwipeRefreshLayout.setRefreshing(false);
        }


        // The choice follows the accumulated total, so an empty later page keeps earlier rows on
        // screen.
        if (userTuiKuanModelsssss.size() > 0) {
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);
        } else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }
    }

}
