/*
 * Lists the orders on one credit statement, along with its outstanding total, and lets the user
 * repay either the whole statement or a single unpaid order, optionally drawing on the account
 * balance first. Each onResume shows a loading dialog and fires three POST requests on one shared
 * Volley queue: payment methods (the first pay_id is kept), the user balance, and the statement
 * details, which fill the list and show or hide the pay-all button. A pay button opens a
 * bottom-sheet dialog that resets the per-payment fields, and its confirm posts to the
 * statement-pay or order-repay endpoint. If the balance covered everything, the screen reloads;
 * otherwise the response fields are handed to the WeChat SDK as a PayReq. Every request carries an
 * MD5 apitoken built from endpoint letters, the current short date string and a fixed suffix.
 */
package com.vallalin.client.Activity.user.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.ConfirmOrderCheckCreateModel;
import com.vallalin.client.Model.ConfirmPayListModel;
import com.vallalin.client.Model.UserQiangkuanZhangQiInfoModel;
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
import com.vallalin.client.View.views.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold both screen state and per-dialog payment state. firstpostorder, flag3,
 * chooseYuepayTag, user_moneyed and lastlastALLzonge are reset each time showGoPayDialog opens,
 * and are read later by the request and response callbacks.
 */
public class UserQiangkuanZhangQiAcitvity extends SwipeBackActivity implements View.OnClickListener {
    private RelativeLayout rl_titlebar;
    private TextView title, tv_qkmoney, tv_gofukuan;
    private ImageView back;
    private Context context;
    private ListViewForScrollView lv_dindanlist;
    private QuickAdapter<UserQiangkuanZhangQiInfoModel.OrderBean> zhanqiAdapter;
    private static final String TAG = UserQiangkuanZhangQiAcitvity.class.getSimpleName();
    /**
     * key, supplier_id and getStatement_id come from the launching intent and are sent as request
     * params. weixingpay_id stays empty until the payment-list response arrives. qiankuanZonge
     * holds the statement total as a decimal string and is parsed with Double.valueOf before every
     * comparison.
     */
    private String key, supplier_id, getStatement_id, getStatement_sn, weixingpay_id = "", qiankuanZonge = "0.00";
    private List<UserQiangkuanZhangQiInfoModel.OrderBean> orderlist;
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_alldefault).error(R.drawable.img_alldefault);//占位图
    private ScrollView sv_scrollsview;
    private CustomDialog customDialog;
    private UserQiangkuanZhangQiInfoModel userQiangkuanZhangQiInfoModel;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     */
    public static UserQiangkuanZhangQiAcitvity instance = null;
    private ConfirmOrderCheckCreateModel confirmOrderCheckCreateModel;//支付Model
    /**
     * 0 until confirm submits once in the current dialog, so a second tap in the same dialog sends
     * nothing.
     */
    private int firstpostorder = 0;
    private String user_yuemoney = "0.00";//用户总余额
    /**
     * Balance-row toggle: 0 means the next tap selects the balance, 1 means the next tap deselects
     * it.
     */
    private int flag3 = 0;
    /**
     * Amount still owed after applying the balance; it decides in processOrderOrderRepayData
     * whether an external payment is started.
     */
    private Double lastlastALLzonge;
    private int chooseYuepayTag = 0;//0=没选中   1=选中
    private String user_moneyed = "0.00";//用户余额使用了多少钱
    private Dialog dialog;
    /**
     * Created lazily by getRequestQueue and shared by every request on this screen.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiankuanzhangqi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // Adds the translucent-status flag with OR, so flags already set on the window are
            // kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context = this;
        instance = this;
        key = this.getIntent().getStringExtra("key");
        supplier_id = this.getIntent().getStringExtra("supplier_id");
        getStatement_id = this.getIntent().getStringExtra("getStatement_id");//赊期账单的id
        getStatement_sn = this.getIntent().getStringExtra("getStatement_sn");
        // Shown in initDate and dismissed by whichever of the paylist or statement responses
        // arrives; the balance request never dismisses it.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
    }

    //初始化所有数据
    private void initDate() {
        // Runs from onResume, so coming back to this screen (for example after an external
        // payment) refetches the total and list. With no connection nothing is requested and
        // network() shows a toast.
        if (network()) {
            customDialog.show();
            // The three requests go out together on the shared queue, and their responses may
            // arrive in any order.
            getPaylistListUsecase();
            getUserYueUsecase();
            getZhanqiListUsecase();
        }
    }


    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("账期订单");
        sv_scrollsview = (ScrollView) findViewById(R.id.sv_scrollsview);
        tv_qkmoney = (TextView) findViewById(R.id.tv_qkmoney);
        tv_gofukuan = (TextView) findViewById(R.id.tv_gofukuan);
        lv_dindanlist = (ListViewForScrollView) findViewById(R.id.lv_dindanlist);
        // Each row shows the logo, order number, status, time and amount. pay_status "2" reads as
        // paid and hides the row's pay button; any other value shows "待支付" and the button.
        zhanqiAdapter = new QuickAdapter<UserQiangkuanZhangQiInfoModel.OrderBean>(this, R.layout.item_userqkdingdan) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserQiangkuanZhangQiInfoModel.OrderBean item) {
                Glide.with(UserQiangkuanZhangQiAcitvity.this).load(item.getD_logo()).apply(options).into((ImageView) helper.getView(R.id.iv_goodimg));
                helper.setText(R.id.tv_ddtitle, "订单号:" + item.getOrder_sn());
                // Replaced straight away by one of the two fixed labels below.
                helper.setText(R.id.tv_ddstate, item.getPay_status());
                if (item.getPay_status().equals("2")) {
                    helper.setText(R.id.tv_ddstate, "已支付");
                } else {
                    helper.setText(R.id.tv_ddstate, "待支付");
                }
                helper.setText(R.id.tv_dddata, "下单时间：" + item.getAdd_time());
                helper.setText(R.id.tv_ddmoney, "欠款金额：￥" + item.getOrder_amount());

                final TextView tv_gotodo = (TextView) helper.getView(R.id.tv_gotodo);
                if (item.getPay_status().equals("2")) {
                    tv_gotodo.setVisibility(View.GONE);
                } else {
                    tv_gotodo.setVisibility(View.VISIBLE);
                }
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showtag 1 marks a single-order repayment: the dialog labels the number
                        // as an order number, and confirm posts to order/repay with this order id.
                        showGoPayDialog(1, item.getOrder_id(), item.getOrder_sn(), item.getOrder_amount());
                    }
                });
            }
        };
        lv_dindanlist.setAdapter(zhanqiAdapter);

        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_gofukuan.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Swipe-back only works from the left edge; the listener vibrates 20 ms when the edge is
        // touched and when the drag passes the threshold.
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
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so queued requests are not processed
        // after the screen is gone; the next getRequestQueue call would create a fresh one.
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
        // If a newer instance has already replaced the static reference, it is left alone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(this);
        }
        return volleyQueue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_gofukuan:
                // The total is parsed from its string each time. Before the statement loads it is
                // "0.00", so the "无欠款金额" toast shows. showtag 0 repays the whole statement using
                // its id and sn.
                if (Double.valueOf(qiankuanZonge) > 0) {
                    showGoPayDialog(0, getStatement_id, getStatement_sn, qiankuanZonge);//枕期还款
                } else {
                    ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "无欠款金额");
                }
                break;
        }
    }

    /***震动 **/
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern is 0 ms delay, then vibrate for the given time; -1 means play once without
        // repeating.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        boolean hasNetwork = false;
        // A return of 0 from Utils.isNetworkAvailable counts as offline; any other value counts as
        // connected.
        if (Utils.isNetworkAvailable(UserQiangkuanZhangQiAcitvity.this) == 0) {
            hasNetwork = false;
            ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "请连接网络");
        } else {
            hasNetwork = true;
        }
        return hasNetwork;
    }

    /***支付方式列表*/
    private void getPaylistListUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/paylist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Code "0" is success; any other code toasts the server msg. Parse failures in
                    // this callback are caught with no toast, and the loading dialog is then
                    // closed only by the statement response.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processPayListData(nwArray.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged here, so weixingpay_id keeps its previous value
                // (empty on first load).
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint letters, the current short date string and
                // a fixed suffix, so it changes with the date. Every request here builds it the
                // same way with its own prefix.
                String ccc = "orderpaylist" + stringDateShort + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(ccc));
                map.put("key", key);
                // supplier_id is sent only with this request.
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processPayListData(String response) {
        Gson gson = new Gson();
        List<ConfirmPayListModel> confirmPayListModel = gson.fromJson(response, new TypeToken<List<ConfirmPayListModel>>() {
        }.getType());
        // Only the first entry is used; its pay_id is sent later as pay_id in the repayment
        // request. An empty list leaves weixingpay_id unchanged.
        if (confirmPayListModel.size() > 0) {
            weixingpay_id = confirmPayListModel.get(0).getPay_id();
        } else {
            ToastUtil.show(context, "获取失败");
        }
    }

    private void getUserYueUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/usersurplus";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject jsondata = _joResult.getJSONObject("data");
                        // Kept as a string for the dialog's label and Double comparisons. On a
                        // failed response it keeps its last value, initially "0.00".
                        user_yuemoney = jsondata.getString("user_money");
                    } else if (!code.equals("0")) {
                        ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "" + msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String ccc = "userusersurplus" + stringDateShort + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(ccc));
                // apifrom joins a fixed app label with the OS release, brand and model from
                // ConfigValue, separated by dashes.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /***账期订单列表*/
    private void getZhanqiListUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/statement";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processGoodsListData(data.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String ccc = "userstatement" + stringDateShort + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(ccc));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("statement_id", getStatement_id);
                return map;
            }
        };
        // 10000 ms timeout with 0 retries, so a slow response fails once instead of being resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    private void processGoodsListData(String response) {
        Gson gson = new Gson();
        userQiangkuanZhangQiInfoModel = gson.fromJson(response, UserQiangkuanZhangQiInfoModel.class);
        orderlist = userQiangkuanZhangQiInfoModel.getOrder();
        // The amount string drives both the total label and pay-all visibility. For example,
        // "0.00" hides the button and "12.50" shows it. A null or non-numeric value makes
        // Double.valueOf throw, which lands in the caller's catch and shows "获取失败".
        qiankuanZonge = userQiangkuanZhangQiInfoModel.getAmount();
        tv_qkmoney.setText("￥" + qiankuanZonge);
        if (Double.valueOf(qiankuanZonge) > 0) {
            tv_gofukuan.setVisibility(View.VISIBLE);
        } else {
            tv_gofukuan.setVisibility(View.GONE);
        }
        // Clearing before addAll makes each refresh replace the rows rather than append. The
        // scroll then returns to the top, because the list sits inside the ScrollView.
        zhanqiAdapter.clear();
        zhanqiAdapter.addAll(orderlist);
        sv_scrollsview.smoothScrollTo(0, 0);
    }

    /***账期编号获取"支付"*/
    private void showGoPayDialog(int showtag, final String order_id, final String order_sn, final String order_amount) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_layoutqiankuanpay, null);
        final Button txt_ok = (Button) dialogView.findViewById(R.id.txt_ok);
        txt_ok.setClickable(true);
        TextView txt_no = (TextView) dialogView.findViewById(R.id.txt_no);
        final TextView tv_moeny = (TextView) dialogView.findViewById(R.id.tv_moeny);
        TextView tv_moeny2 = (TextView) dialogView.findViewById(R.id.tv_moeny2);
        TextView tv_zhanqiidname = (TextView) dialogView.findViewById(R.id.tv_zhanqiidname);
        TextView tv_zhanqiid = (TextView) dialogView.findViewById(R.id.tv_zhanqiid);

        final TextView last_plices = (TextView) dialogView.findViewById(R.id.last_plices);

        RelativeLayout rl_chooseyue = (RelativeLayout) dialogView.findViewById(R.id.rl_chooseyue);
        final TextView tv_useryue = (TextView) dialogView.findViewById(R.id.tv_useryue);
        final RadioButton rb_chooseyue = (RadioButton) dialogView.findViewById(R.id.rb_chooseyue);

        // Shows the last fetched balance, which is still "0.00" if the balance response has not
        // arrived yet.
        tv_useryue.setText("( 账户余额￥" + user_yuemoney + " )");
        last_plices.setText("待支付￥" + order_amount);
        tv_moeny.setText("￥" + order_amount);
        tv_moeny2.setText(order_amount + "元");
        if (showtag == 1) {
            tv_zhanqiidname.setText("订单号");
        } else {
            tv_zhanqiidname.setText("账期编号");
        }
        tv_zhanqiid.setText(order_sn);
        // Resets the per-dialog state, so a choice or submission from an earlier dialog does not
        // carry over.
        lastlastALLzonge = Double.valueOf(order_amount);
        firstpostorder = 0;
        flag3 = 0;
        chooseYuepayTag = 0;
        user_moneyed = "0.00";

        rl_chooseyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because flag3 alternates, lastlastALLzonge always equals the full order_amount
                // when the select branch runs.
                if (flag3 == 0) {
                    rb_chooseyue.setChecked(true);
                    chooseYuepayTag = 1;
                    // Example: balance "150.00" and amount "100.00" spends "100.00" of the balance
                    // and leaves 0.00 to pay.
                    if (Double.valueOf(user_yuemoney) >= Double.valueOf(order_amount)) {
                        user_moneyed = order_amount;
                        lastlastALLzonge = 0.00;
                        last_plices.setText("待支付￥0.00");
                    } else if (Double.valueOf(user_yuemoney) < Double.valueOf(order_amount)) {
                        user_moneyed = user_yuemoney;
                        // Example: amount "100.00" and balance "30.00" give user_moneyed "30.00"
                        // and 100.0 - 30.0 = 70.0, shown as "待支付￥70.00". Going through BigDecimal
                        // with HALF_UP to two places trims binary leftovers such as
                        // 0.30000000000000004 down to 0.30.
                        lastlastALLzonge = lastlastALLzonge - Double.valueOf(user_yuemoney);
                        BigDecimal lastlastALLzongebigDecimal = new BigDecimal(String.valueOf(lastlastALLzonge)).setScale(2, BigDecimal.ROUND_HALF_UP);
                        last_plices.setText("待支付￥" + lastlastALLzongebigDecimal);
                        lastlastALLzonge = Double.valueOf("" + lastlastALLzongebigDecimal);
                    }
                } else if (flag3 == 1) {
                    rb_chooseyue.setChecked(false);
                    chooseYuepayTag = 0;
                    user_moneyed = "0.00";
                    last_plices.setText("待支付￥" + order_amount);
                    lastlastALLzonge = Double.valueOf(order_amount);
                }
                // Flips the toggle between 0 and 1 after either branch.
                flag3 = (flag3 + 1) % 2;
            }
        });


        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap and not re-enabled within this dialog; reopening the
                // dialog inflates a new button.
                txt_ok.setClickable(false);
                if (network()) {
                    customDialog.show();
                    // Second guard: only the first confirm in this dialog sends a request.
                    if (firstpostorder == 0) {//支付
                        if (showtag == 0) {//枕期还款
                            firstpostorder = 1;
                            // A statement repayment sends the getStatement_id field, not the
                            // order_id parameter.
                            getOrderCheckCreateUsecase(0, getStatement_id);
                        } else if (showtag == 1) {//提交订单里面标记还款
                            firstpostorder = 1;
                            getOrderCheckCreateUsecase(1, order_id);
                        }
                    }
                }
            }
        });

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * tag picks both the endpoint and the id param name (statement_id or order_id). Both paths
     * send the same pay_id and the optional surplus.
     */
    private void getOrderCheckCreateUsecase(final int tag, final String orderId) { //orderId在赊期账期还款时候就是赊期账单id,在"订单里标记为还款"时候就是订单id
        RequestQueue requestQueue = getRequestQueue();
        String url;
        if (tag == 0) {
            url = ConfigValue.API_URL + "user/statementpay";
        } else {
            url = ConfigValue.API_URL + "order/repay";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG, "校验并添加订单============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Both branches close the loading dialog and the pay dialog; only success goes
                    // on to process the payment data.
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        dialog.dismiss();
                        JSONObject data = _joResult.getJSONObject("data");
                        // Exceptions from parsing or from the WeChat call in
                        // processOrderOrderRepayData reach the catch below, which shows "请求失败".
                        processOrderOrderRepayData(data.toString());
                    } else if (!code.equals("0")) {
                        customDialog.dismiss();
                        dialog.dismiss();
                        ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "" + msg);
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    dialog.dismiss();
                    ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                dialog.dismiss();
                ToastUtil.show(UserQiangkuanZhangQiAcitvity.this, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // With a tag other than 0 or 1, no apitoken is added; the callers here pass only 0
                // or 1.
                String ccc = "";
                if (tag == 0) {
                    ccc = "userstatementpay" + stringDateShort + "API_SALT_PLACEHOLDER";
                    map.put("apitoken", MD5Util.string2MD5(ccc));
                } else if (tag == 1) {
                    ccc = "orderrepay" + stringDateShort + "API_SALT_PLACEHOLDER";
                    map.put("apitoken", MD5Util.string2MD5(ccc));
                }
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                if (tag == 0) {
                    map.put("statement_id", orderId);
                } else if (tag == 1) {
                    map.put("order_id", orderId);
                }
                // pay_id is the first payment-list entry, or an empty string if that response has
                // not arrived.
                map.put("pay_id", weixingpay_id);
                // surplus is sent only when the balance row is selected; it is then either the
                // full order_amount or the whole balance string.
                if (chooseYuepayTag == 1) {
                    map.put("surplus", String.valueOf(user_moneyed));
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderOrderRepayData(String response) {
        Gson gson = new Gson();
        confirmOrderCheckCreateModel = gson.fromJson(response, ConfirmOrderCheckCreateModel.class);
        // lastlastALLzonge is exactly 0.0 when the dialog found the balance covered the amount.
        // Calling onResume then reruns initDate to reload the total and list. A value below zero
        // takes neither branch.
        if (lastlastALLzonge == 0.00) {
            onResume();
        } else if (lastlastALLzonge > 0) {
            // Copies the server's signed payment fields into a PayReq; timeStamp is turned into a
            // string because the PayReq fields are strings.
            String appId = confirmOrderCheckCreateModel.getAppid();
            String partnerId = confirmOrderCheckCreateModel.getPartnerid();
            String prepayId = confirmOrderCheckCreateModel.getPrepayid();
            String packageValue = confirmOrderCheckCreateModel.getPackagesign();
            String nonceStr = confirmOrderCheckCreateModel.getNoncestr();
            String timeStamp = String.valueOf(confirmOrderCheckCreateModel.getTimestamp());
            String sign = confirmOrderCheckCreateModel.getSign();
            confirmOrderCheckCreateModel.getOrder_amount();

            // Writes the fixed value "003" under "baocunorder_id" in the private "UserInfo"
            // preferences before handing off to payment; commit writes synchronously.
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("baocunorder_id", "003");
            edit.commit();

            // The API is created without an app id and then registered with the appId from the
            // server response. sendReq hands the request to the WeChat app, and onResume reloads
            // this screen when the user returns.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp(appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            wxApi.sendReq(request);
        }
    }
}
