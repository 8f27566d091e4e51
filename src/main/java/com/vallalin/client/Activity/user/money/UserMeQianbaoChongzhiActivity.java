/*
 * Lets the user top up a wallet balance, either by picking a preset amount from a grid or by
 * typing an amount, and then paying through the WeChat pay SDK. onCreate reads key and supplier_id
 * from the intent and, when a network is present, sends two POST requests: one keeps the first
 * payment type's pay_id and the other fills the grid with preset amounts. Picking a tile clears
 * the typed amount and typing a non-empty amount clears the tile, so the two inputs exclude each
 * other through the gridview_choose* fields. Pressing the pay button posts user/userpay with the
 * chosen amount and pay_id. The signed fields that come back are copied into a PayReq and sent to
 * the WeChat app. All requests share one lazily created Volley queue, which onDestroy stops.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.vallalin.client.Adapter.GridViewUserChongzhiAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.ConfirmOrderCheckCreateModel;
import com.vallalin.client.Model.ConfirmPayListModel;
import com.vallalin.client.Model.UserChongzhiModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.GridViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMeQianbaoChongzhiActivity extends SwipeBackActivity implements View.OnClickListener  {
    private final static String TAG = UserMeQianbaoChongzhiActivity.class
            .getSimpleName();
    /**
     * Static handle to the live activity. onDestroy clears it only while it still points to this
     * instance, so a newer instance that has already replaced it stays reachable.
     */
    public static UserMeQianbaoChongzhiActivity instance = null;
    private RelativeLayout rl_titlebar;
    private ImageView back;
    private TextView ensure;
    private TextView title;
    private Context context;
    private Button tv_gochongzhi;
    private EditText et_suremoney;
    private GridViewForScrollView gridview_choose;
    private String key;
    private String supplier_id;
    private CustomDialog customDialog;
    private GridViewUserChongzhiAdapter gridViewUserChongzhiAdapter;
    private List<UserChongzhiModel> chongzhiListModel;
    private ConfirmOrderCheckCreateModel confirmOrderCheckCreateModel;
    /**
     * The string "-1" in gridview_chooseedmoney and gridview_chooseeid, and -1 in
     * gridview_chooseposition, all mean no tile is selected. The item click handler and the text
     * watcher always set or reset these three together.
     */
    private String gridview_chooseedmoney = "-1";
    private String gridview_chooseeid = "-1";
    private int gridview_chooseposition = -1;
    /**
     * Stays empty until the paylist request returns a non-empty list. The pay button refuses to
     * act while it is empty.
     */
    private String weixingpay_id = "";
    private RequestQueue mRequestQueue;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit. A non-empty field drops any grid selection, and the button label
            // is then rebuilt from the typed text.
            String str_orderorderreamark = et_suremoney.getText().toString().trim();
            if (str_orderorderreamark.equals("")) {
            } else {
                //如果输入框不为空，gridview取消选择
                if (gridview_chooseposition != -1) {
                    // Uses the stored position to unselect only that tile. Only the grid click
                    // handler sets a position other than -1, and that handler runs only after
                    // chongzhiListModel has been loaded.
                    chongzhiListModel.get(gridview_chooseposition).setSele(false);
                    gridViewUserChongzhiAdapter.notifyDataSetChanged();
                    //清空gridview的选择
                    gridview_chooseedmoney = "-1";
                    gridview_chooseeid = "-1";
                    gridview_chooseposition = -1;
                }
            }

            // Label rules: an empty field restores the default label. Text starting with "0", such
            // as "05" or "0.5", raises a toast and restores the default label. Any other text,
            // such as "50", gives "支付50元". The toast fires again on each keystroke while the first
            // character is 0.
            if (str_orderorderreamark.equals("") || str_orderorderreamark.length() <= 0) {
                tv_gochongzhi.setText("立即充值");
            } else {
                if (str_orderorderreamark.length() > 0) {
                    if (str_orderorderreamark.substring(0, 1).equals("0")) {
                        ToastUtil.show(UserMeQianbaoChongzhiActivity.this,"请输入正确金额");
                        tv_gochongzhi.setText("立即充值");
                    } else {
                        tv_gochongzhi.setText("支付" + str_orderorderreamark + "元");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userchongzhi);
        // On API 19 and above, the flag is OR-ed into the existing window flags so the status bar
        // turns translucent without clearing other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        context = this;
        instance = this;

        // The key goes out with every request and is passed on to the recharge record screen.
        // supplier_id is sent only by the two list requests.
        key = getIntent().getStringExtra("key");
        supplier_id = getIntent().getStringExtra("supplier_id");
        // One dialog serves both startup requests, and the first response to arrive dismisses it.
        customDialog = new CustomDialog(UserMeQianbaoChongzhiActivity.this, " 加载中..", R.style.CustomDialog);

        initView();
        initDate();
    }

    private void initDate() {
        // Without a network only a toast appears: the grid stays empty and weixingpay_id stays
        // empty, so the pay button later shows "获取失败".
        if (network()) {
            //请求网络之前，缓冲框显示
            customDialog.show();
            getPaylistListUsecase();
            getChongZhiListUsecase();
        }
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));

        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        ensure = (TextView) findViewById(R.id.ensure);
        //标题
        title.setText("充值");
        ensure.setVisibility(View.VISIBLE);
        ensure.setText("充值记录");

        tv_gochongzhi = (Button) findViewById(R.id.tv_gochongzhi);
        et_suremoney = (EditText) findViewById(R.id.et_suremoney);
        et_suremoney.addTextChangedListener(textWatcher);
        gridview_choose = (GridViewForScrollView) findViewById(R.id.gridview_choose);
        gridViewUserChongzhiAdapter = new GridViewUserChongzhiAdapter();
        gridViewUserChongzhiAdapter.setContent(UserMeQianbaoChongzhiActivity.this);
        gridview_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every tile, so that after a click at most one tile is selected. Tapping
                // the selected tile again unselects it and resets the label. Tapping any other
                // tile selects it and unselects the rest.
                for (int i = 0; i < chongzhiListModel.size(); i++) {
                    if (position == i) {
                        if (chongzhiListModel.get(i).getSele()) {
                            //取消选择
                            chongzhiListModel.get(i).setSele(false);
                            //清空gridview的选择
                            gridview_chooseedmoney = "-1";
                            gridview_chooseeid = "-1";
                            gridview_chooseposition = -1;

                            tv_gochongzhi.setText("立即充值");
                        } else {
                            //设置选中
                            chongzhiListModel.get(i).setSele(true);
                            //保存
                            gridview_chooseedmoney = chongzhiListModel.get(position).getAmount();
                            // The tile's full amount is kept as the money to send, and its id is
                            // kept for the money_id parameter.
                            gridview_chooseeid = chongzhiListModel.get(position).getId();
                            gridview_chooseposition = position;
                            //清空editext
                            et_suremoney.setText("");
                            //显示金额
                            tv_gochongzhi.setText("支付" + (Integer.valueOf(gridview_chooseedmoney) - Integer.valueOf(chongzhiListModel.get(position).getSave_amount())) + "元");

                        }
                    } else {
                        //取消选择
                        chongzhiListModel.get(i).setSele(false);
                    }
                }
                //刷新数据
                gridViewUserChongzhiAdapter.notifyDataSetChanged();
            }
        });

        //=======监听===========
        findViewById(R.id.fl_Left).setOnClickListener(this);
        // The right-hand title area opens the recharge record screen with the same key.
        findViewById(R.id.right).setOnClickListener(this);
        tv_gochongzhi.setOnClickListener(this);

        //滑动事件
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // 只响应左边缘的滑动关闭
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Only swipes from the left edge close the screen. Touching the edge and crossing the
        // close threshold each give a 20 ms vibration.
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers and drops the reference. getRequestQueue builds a new
        // queue if one is needed again.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        // Clears the static handle only when it still points to this activity.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on first use. All three requests share it, and it stays until onDestroy.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                Intent intent = new Intent(UserMeQianbaoChongzhiActivity.this, UserMeQianbaoChongzhiMxActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
                break;
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_gochongzhi:
                // A payment cannot start without a pay_id from the paylist request.
                if (weixingpay_id.equals("")) {
                    ToastUtil.show(UserMeQianbaoChongzhiActivity.this, "获取失败");
                    return;
                }
                String str_orderorderreamark = et_suremoney.getText().toString().trim();

                    // Typed text starting with "0" is rejected before any request is sent,
                    // matching the check the watcher uses for the label.
                    if (str_orderorderreamark.equals("") || str_orderorderreamark.length() <= 0) {
                    } else {
                        if (str_orderorderreamark.length() > 0) {
                            if (str_orderorderreamark.substring(0, 1).equals("0")) {
                                ToastUtil.show(UserMeQianbaoChongzhiActivity.this,"请输入正确金额");
                                return;
                            }
                        }
                    }

                    // No tile selected and nothing typed means the tap does nothing, with no
                    // message.
                    if (gridview_chooseposition == -1) {
                        if (str_orderorderreamark.length() <= 0) {
                            return;
                        }
                    }

                    // The typed amount is used only when no tile is selected. Otherwise the tile's
                    // amount is sent. Because each input clears the other, only one source applies
                    // at a time.
                    if (gridview_chooseedmoney.equals("-1")) {
                        if (str_orderorderreamark.length() > 0) {
                            if (network()) {
                                //请求网络之前，缓冲框显示
                                customDialog.show();
                                getOrderCheckCreateUsecase(str_orderorderreamark);
                            }
                        }
                    } else if (!gridview_chooseedmoney.equals("-1")) {
                        if (network()) {
                            //请求网络之前，缓冲框显示
                            customDialog.show();
                            getOrderCheckCreateUsecase(gridview_chooseedmoney);
                        }
                    }

                break;
            default:
                break;
        }
    }

    //震动效果
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for the given time. A repeat index of -1 plays
        // it only once.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    //========检查网络是否连接============
    private boolean network() {
        boolean conn = true;
        // A result of 0 from Utils.isNetworkAvailable counts as offline. It shows a toast and
        // stops the caller from sending a request.
        if (Utils.isNetworkAvailable(this) == 0) {
            conn = false;
            ToastUtil.show(UserMeQianbaoChongzhiActivity.this, "请连接网络");
        }
        return conn;
    }

    // 获取支付类型 请求
    private void getPaylistListUsecase() {

        RequestQueue mQueue = getRequestQueue();
        // Posts to the paylist endpoint. The result only sets weixingpay_id.
        String url = ConfigValue.API_URL + "order/paylist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url

                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Code "0" means success. Any other code shows the server's msg. A body that
                    // is not JSON, or that lacks code, msg or data, ends in the catch block with
                    // "获取失败".
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processPayListData(nwArray.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        //缓冲框
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(context, "获取失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String timeDate = TimeUtils.getStringDateShort();
                //apitoken：接口名（不要“/”）+当前日期+盐值，再取MD5
                params.put("apitoken", MD5Util.string2MD5("orderpaylist" + timeDate + "YOUR_API_SALT"));
                params.put("key", key);
                params.put("supplier_id", supplier_id);
                return params;
            }

        };
        mQueue.add(stringRequest);
    }

    // 解析支付类型，取第一个的pay_id
    private void processPayListData(String data) {
        Gson gson = new Gson();
        List<ConfirmPayListModel> confirmPayListModel = gson.fromJson(data, new TypeToken<List<ConfirmPayListModel>>() {
        }.getType());
        // Only the first payment type's pay_id is kept. An empty list leaves weixingpay_id as it
        // was and shows a toast.
        if (confirmPayListModel.size() > 0) {
            weixingpay_id = confirmPayListModel.get(0).getPay_id();
        } else {
            ToastUtil.show(context, "获取失败");
        }
    }

    // 获取充值额度 请求
    private void getChongZhiListUsecase() {

        RequestQueue mQueue = getRequestQueue();
        // Fetches the preset amounts shown in the grid. Each entry supplies amount, save_amount
        // and id.
        String url = ConfigValue.API_URL + "user/userpayamount";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url

                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Logs the raw response through the logger as formatted JSON before parsing it.
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processChongZhiData(nwArray.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        //缓冲框
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(context, "获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String timeDate = TimeUtils.getStringDateShort();
                //apitoken：接口名（不要“/”）+当前日期+盐值，再取MD5
                params.put("apitoken", MD5Util.string2MD5("useruserpayamount" + timeDate + "YOUR_API_SALT"));
                params.put("key", key);
                params.put("supplier_id", supplier_id);
                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    // 解析充值额度列表并显示
    private void processChongZhiData(String data) {
        Gson gson = new Gson();
        // Replaces the whole list. setAdapter makes the grid redraw from the new data. The
        // gridview_choose* selection fields are not reset here.
        chongzhiListModel = gson.fromJson(data, new TypeToken<List<UserChongzhiModel>>() {
        }.getType());
        gridViewUserChongzhiAdapter.setData(chongzhiListModel);
        gridview_choose.setAdapter(gridViewUserChongzhiAdapter);
    }

    // 创建充值订单 请求
    private void getOrderCheckCreateUsecase(final String money) {

        RequestQueue mQueue = getRequestQueue();
        // Creates the recharge order. On success the response's data object carries the fields
        // needed to start a payment.
        String url = ConfigValue.API_URL + "user/userpay";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url

                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG, "校验并添加订单" + "============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        //隐藏对话框
                        customDialog.dismiss();
                        JSONObject data = _joResult.getJSONObject("data");
                        //跳微信支付
                        processOrderOrderRepayData(data.toString());
                    } else if (!code.equals("0")) {
                        //隐藏对话框
                        customDialog.dismiss();
                        ToastUtil.show(UserMeQianbaoChongzhiActivity.this, "" + msg);
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(UserMeQianbaoChongzhiActivity.this, "获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(UserMeQianbaoChongzhiActivity.this, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String timeDate = TimeUtils.getStringDateShort();
                //apitoken：接口名（不要“/”）+当前日期+盐值，再取MD5
                params.put("apitoken", MD5Util.string2MD5("useruserpay" + timeDate + "YOUR_API_SALT"));
                // apifrom joins a fixed app tag with the Android release, brand and model values
                // held in ConfigValue.
                params.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                params.put("key", key);
                // money is the typed text or the tile's full amount, unchanged. It is not reduced
                // by save_amount.
                params.put("money", money);
                params.put("pay_id", weixingpay_id);
                // money_id is sent only when a tile is selected, so a typed amount goes out
                // without it.
                if (!gridview_chooseeid.equals("-1")) {
                    params.put("money_id", gridview_chooseeid);
                }
                return params;
            }

        };
        mQueue.add(stringRequest);
    }

    // 调起微信支付
    private void processOrderOrderRepayData(String data) {
        Gson gson = new Gson();
        // The parsed model is also kept in a field. timeStamp is converted to a string because
        // PayReq takes string fields.
        confirmOrderCheckCreateModel = gson.fromJson(data, ConfirmOrderCheckCreateModel.class);
        String appid = confirmOrderCheckCreateModel.getAppid();
        String partnerid = confirmOrderCheckCreateModel.getPartnerid();
        String prepayid = confirmOrderCheckCreateModel.getPrepayid();
        String packageX = confirmOrderCheckCreateModel.getPackagesign();
        String noncestr = confirmOrderCheckCreateModel.getNoncestr();
        String timestamp = String.valueOf(confirmOrderCheckCreateModel.getTimestamp());
        String sign = confirmOrderCheckCreateModel.getSign();

        // Writes a marker value under baocunorder_id in the UserInfo preferences. commit writes it
        // synchronously before the payment request is sent.
        SharedPreferences loginkey = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginkey.edit();
        editor.putString("baocunorder_id", "005");
        editor.commit();
        //=====================跳微信================================
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp(appid);

        // Every PayReq field comes directly from the server response. The client computes no
        // signature of its own.
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packageX;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;

        // Hands the request to the WeChat app. This activity takes no further action after the
        // request is sent.
        api.sendReq(request);
    }
}
