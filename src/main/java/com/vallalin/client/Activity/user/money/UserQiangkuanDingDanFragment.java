/*
 * Lists the signed-in user's unpaid (arrears) orders in a pull-to-refresh list and lets the user
 * settle one with account balance, WeChat Pay, or both. Each onResume sends three independent
 * Volley POSTs: the payment-method list, whose first pay_id is kept; the account balance, kept as
 * a string; and the arrears list, which replaces the adapter's contents. A row's action button
 * opens a bottom dialog in which toggling the balance option recomputes the amount still owed, and
 * confirming posts order/repay. When nothing is left to pay the data is reloaded; otherwise the
 * signed fields from the response launch a WeChat Pay request.
 */
package com.vallalin.client.Activity.user.money;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.vallalin.client.Model.ConfirmOrderCheckCreateModel;
import com.vallalin.client.Model.ConfirmPayListModel;
import com.vallalin.client.Model.UserQiangkuanDingDanModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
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

public class UserQiangkuanDingDanFragment extends Fragment {

    /**
     * Log tag for the request-failure messages written by the error listeners.
     */
    private static final String TAG = UserQiangkuanDingDanFragment.class.getSimpleName();
    /**
     * Inflated once and reused; when it is non-null, onCreateView skips initView and initEvent, so
     * they bind listeners only once.
     */
    private View rootView;

    /**
     * 控件初始化
     */
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ListView lv_listview;
    private CustomDialog customDialog;
    /**
     * Created lazily by getRequestQueue and stopped and cleared in onDestroy; all five requests go
     * through this one queue.
     */
    private RequestQueue mRequestQueue;

    /**
     * 接口返回的数据 填充listview的参数
     */
    private List<UserQiangkuanDingDanModel> userQiangkuanDingDanModel;
    /**
     * Built in initView; processOrderDaizhifuListData refills it on every successful list
     * response.
     */
    private QuickAdapter<UserQiangkuanDingDanModel> yiTuiHuanAdapter;

    private String key; //用户Token
    private String supplier_id; //供应商id

    /**
     * Filled in initView, but each getParams below builds its token from its own local date
     * instead of this field.
     */
    private String stringDateShort;
    private RelativeLayout rl_nocolectshow;

    private Dialog dialog;
    /**
     * Guards the confirm button so one dialog sends at most one repay request; showGoPayDialog
     * sets it back to 0 each time it opens.
     */
    private int firstpostorder = 0;
    /**
     * Holds the last repay response; its WeChat Pay fields are read only when an amount is still
     * owed.
     */
    private ConfirmOrderCheckCreateModel confirmOrderCheckCreateModel;

    /**
     * First pay_id from the payment-method list; it stays empty until that request succeeds, and
     * it is sent as pay_id on every repay.
     */
    private String weixingpay_id = "";  //微信支付id
    /**
     * Balance string from user/usersurplus, shown in the dialog and parsed with Double.valueOf
     * when the balance option is toggled.
     */
    private String user_yuemoney = "0.00";

