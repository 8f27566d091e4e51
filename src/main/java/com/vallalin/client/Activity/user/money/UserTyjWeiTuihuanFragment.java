/*
 * Shows the signed-in user's orders that hold a deposit and lets the user apply for a refund. Each
 * resume or pull-to-refresh sends a Volley POST to user/deposit, signed with an MD5 date token and
 * the stored user key. Gson turns the JSON reply into models, rows with status "4" are dropped,
 * and the rest fill a list in which each row nests its own list of packages. Tapping the button on
 * a row with status "1" opens a dialog that picks one of three refund options. Confirming posts
 * user/refunddeposit with the order id and that option, and on success the list is loaded again;
 * both requests share one lazily created queue.
 */
package com.vallalin.client.Activity.user.money;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.AdapterView;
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
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserTuiYaJingModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.ListViewForScrollView;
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
 * 描述：用户退押金之未退还
 */

public class UserTyjWeiTuihuanFragment  extends Fragment {
    /**
     * Log tag for the request and parse failures below.
     */
    private static final String TAG = UserTyjWeiTuihuanFragment.class.getSimpleName();
    private CustomDialog customDialog;
    /**
     * Root view, kept across onCreateView calls so the layout is inflated and wired only once.
     */
    private View userTyjWeiTuihuanLayout;
    private SwipeRefreshLayout mySwipeRefreshLayout;  //下拉刷新
    private ListView lv_listview;
    private Dialog dialog;
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    /**
     * Adapter of the outer list; it is refilled in place on each load instead of being replaced.
     */
    private QuickAdapter<UserTuiYaJingModel> weiTuiHuanAdapter;
    /**
     * Full parsed list from the last load, before rows with status "4" are filtered out.
     */
    private List<UserTuiYaJingModel> goodsOrderManagerModels;
    /**
     * Date string used in the deposit-list token; getParams refreshes it before each request.
     */
    private String stringDateShort;
    /**
     * User key read from the "UserInfo" preferences in initView and sent as the "key" param of
     * both requests.
     */
    private String key;
    /**
     * Filtered rows that back the adapter; it is created here so it can be cleared and refilled on
     * every load.
     */
    private List<UserTuiYaJingModel>  goodsOrderManagerModels2=new ArrayList<>();
    /**
     * Empty-state view, shown instead of the list when no rows remain after filtering.
     */
    private RelativeLayout rl_nocolectshow;
    //退押金的选择
    private int   choosestyles=0;
    /**
     * Shared Volley queue; it is created by getRequestQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue mRequestQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, and only on the first call, so later calls return the same
        // view without running initView and initEvent again.
        if (userTyjWeiTuihuanLayout == null) {
            userTyjWeiTuihuanLayout = inflater.inflate(R.layout.fragment_tyjweituihuan,null);
            //加载布局
            initView();
            initEvent();
        }else {
            ViewGroup parent = (ViewGroup) userTyjWeiTuihuanLayout.getParent();
        }
        return userTyjWeiTuihuanLayout;
    }

    /**
     * Pull-to-refresh reruns the same network check and load that onResume uses.
     */
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDate();
            }
        });
    }

    /**
     * Loads only when network() reports a connection; otherwise it shows a toast and sends no
     * request.
     */
    private void initDate() {
        if (network()) {
            getYajingUsecase();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so returning to the screen always
        // reloads the list.
        initDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Stops pending work and drops the queue, so any later getRequestQueue call builds a
            // new one.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue does not keep a reference to the
            // activity.
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return mRequestQueue;
    }

    private void initView() {
        // Yields null when no key has been stored.
        key = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", null);
        stringDateShort = TimeUtils.getStringDateShort();
        //加载状态
        customDialog = new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);
        mySwipeRefreshLayout = (SwipeRefreshLayout) userTyjWeiTuihuanLayout.findViewById(R.id.id_swipe_ly);
        lv_listview = (ListView) userTyjWeiTuihuanLayout.findViewById(R.id.lv_listview);
        rl_nocolectshow= (RelativeLayout) userTyjWeiTuihuanLayout.findViewById(R.id.rl_nocolectshow);
        // 设置下拉刷新的颜色
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        //为listview设置滑动监听
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            // Allows the pull-to-refresh gesture only while the first row is the first visible
            // item. A downward drag in the middle of the list then scrolls the list and does not
            // trigger a reload.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Binds one deposit order per row. A new inner adapter is built each time a row is bound,
        // and it is filled with that order's packages.
        weiTuiHuanAdapter = new QuickAdapter<UserTuiYaJingModel>(getActivity(),R.layout.item_usertuiyajing) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserTuiYaJingModel item) {
                ListViewForScrollView yajing_listview= (ListViewForScrollView) helper.getView(R.id.yajing_listview);
                // Inner adapter that shows the name, count and price of each package in the order.
                QuickAdapter<UserTuiYaJingModel.PackageBean> quickAdapter1=new QuickAdapter<UserTuiYaJingModel.PackageBean>(getActivity(),R.layout.item_tyj_goods) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, UserTuiYaJingModel.PackageBean items) {
                        helper.setText(R.id.tv_wpname,items.getPackage_name());
                        helper.setText(R.id.tv_wpnum,items.getGoods_number());
                        helper.setText(R.id.tv_singleyajing,items.getPackage_price());
                    }
                };
                yajing_listview.setAdapter(quickAdapter1);
                yajing_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positionss, long id) {

                    }
                });
                // The inner adapter is cleared before filling, so a bound row shows only this
                // item's packages.
                List<UserTuiYaJingModel.PackageBean>  packageBean=item.getPackageX();
                quickAdapter1.clear();
                quickAdapter1.addAll(packageBean);
                helper.setText(R.id.tv_dindanhao,"订单号："+item.getOrder_sn());
                helper.setText(R.id.tv_hejizong,"￥"+item.getPackage_money());
                TextView tv_gotodo= (TextView) helper.getView(R.id.tv_gotodo);
                // Sets the button text and background from the status, as the inline notes give:
                // "1" may apply (green), while "2" and "3" are grey.
                if (item.getStatus().equals("1")) {//1可申请2已申请3受理中
                    tv_gotodo.setText("提交申请");
                    tv_gotodo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_shapsgreen));
                }else if (item.getStatus().equals("2")) {//1可申请2已申请3受理中
                    tv_gotodo.setText("已申请");
                    tv_gotodo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_shapsgray));
                }else if (item.getStatus().equals("3")) {//1可申请2已申请3受理中
                    tv_gotodo.setText("受理中");
                    tv_gotodo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_shapsgray));
                }
                // The click listener is set again on every bind with this item captured. Only
                // status "1" opens the dialog; the other statuses do nothing on click.
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹框确认退押金
                        if (item.getStatus().equals("1")) {
                            showTuiYajingDialog(item.getOrder_id(),item.getDeposit_desc());
                        }

                    }
                });
            }
        };
        //绑定adapter
        lv_listview.setAdapter(weiTuiHuanAdapter);
    }

    /**
     * Treats a result of 0 from Utils.isNetworkAvailable as offline, shows a toast and returns
     * false. Any other value returns true.
     */
    private  boolean network(){
        boolean stutes=true;
        if (Utils.isNetworkAvailable(getActivity()) == 0){
            ToastUtil.show(getActivity(),"请连接网络");
            stutes=false;
        }
        return  stutes;
    }

    /**
     * 有押金的订单
     *
     * */
    private  void getYajingUsecase() {
        // The request queue is created once and reused across calls.
        RequestQueue requestQueue = getRequestQueue();
        // POST request; the params come from getParams below, which runs when Volley sends the
        // request.
        String url = ConfigValue.API_URL + "user/deposit";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, "============"+s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // Code "0" means success. The "data" array is turned back into a
                            // string so that Gson can parse it into models.
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processOrderDaizhifuListData(nwArray.toString());
                            } else if (!code.equals("0")) {
                                // Any other code shows the server's msg and stops the refresh
                                // spinner; the list keeps its previous rows.
                                ToastUtil.show(getActivity(), "" + msg);
                                mySwipeRefreshLayout.setRefreshing(false);
                            }
                        }catch (Exception e){
                            // Also catches exceptions thrown inside processOrderDaizhifuListData,
                            // because that call sits in this try. In that case the spinner is
                            // stopped here.
                            Log.e(TAG, "请求失败" + e);
                            mySwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.show(getActivity(), "请求失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failure: the spinner stops and the rows from the last successful
                // load stay.
                Log.e(TAG, "请求失败" + volleyError);
                mySwipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The token is the MD5 of the fixed prefix "userdeposit", the short date string
                // and the fixed suffix, joined in that order. The date is taken each time the
                // params are built, as in getShenQingDeposit.
                stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userdeposit" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE+ "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // The user key identifies whose deposits are returned.
                map.put("key", key);
                return map;
            }
        };
        // Queued asynchronously; the listeners run later on the main thread.
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the JSON array into models, filters them and refreshes both the list and the
     * empty-state view. It ends the refresh spinner on every path that finishes normally.
     */
    private void processOrderDaizhifuListData(String response) {
        Gson gson = new Gson();
        goodsOrderManagerModels = gson.fromJson(response,
                new TypeToken<List<UserTuiYaJingModel>>() {}.getType());
        // The filtered list is a field reused on each load, so it is cleared to keep rows from
        // adding up across refreshes.
        goodsOrderManagerModels2.clear();
        //排除状态为4的订单
        for (int i = 0; i <goodsOrderManagerModels.size() ; i++) {
            // Example: statuses "1", "4", "2" keep two rows, the first and the third, in the same
            // order.
            if (!goodsOrderManagerModels.get(i).getStatus().equals("4")) {
                goodsOrderManagerModels2.add(goodsOrderManagerModels.get(i));
            }
        }
        // With at least one row the list shows and the empty view hides; with zero rows the
        // reverse holds.
        if (goodsOrderManagerModels2.size()>0){
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);
        }else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }
        // Clearing before addAll replaces the rows and does not append them.
        weiTuiHuanAdapter.clear();
        weiTuiHuanAdapter.addAll(goodsOrderManagerModels2);
        mySwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 展示弹框
     * */
    private void showTuiYajingDialog(final String order_id, final  String info) {
        // The dialog is kept in a field so the confirm and cancel handlers can dismiss it. Each
        // call builds a new dialog.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyless);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View inflate = inflater.inflate(R.layout.popupwindow_tuiyajing, null);
        // 对话框
        TextView course_ok = (TextView) inflate.findViewById(R.id.course_ok);
        TextView course_no = (TextView) inflate.findViewById(R.id.course_no);
        TextView txt_word = (TextView) inflate.findViewById(R.id.txt_word);
        // Concatenating with an empty string turns a null description into the text "null".
        txt_word.setText(""+info);
        TableRow tr_tuiya1= (TableRow) inflate.findViewById(R.id.tr_tuiya1);
        final ImageView tr_tuiyalog1= (ImageView) inflate.findViewById(R.id.tr_tuiyalog1);
        TableRow tr_tuiya2= (TableRow) inflate.findViewById(R.id.tr_tuiya2);
        final ImageView tr_tuiyalog2= (ImageView) inflate.findViewById(R.id.tr_tuiyalog2);
        TableRow tr_tuiya3= (TableRow) inflate.findViewById(R.id.tr_tuiya3);
        final ImageView tr_tuiyalog3= (ImageView) inflate.findViewById(R.id.tr_tuiyalog3);
        // Resets the choice each time the dialog opens, so an option picked in an earlier dialog
        // does not carry over.
        choosestyles=0;
        // The three rows act as one radio group. Each tap stores its own index and marks its icon,
        // and clears the icons of the other two rows.
        tr_tuiya1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosestyles=0;
                tr_tuiyalog1.setImageResource(R.drawable.img_tuiyajyes);
                tr_tuiyalog2.setImageResource(R.drawable.address_not_choose);
                tr_tuiyalog3.setImageResource(R.drawable.address_not_choose);
            }
        });
        tr_tuiya2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosestyles = 1;
                tr_tuiyalog1.setImageResource(R.drawable.address_not_choose);
                tr_tuiyalog2.setImageResource(R.drawable.img_tuiyajyes);
                tr_tuiyalog3.setImageResource(R.drawable.address_not_choose);
            }
        });
        tr_tuiya3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosestyles = 2;
                tr_tuiyalog1.setImageResource(R.drawable.address_not_choose);
                tr_tuiyalog2.setImageResource(R.drawable.address_not_choose);
                tr_tuiyalog3.setImageResource(R.drawable.img_tuiyajyes);
            }
        });
        // Closes the dialog first, then sends the refund request for the order this dialog was
        // opened for.
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //调用退押金接口
                getShenQingDeposit(order_id);
            }
        });
        // Cancel only closes the dialog; no request is sent.
        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        // Back or an outside tap also closes the dialog without sending a request.
        dialog.setCancelable(true);
        // 设置窗口大小及显示位置
        Window dialogWindow = dialog.getWindow();
        // Centered, full-width window with no vertical offset.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0; // 新位置Y
        dialogWindow.setAttributes(lp);
        // 显示对话框
        dialog.show();
    }

    /**
     * 申请退押金
     * */
    private void getShenQingDeposit(final String orderid) {
        // Uses the same queue as the list request.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/refunddeposit";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.e(s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // On success the deposit list is reloaded, so each row's button
                            // reflects the status the server now returns.
                            if (code.equals("0")) {
                                getYajingUsecase();
                            } else if (!code.equals("0")) {
                                // On a non-"0" code the server's msg is shown and the list is not
                                // reloaded.
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        }catch (Exception e){
                            Log.e(TAG, "请求失败" + e);
                            ToastUtil.show(getActivity(), "请求失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                ToastUtil.show(getActivity(), "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Same scheme as the list token. The prefix is the endpoint path without its
                // slash: "user/refunddeposit" gives "userrefunddeposit". The date is read here
                // into a local variable, and the field is left as it was.
                map.put("apitoken", MD5Util.string2MD5("userrefunddeposit" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE+ "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // The order id is the one captured from the row whose button opened the dialog.
                map.put("order_id", orderid);
                // choosestyles is read only when the params are built, so it carries the row last
                // tapped in the dialog before confirming. The rows set 0, 1 and 2 in turn.
                map.put("deposit_type", "" + choosestyles);
                return map;
            }
        };
        // Queued asynchronously; the response handling above runs when the reply arrives.
        requestQueue.add(stringRequest);
    }

}