    /**
     * One shared Glide option set: centre-crop, with the same default drawable used while loading
     * and on error.
     */
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_alldefault).error(R.drawable.img_alldefault);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once. Later calls take it off its old parent and return it with
        // its listeners and adapter already bound.
        if (rootView == null){
            // Views must be looked up after this inflate, because initView reads them all from
            // rootView.
            rootView = inflater.inflate(R.layout.fragment_qiankuandingdan,null);

            initView();

            initEvent();

        }else {
            // A reused view may still be attached to the container of an earlier onCreateView; it
            // is detached first, because a view can have only one parent.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Pull-to-refresh reloads only the arrears list, not the balance or the payment methods.
     */
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //  获取下单列表信息
                initDate();
            }
        });

    }

    /**
     * 获取下单列表信息
     */
    private void initDate() {
        //网络判断
        if (network()){
            // Runs only when network() passes; otherwise network() shows a toast and the list
            // keeps its old contents.
            getQiangkuanDingDanUsecase();
        }
    }

    @Override
    public void onResume() {
        // Each return to the fragment sends all three requests. They complete in any order, so the
        // dialog may show an old balance or an empty pay id until the replies arrive.
        super.onResume();
        getPaylistListUsecase();
        getUserYueUsecase();
        //  获取下单列表信息
        initDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Reads the saved credentials and binds views, scroll handling and the list adapter; it must
     * run before initEvent and before any request, because the listeners and request bodies use
     * these fields.
     */
    private void initView() {

        /**
         *  一转到这里 就要获取本地存储数据
         */
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE); //私有数据
        // Null if nothing is stored under "key"; the value is sent as-is in every request body.
        key        = sharedPreferences.getString("key", null);//用户Token


        // Only the balance-free payment-list request sends supplier_id; an empty string is used
        // when none is stored.
        SharedPreferences sharedPreferencesqcode = getActivity().getSharedPreferences("ShopInfo", getActivity().MODE_PRIVATE);

        supplier_id       = sharedPreferencesqcode.getString("supplier_id", "");//供应商id


        // 获得当前时间
        stringDateShort = TimeUtils.getStringDateShort();  //当前时间


        //加载框
        customDialog = new CustomDialog(getActivity(),"加载中..",R.style.CustomDialog);


        //下拉刷新 init
        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        // listview
        lv_listview = (ListView) rootView.findViewById(R.id.lv_listview);
        //rl
        rl_nocolectshow = (RelativeLayout) rootView.findViewById(R.id.rl_nocolectshow);

        // 设置下拉进度条的颜色
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright), getResources()
                .getColor(android.R.color.holo_green_light), getResources()
                .getColor(android.R.color.holo_orange_light), getResources()
                .getColor(android.R.color.holo_red_light));

        // Pull-to-refresh is enabled only while the first adapter row is the first visible one, so
        // a downward swipe in the middle of the list scrolls it instead of starting a reload.
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                }else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }
        });



        //   适配一转进来就绑定
        yiTuiHuanAdapter = new QuickAdapter<UserQiangkuanDingDanModel>(getActivity(),R.layout.item_userqkdingdan) {
            // Called for each row. It binds the logo through Glide and the four text fields, then
            // attaches a click handler that captures this row's item.
            @Override
            protected void convert(BaseAdapterHelper helper, final UserQiangkuanDingDanModel item) {


                /**
                 *  图标处理  Glide
                 */
                Glide.with(getActivity())
                        .load(item.getD_logo())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_goodimg));




                // Labels prefix the raw server strings: order number, state, order time and the
                // amount owed in yuan.
                helper.setText(R.id.tv_ddtitle,"订单号:" + item.getOrder_sn());
                helper.setText(R.id.tv_ddstate,item.getOrder_state());
                helper.setText(R.id.tv_dddata,"下单时间："+item.getAdd_time());
                helper.setText(R.id.tv_ddmoney,"欠款金额：￥" + item.getOrder_amount());

                // Each bind sets a new listener on the recycled view, so the tap always refers to
                // the item currently shown in that row.
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String orderid = item.getOrder_id();

                        //  弹出支付 弹出框
                        showGoPayDialog(item.getOrder_id(),item.getOrder_sn(),item.getOrder_amount());
                    }
                });

            }
        };

        lv_listview.setAdapter(yiTuiHuanAdapter);

    }


    //  网络判断
    private boolean network() {
        // Treats a return value of 0 from Utils.isNetworkAvailable as offline, shows a toast and
        // stops the caller.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            return false;
        }
        return true;
    }

    /**
     * Builds the queue on first use with the application context, so the queue does not hold on to
     * the activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return mRequestQueue;
    }


    /**
     *  获取所有支付方式
     */
    private void getPaylistListUsecase() {
        // The reply is parsed by processPayListData, and only the first entry's pay_id is kept.
        RequestQueue mQueue = getRequestQueue();

        String url = ConfigValue.API_URL + "order/paylist";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject _joResult = new JSONObject(s);
                    //获取code
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // The server reports success as the string "0" in code; any other code shows
                    // msg as a toast.
                    if (code.equals("0")) {

                        JSONArray nwArray = _joResult.getJSONArray("data");
                        //传参
                        processPayListData(nwArray.toString());

                        /**
                         *  隐藏  加载框
                         */
                        customDialog.dismiss();

                    }else if(!code.equals("0")){
                        ToastUtil.show(getActivity(), "" + msg);

                        //隐藏  加载框
                        customDialog.dismiss();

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

                // The apitoken is the MD5 of the endpoint name, today's short date and a fixed
                // suffix, so the date is recomputed at send time and a request built just before
                // midnight still matches the day it is sent.
                String stringDateShort = TimeUtils.getStringDateShort();  //当前时间
                map.put("apitoken", MD5Util.string2MD5("orderpaylist" + stringDateShort + "YOUR_API_SALT"));

                map.put("key", key);
                map.put("supplier_id", supplier_id);

                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void processPayListData(String response) {
        Gson gson = new Gson();

        // Gson maps the JSON array into a list; an empty array shows a failure toast and keeps the
        // previous pay id.
        List<ConfirmPayListModel> confirmPayListModel = gson.fromJson(response,new TypeToken<List<ConfirmPayListModel>>() {}.getType());


        if (confirmPayListModel.size() > 0){

            //  微信支付
            weixingpay_id = confirmPayListModel.get(0).getPay_id();

        }else {
            ToastUtil.show(getActivity(),"获取失败");
        }

    }


    /**
     *  获取用户余额
     */
    private void getUserYueUsecase() {
        RequestQueue mQueue = getRequestQueue();

        String url = ConfigValue.API_URL + "user/usersurplus";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    //获取code
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {

                        JSONObject jsondata = _joResult.getJSONObject("data");
                        // Stored as the server's string, for example "30.50"; nothing here checks
                        // that it is numeric.
                        user_yuemoney = jsondata.getString("user_money");

                    }else if(!code.equals("0")){
                        ToastUtil.show(getActivity(), "" + msg);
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

                String stringDateShort = TimeUtils.getStringDateShort();  //当前时间
                map.put("apitoken", MD5Util.string2MD5("userusersurplus" + stringDateShort + "YOUR_API_SALT"));
                // apifrom joins a fixed client tag with the OS release, brand and model from
                // ConfigValue, each separated by hyphens.
                map.put("apifrom","androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("key", key);

                return map;
            }
        };
        mQueue.add(stringRequest);
    }




    /**
     *  用户欠款订单列表
     */
    private void getQiangkuanDingDanUsecase() {
        RequestQueue mQueue = getRequestQueue();

        String url = ConfigValue.API_URL + "user/arrearslist";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // On success the array is passed on as a string and re-parsed with Gson; every
                // failure path below also stops the refresh spinner.
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    //获取code
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {

                        JSONArray nwArray = _joResult.getJSONArray("data");
                        //传参
                        processOrderDaizhifuListData(nwArray.toString());


                    }else if(!code.equals("0")){
                        ToastUtil.show(getActivity(), "" + msg);

                        //停止刷新
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    // A malformed reply, or a missing data or msg field, ends up here rather than
                    // in the error listener.
                    ToastUtil.show(getActivity(), "获取失败");
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                // Network and HTTP errors only stop the spinner; the list shown is left as it was.
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                // Uses the date computed at send time.
                String stringDateShort = TimeUtils.getStringDateShort();  //当前时间
                map.put("apitoken", MD5Util.string2MD5("userarrearslist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom","androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("key", key);

                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void processOrderDaizhifuListData(String response) {
        Gson gson = new Gson();
        // The input comes from a JSONArray, so Gson yields a list, possibly empty, and the size
        // check below is enough.
        userQiangkuanDingDanModel = gson.fromJson(response,new TypeToken<List<UserQiangkuanDingDanModel>>() {}.getType());

        // An empty list hides the swipe layout and shows the empty-state layout; a non-empty one
        // does the reverse.
        if (userQiangkuanDingDanModel.size() > 0){
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);

        }else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }

        //清空
        yiTuiHuanAdapter.clear();

        //addAll
        yiTuiHuanAdapter.addAll(userQiangkuanDingDanModel);

        //停止刷新
        mySwipeRefreshLayout.setRefreshing(false);

    }




    /**
     * Parity of the balance toggle: 0 means the next tap selects the balance, 1 means it deselects
     * it.
     */
    private int flag3 = 0;
    /**
     * 1 while the balance is selected; getOrderCheckCreateUsecase sends surplus only in that case.
     */
    private int chooseYuepayTag = 0;  // 用户选择余额支付参数标识
    /**
     * Balance amount to apply, as a string: the full order amount or the whole balance, whichever
     * is smaller.
     */
    private String user_moneyed = "0.00";  // 用户选择余额支付参数
    /**
     * Amount left for third-party payment after the balance is applied; processOrderOrderRepayData
     * uses it to decide between reloading and starting WeChat Pay.
     */
    private Double lastlastALLzonge;

    /**
     * These fields are shared between dialogs, so each call resets the toggle, the balance amount,
     * the remaining total and the submit guard before showing a new sheet.
     */
    private void showGoPayDialog(final String order_id, final String order_sn, final String order_amount) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layoutqiankuanpay, null);


        final Button txt_ok = (Button) inflate.findViewById(R.id.txt_ok);
        txt_ok.setClickable(true);  //可点击
        TextView txt_no = (TextView) inflate.findViewById(R.id.txt_no);
        TextView tv_moeny = (TextView) inflate.findViewById(R.id.tv_moeny);
        TextView tv_moeny2 = (TextView) inflate.findViewById(R.id.tv_moeny2);
        TextView tv_zhanqiidname = (TextView) inflate.findViewById(R.id.tv_zhanqiidname);
        TextView tv_zhanqiid = (TextView) inflate.findViewById(R.id.tv_zhanqiid);
        final TextView last_plices = (TextView) inflate.findViewById(R.id.last_plices);

        final RelativeLayout rl_chooseyue = (RelativeLayout) inflate.findViewById(R.id.rl_chooseyue);
        TextView tv_useryue = (TextView) inflate.findViewById(R.id.tv_useryue);
        final RadioButton rb_chooseyue = (RadioButton) inflate.findViewById(R.id.rb_chooseyue);


        // The balance shown is whatever the last usersurplus reply set; it is "0.00" until one
        // arrives.
        tv_useryue.setText("( 账户余额￥" + user_yuemoney + " )");  // 用户余额

        last_plices.setText("待支付￥" + order_amount);
        tv_moeny.setText("￥" + order_amount);
        tv_moeny2.setText(order_amount + "元");
        tv_zhanqiidname.setText("订单号");
        tv_zhanqiid.setText(order_sn);

        // With the balance not selected, the whole order amount is still owed.
        lastlastALLzonge = Double.valueOf(order_amount);

        firstpostorder = 0; //第一次

        // 新弹出框默认不使用余额
        flag3 = 0;
        chooseYuepayTag = 0;
        user_moneyed = "0.00";

        //  余额支付选择
        rl_chooseyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting applies the balance and deselecting restores the full amount;
                // order_amount and user_yuemoney must both parse as numbers, because
                // Double.valueOf throws otherwise.
                if (flag3 == 0) {

                    //  选中
                    rb_chooseyue.setChecked(true);
                    //选择标识
                    chooseYuepayTag = 1;

                    // Enough balance: order 100.00 and balance 120.00 give user_moneyed "100.00",
                    // with 0.0 left to pay by WeChat.
                    if (Double.valueOf(user_yuemoney) >= Double.valueOf(order_amount)){  // 余额充足 全额支付
                        user_moneyed = order_amount;

                        lastlastALLzonge = 0.00;

                        last_plices.setText("待支付￥0.00");

                    }else if(Double.valueOf(user_yuemoney) < Double.valueOf(order_amount)){  // 余额不足 需要执行第三方支付

                        // Not enough balance: order 100.00 and balance 30.50 give user_moneyed
                        // "30.50" and a remainder of 100.0 - 30.5 = 69.5.
                        user_moneyed = user_yuemoney;

                        // This subtraction starts from the full amount, because opening the dialog
                        // and every deselect reset lastlastALLzonge to order_amount.
                        lastlastALLzonge = lastlastALLzonge - Double.valueOf(user_yuemoney);

                        //  精度处理
                        BigDecimal  lastlastALLzongebigDecimal = new BigDecimal(String.valueOf(lastlastALLzonge)).setScale(2, BigDecimal.ROUND_HALF_UP);

                        last_plices.setText("待支付￥" + lastlastALLzongebigDecimal);

                        // The rounded value is stored back, so the later comparison with 0.00 and
                        // the label both use two decimals.
                        lastlastALLzonge = Double.valueOf(lastlastALLzongebigDecimal + "");

                    }

                } else if (flag3 == 1) {

                    //  未选中 改状态值
                    rb_chooseyue.setChecked(false);
                    //选择标识
                    chooseYuepayTag = 0;

                    user_moneyed = "0.00";

                    // Deselecting restores the full amount in both the label and lastlastALLzonge.
                    last_plices.setText("待支付￥" + order_amount);

                    lastlastALLzonge = Double.valueOf(order_amount);


                }
                // Flips 0 to 1 and 1 to 0, so the radio state follows alternate taps on the row.
                flag3 = (flag3 + 1) % 2;
            }
        });


        //确定 第一次可点
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is disabled at once to block a double tap while the request is in
                // flight.
                txt_ok.setClickable(false);  //不可点击

                //网络判断
                if (network()) {

                    //弹出加载框
                    customDialog.show();

                    // Only the first confirm of this dialog sends order/repay; later clicks only
                    // show the loading dialog.
                    if(firstpostorder == 0){

                        firstpostorder = 1 ;  //第二次点击 失效

                        //  发送订单校验 的请求
                        getOrderCheckCreateUsecase(order_id);
                    }
                }

            }
        });

        //取消
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shows the sheet at the bottom of the screen at full width, with no vertical offset.
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     *  订单提交，校验提交到后台，接收生成的支付码字符串
     */
    private void getOrderCheckCreateUsecase(final String orderId) {

        RequestQueue mQueue = getRequestQueue();

        String url = ConfigValue.API_URL + "order/repay";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG,"校验并添加订单============"  + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    //获取code
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");

                    // On success both dialogs close before the data is handled, so the WeChat Pay
                    // screen or the reload appears over the list.
                    if (code.equals("0")) {

                        //   隐藏加载框
                        customDialog.dismiss();

                        //   关闭dialog
                        dialog.dismiss();

                        JSONObject data = _joResult.getJSONObject("data");
                        //传参
                        processOrderOrderRepayData(data.toString());

                    }else if(!code.equals("0")){

                        //   隐藏加载框
                        customDialog.dismiss();

                        //   关闭dialog
                        dialog.dismiss();

                        ToastUtil.show(getActivity(), "" + msg);
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    dialog.dismiss();
                    ToastUtil.show(getActivity(), "请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                String stringDateShort = TimeUtils.getStringDateShort();  //当前时间
                map.put("apitoken", MD5Util.string2MD5("orderrepay" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom","androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("key", key);
                map.put("order_id", orderId);
                // pay_id is always sent, even when the balance covers the whole order.
                map.put("pay_id", weixingpay_id);

                 // With the balance deselected no surplus key is sent at all, not even "0.00".
                 if (chooseYuepayTag == 1){

                     map.put("surplus", String.valueOf(user_moneyed));
                }


                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     *   处理补款接口返回数据，仍有待支付金额时发起微信支付
     */
    private void processOrderOrderRepayData(String response) {
        Gson gson = new Gson();

        confirmOrderCheckCreateModel = gson.fromJson(response,ConfirmOrderCheckCreateModel.class);  //gson


        // Zero is reached only on the full-balance path, where lastlastALLzonge is set to 0.00
        // exactly.
        if (lastlastALLzonge == 0.00){

            /**
             *
             *  直接接口到底  走到这里的  是 余额全额支付  表明用户选择 用余额支付  没有别的 支付
             *
             */

            //重新刷新  更新信息
            onResume();


        }else if(lastlastALLzonge > 0.00){

            /**
             *  微信支付 请求
             */

            /**
             * 获取appid，partnerid，PrepayId，PackageValue，NonceStr，timestamp，sign等参数
             */
            String appId      = confirmOrderCheckCreateModel.getAppid();
            String partnerId  = confirmOrderCheckCreateModel.getPartnerid();
            String prepayId   = confirmOrderCheckCreateModel.getPrepayid();
            String packageValue = confirmOrderCheckCreateModel.getPackagesign();
            String nonceStr   = confirmOrderCheckCreateModel.getNoncestr();
            // PayReq fields are strings, so the numeric timestamp from the model is converted
            // first.
            String timeStamp  = String.valueOf(confirmOrderCheckCreateModel.getTimestamp());
            String sign       = confirmOrderCheckCreateModel.getSign();
            String order_pay  = confirmOrderCheckCreateModel.getOrder_amount();  //订单价格


            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit       = sharedPreferences.edit();
            // A fixed marker is saved under "baocunorder_id" in UserInfo with commit, which writes
            // it before the payment request leaves the app.
            edit.putString("baocunorder_id","003");
            edit.commit();


            // The API object is created without an app id, and the id from the server response is
            // then registered before the request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
            api.registerApp(appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId= prepayId;
            request.packageValue = packageValue;
            request.nonceStr= nonceStr;
            request.timeStamp= timeStamp;
            request.sign= sign;

            // Nothing in this class waits for the payment result; the list is refreshed only on
            // the next onResume.
            api.sendReq(request);
        }

    }

}
