/*
 * Shows the user's cart for the current supplier as a list, loads it from the server, and keeps
 * the totals, the free-shipping banner and the checkout button in step with it. Each server call
 * (cart list, selection stats, add, change count, delete, note, order split) builds a Volley POST
 * on a queue made for that one call. The call signs itself with an MD5 token built from the
 * endpoint name and the day's date string, and stops its queue in both callbacks. onResume reads
 * settings from the "UserInfo" and "ShopInfo" preferences; these fill the request parameters and
 * decide how checkout proceeds. Edits from the adapter callbacks or the bottom dialogs go to the
 * server first, and on success getCartgoodlistUsecase reloads the whole list, which
 * processCartgoodsListData turns back into view state.
 */
package com.vallalin.client.Fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.order.ConfirmOrderActivity;
import com.vallalin.client.Activity.order.ConfirmOrderOpenTwoActivity;
import com.vallalin.client.Activity.user.me.LocationAddress2Activity;
import com.vallalin.client.Activity.user.money.MyRedpacketLingQuActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.client.Adapter.ShoppingCartListAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.CartSureConfrimOrderModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.UserInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.KeyBoardUtils;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for the empty-cart button, the coupon icon, checkout and bottom delete through
 * onClick; every other view gets its own anonymous listener.
 */
public class ShoppingCartFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ShoppingCartFragment.class.getSimpleName();
    /**
     * Checkout bar for normal mode; showDelete and hideDelete swap it with llDelete so only one of
     * the two bars is visible.
     */
    private LinearLayout llCheckAll;
    private ListView lv_listview;
    private CheckBox checkboxAll;//结算栏全选的checkBox
    private TextView tvShopcartTotal;
    /**
     * Shows the deposit part of the total as its own line under the price.
     */
    private TextView tv_yajingprice;
    private Button btnCheckOut;//结账的按钮
    private LinearLayout llDelete;
    private CheckBox cbAll;//底部删除全选选择的checkBox
    private Button btnDelete;//删除的按钮
    /**
     * Empty-cart layout, made visible by emptyShoppingCart and hidden again when a load returns at
     * least one item.
     */
    private LinearLayout ll_empty_shopcart;
    private ImageView ivEmpty;//空空的购物车
    private TextView tvEmptyCartTobuy;//没有商品的话去逛逛
    /**
     * Created once in initView; it is attached to the ListView only on the first non-empty load
     * (see gotocaittag) and only refreshed after that.
     */
    private ShoppingCartListAdapter adapter;
    /**
     * Stored as the tag of tvShopcartEdit; the edit button's click handler reads the tag to choose
     * which mode to enter next.
     */
    private static final int ACTION_EDIT = 1;//编辑
    private static final int ACTION_COMPLETE = 2;//完成
    private TextView tvShopcartEdit;//编辑
    /**
     * Replaced by every successful cart list load and null until the first one; checkout, the
     * selection stats and batch delete all scan it for items marked selected.
     */
    private List<GoodsBean> goodsBeanList;
    private UserInfoModel userInfoModel;
    private View cartLayout;
    private CustomDialog customDialog;
    /**
     * "0" means there is no valid store, and checkout then offers to add one; onResume overwrites
     * it from preferences.
     */
    private String getStore_id = "0";
    /**
     * When "1", checkout asks the user to set a location before any order request is sent.
     */
    private String getIs_storelng = "0";
    private String getStore_name;
    private String getStore_address;
    /**
     * When "1", checkout shows the out-of-delivery-range prompt instead of ordering.
     */
    private String getis_fw = "0";
    /**
     * Threshold for the free-shipping banner, compared with the goods total through
     * Double.valueOf, so it must hold a number; the default is "0".
     */
    private String getFree_money;
    /**
     * Upper limit for the manual count dialog, parsed with Integer.valueOf when the user confirms
     * a number.
     */
    private String getmax_num = "0";
    /**
     * Login key sent with every request; preferences default it to an empty string, which the
     * coupon click treats as not logged in.
     */
    private String key;
    private String user_yuemoney;
    private String user_rank;
    /**
     * Read from "ShopInfo" with a null default and put into every request's parameters as read.
     */
    private String supplier_id;
    private String is_mp;
    private String huiyuantag_ship;
    private String max_distribut_order;//可以分单的数量
    /**
     * Banner shown while the goods total is at or below getFree_money; tv_tabfree1 then shows that
     * threshold.
     */
    private LinearLayout ll_tabfreeshow;
    private TextView tv_tabfree1;
    /**
     * Reused id buffer for checkout; it is cleared before it is filled for a request.
     */
    private ArrayList<String> choosePilianggoods2 = new ArrayList<>();
    /**
     * 0 until the adapter has been set on the ListView; set to 1 then so later loads only swap
     * data and notify.
     */
    private int gotocaittag = 0;
    /**
     * Kept in a field so the popup's own button listeners can dismiss it; each checkout tip
     * replaces it with a new popup.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow5;
    private PopupWindow popupWindow2;
    private ImageView iv_youhuijuan;
    /**
     * Endless shake animation on the coupon icon, started once in initView.
     */
    private ObjectAnimator animator;
    private MainTabActivity mactivity;
    /**
     * Shared by the count dialog and the note dialog; each time one of them opens it replaces this
     * reference, and its buttons dismiss whatever dialog the field holds at that moment.
     */
    private Dialog dialog;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private Animation shake;
    private LayoutInflater inflater;

    /**
     * Inflates and wires the layout only on the first call and keeps it in cartLayout; later calls
     * return the same view, so initView and initEvent, with their listeners and adapter, run once
     * per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (cartLayout == null) {
            // Inflated with no parent, so no layout params from container are applied here.
            cartLayout = inflater.inflate(R.layout.fragment_shoppingcart, null);
            initView();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) cartLayout.getParent();
        }
        return cartLayout;
    }

    /**
     * Must run after initView, because mySwipeRefreshLayout is looked up there; a pull to refresh
     * reloads the list only when network() reports a connection.
     */
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (network()) {
                            getCartgoodlistUsecase();
                        }
                    }
                });
    }

    /**
     * Looks up all views, starts the coupon animation and wires the adapter's callbacks to the
     * server calls below. customDialog is created here because onResume shows it before the first
     * load. The cast of getActivity() means this fragment must be hosted by MainTabActivity.
     */
    private void initView() {
        Log.e(TAG, "购物车的UI被初始化了");
        customDialog = new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);
        mactivity = (MainTabActivity) getActivity();
        iv_youhuijuan = (ImageView) cartLayout.findViewById(R.id.iv_youhuijuan);
        // The animation repeats without end because -1 equals ValueAnimator.INFINITE. The 2000 ms
        // start delay applies only before the first run, so after that the 1500 ms shakes follow
        // one after another.
        animator = animtada(iv_youhuijuan);
        animator.setRepeatCount(-1);
        animator.setStartDelay(2000);
        animator.start();

        tvShopcartEdit = (TextView) cartLayout.findViewById(R.id.tvShopcartEdit);
        ll_tabfreeshow = (LinearLayout) cartLayout.findViewById(R.id.ll_tabfreeshow);
        tv_tabfree1 = (TextView) cartLayout.findViewById(R.id.tv_tabfree1);
        // 向下滑动，可下拉刷新的自定义控件(只支持一个子View)
        mySwipeRefreshLayout = (SwipeRefreshLayout) cartLayout.findViewById(R.id.id_swipe_ly);
        // The refresh spinner cycles through these four holo colors in order.
        mySwipeRefreshLayout.setColorSchemeColors(getResources()
                        .getColor(android.R.color.holo_blue_bright), // 刷新图标的颜色变化，可以三个或四个交替变化
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_red_light));

        lv_listview = (ListView) cartLayout.findViewById(R.id.lv_listview);
        //下边确认支付界面
        llCheckAll = (LinearLayout) cartLayout.findViewById(R.id.ll_check_all);
        checkboxAll = (CheckBox) cartLayout.findViewById(R.id.checkbox_all);
        tvShopcartTotal = (TextView) cartLayout.findViewById(R.id.tv_shopcart_total);
        tv_yajingprice = (TextView) cartLayout.findViewById(R.id.tv_yajingprice);
        btnCheckOut = (Button) cartLayout.findViewById(R.id.btn_check_out);
        //删除界面的
        llDelete = (LinearLayout) cartLayout.findViewById(R.id.ll_delete);
        cbAll = (CheckBox) cartLayout.findViewById(R.id.cb_all);
        btnDelete = (Button) cartLayout.findViewById(R.id.btn_delete);
        //空的购物车
        ll_empty_shopcart = (LinearLayout) cartLayout.findViewById(R.id.ll_empty_shopcart);
        ivEmpty = (ImageView) cartLayout.findViewById(R.id.iv_empty);
        tvEmptyCartTobuy = (TextView) cartLayout.findViewById(R.id.tv_empty_cart_tobuy);

        btnCheckOut.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tvEmptyCartTobuy.setOnClickListener(this);

        //编辑出现删除按钮
        tvShopcartEdit = (TextView) cartLayout.findViewById(R.id.tvShopcartEdit);
        // Pull to refresh is enabled only while the first list row is the first visible one, so a
        // downward drag further down the list scrolls the list instead of triggering a reload.
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当滚动到最上端的时候使SwipeRefreshLayout可用,否则不可用.
                if (firstVisibleItem == 0)
                    mySwipeRefreshLayout.setEnabled(true);
                else
                    mySwipeRefreshLayout.setEnabled(false);
            }
        });
        // The adapter gets both select-all checkboxes so it can update them when item selections
        // change.
        adapter = new ShoppingCartListAdapter();
        adapter.setContent(getActivity(), checkboxAll, cbAll);
        // Opens the goods detail screen for the tapped row, passing the goods id as a string plus
        // the row's wholesale id and start count, with -1 as the position extra.
        adapter.setOnItemClickListener(new ShoppingCartListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("getGoods_id",
                        "" + goodsBeanList.get(position).getGoods_id());
                intent.putExtra("getposition", -1);
                intent.putExtra("getWholesale_id", goodsBeanList.get(position).getWholesale_id());
                intent.putExtra("getStart_num", goodsBeanList.get(position).getStart_num());
                startActivity(intent);
            }
        });
        //添加购物车
        adapter.setOnSelectedListenersaddcart(new ShoppingCartListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(String wholesale_id, String addnum, String currentnum) {
                // Both values arrive here, but only currentnum is sent to the server, as the num
                // parameter.
                getAddGoodCartUsecase(wholesale_id, addnum, currentnum);
            }
        });

        //减少购物车
        adapter.setOnSelectedListenersdelcart(new ShoppingCartListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(String wholesale_id, String num) {
                // Dispatches on the count string: "0" deletes the one item by wholesale id, "-3"
                // deletes every selected item, and a positive number such as "5" calls
                // getEditGoodCartUsecase(id, "5"). Other negative values do nothing, and a
                // non-numeric string makes Integer.valueOf throw NumberFormatException.
                if (num.equals("0")) {
                    getDelGoodCartUsecase(wholesale_id, num);
                } else if (num.equals("-3")) {
                    getDelGoodCartUsecase(wholesale_id, num);
                } else if (Integer.valueOf(num) > 0) {
                    getEditGoodCartUsecase(wholesale_id, num);

                }
            }
        });
        //备注点击事件
        adapter.setOnEditBeiZhuListeners(new ShoppingCartListAdapter.OnEditBeiZhuListeners() {
            @Override
            public void onEditBeiZhuListeners(String wholesale_id, String getThumb, String getGoods_name, String getWholesale_price, String getEvery_unit, String getGood_Mark) {
                // Opens the bottom note dialog filled with the row's thumbnail, name, price, unit
                // and current note.
                showGoodsMarkDialog(wholesale_id, getThumb, getGoods_name, getWholesale_price, getEvery_unit, getGood_Mark);
            }
        });
        //修改事件
        adapter.setOnEditListenersdelcart(new ShoppingCartListAdapter.OnEditListenersdelcart() {
            @Override
            public void onEditListenersdelcart(String wholesale_id, String num) {
                // Opens the bottom dialog in which the user types a new count for this row.
                showEditNumDialog(wholesale_id, num);

            }

        });
        //选中状态变化后重新统计
        adapter.setOnSelectedListenersPiliangcart(new ShoppingCartListAdapter.OnSelectedListenersPiliangcart() {
            @Override
            public void onSelectedListenersPiliangcart() {
                // Every change in selection asks the server to recount the selected items; totals
                // are not summed on the device.
                getCartgoodPiliangUsecase();
            }
        });

        iv_youhuijuan.setOnClickListener(this);
        initListener();
    }

    //改变编辑、完成的事件
    private void initListener() {
        // 编辑和完成
        tvShopcartEdit.setTag(ACTION_EDIT);
        // The tag starts as ACTION_EDIT. showDelete switches it to ACTION_COMPLETE, so the same
        // button alternates between delete mode and checkout mode; the (int) cast unboxes the
        // Integer tag.
        tvShopcartEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) v.getTag() == ACTION_EDIT) {
                    showDelete();
                } else {
                    hideDelete();
                }
            }
        });
    }

    /**
     * Returns to checkout mode. It passes true to the adapter's checkAll_none and then calls
     * checkAll, and it runs on every non-empty list load, so a reload always leaves delete mode.
     */
    private void hideDelete() {
        //设置标记以及TextView的改变
        tvShopcartEdit.setTag(ACTION_EDIT);
        tvShopcartEdit.setText("编辑");
        //进行中间状态显示
        if (adapter != null) {
            adapter.checkAll_none(true);
            adapter.checkAll();
        }
        llDelete.setVisibility(View.GONE);
        llCheckAll.setVisibility(View.VISIBLE);
    }

    /**
     * Enters delete mode. It makes the same two adapter calls as hideDelete but passes false, then
     * shows the delete bar in place of the checkout bar.
     */
    private void showDelete() {
        // 标记改变
        tvShopcartEdit.setTag(ACTION_COMPLETE);
        tvShopcartEdit.setText("完成");
        if (adapter != null) {
            adapter.checkAll_none(false);
            adapter.checkAll();
        }
        llDelete.setVisibility(View.VISIBLE);
        llCheckAll.setVisibility(View.GONE);
    }

    /**
     * All four ids handled here were registered with this listener in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_empty_cart_tobuy://切换回主界面
                int currentTab = MainTabActivity.currentTab;
                Log.e(TAG, "" + currentTab);
                MainTabActivity.count(0);
                break;
            case R.id.iv_youhuijuan://领取红包，未登录时先去登录
                // key comes from preferences in onResume with an empty default, so an empty value
                // means the user has not logged in and the login screen opens instead.
                if (!key.equals("")) {
                    Intent intent = new Intent(getActivity(), MyRedpacketLingQuActivity.class);
                    intent.putExtra("key", key);
                    intent.putExtra("supplier_id", supplier_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_check_out://跳转结算界面
                // The checks run in order and the first match wins: store id "0", then out of
                // range, then location required, and only then the order request. For example,
                // store id "0" together with getis_fw "1" shows only the add-store prompt.
                if (getStore_id.equals("0")) {
                    showCheckoutTipPop(1, "");
                } else if (getis_fw.equals("1")) {
                    showCheckoutTipPop(3, "");
                } else if (getIs_storelng.equals("1")) {
                    showLocatePop();
                } else {
                    // The field is reused on every checkout, so it must be cleared before filling
                    // or ids from an earlier checkout would still be sent.
                    choosePilianggoods2.clear();
                    for (int i = 0; i < goodsBeanList.size(); i++) {
                        if (goodsBeanList.get(i).isSelected()) {
                            // Checkout sends cart record ids (rec_id), while the stats and batch
                            // delete calls send wholesale ids.
                            choosePilianggoods2.add(goodsBeanList.get(i).getRec_id());

                        }
                    }
                    // With nothing selected the click ends here with a toast and no request is
                    // sent.
                    if (choosePilianggoods2.size() == 0) {
                        ToastUtil.show(getActivity(), "请选中购买商品");
                        return;
                    }
                    if (network()) {
                        // The loading dialog stays up until the order split callbacks dismiss it.
                        customDialog.show();
                        Gson gson = new Gson();
                        // The ids go out as a JSON array string, for example ["12","15"], and the
                        // same string is later passed on to the confirm screen.
                        String choosedstylename_idjson2 = gson.toJson(choosePilianggoods2);
                        getConfirmOrderUsecase(choosedstylename_idjson2);
                    }
                }
                break;
            case R.id.btn_delete://底部的删除
                // Lets the adapter delete the selected rows, refreshes the select-all state, and
                // switches to the empty view once the adapter holds no rows.
                adapter.deleteData();
                adapter.checkAll();
                if (adapter.getCount() == 0)
                    emptyShoppingCart();
                break;
        }
    }


    /**
     * Rereads every setting on each resume, so store, login or supplier changes made in other
     * screens apply before the list reloads. Most values default to "0", key defaults to "", and
     * supplier_id, is_mp and max_distribut_order default to null.
     */
    @Override
    public void onResume() {
        super.onResume();
        // MODE_PRIVATE is a static constant of Context; reading it through the activity instance
        // gives the same value.
        SharedPreferences sp_shopinfo = getActivity().getSharedPreferences("ShopInfo", getActivity().MODE_PRIVATE);
        supplier_id = sp_shopinfo.getString("supplier_id", null);
        huiyuantag_ship = sp_shopinfo.getString("huiyuantag_ship", "0");
        max_distribut_order = sp_shopinfo.getString("max_distribut_order", null);

        SharedPreferences sp = getActivity().getSharedPreferences("UserInfo", getActivity().MODE_PRIVATE);
        key = sp.getString("key", "");
        is_mp = sp.getString("is_mp", null);
        getFree_money = sp.getString("getFree_money", "0");
        getStore_name = sp.getString("getStore_name", "0");
        getStore_address = sp.getString("getStore_address", "0");
        user_yuemoney = sp.getString("user_yuemoney", "0");
        getStore_id = sp.getString("getStore_id", "0");
        getIs_storelng = sp.getString("getIs_storelng", "0");
        getis_fw = sp.getString("getis_fw", "0");
        getmax_num = sp.getString("getmax_num", "0");
        user_rank = sp.getString("user_rank", "0");
        Log.e(TAG, "user_rank======" + user_rank);

        // With no connection, nothing is reloaded and the list keeps its previous contents.
        if (network()) {
            // The loading dialog is shown here and dismissed when the cart list request ends.
            customDialog.show();
            getCartgoodlistUsecase();
        }
    }

    //统计选中商品的金额和数量
    private void getCartgoodPiliangUsecase() {
        // Fetches the count, goods money and deposit for the selected items only. Each call makes
        // its own queue and stops it in either callback, so queues from earlier calls do not pile
        // up.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/cartstat";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                String number = data.getString("number");
                                String money = data.getString("money");
                                String package_money = data.getString("package_money");
                                // The total is the sum of two doubles turned into text, so money
                                // "100.5" with package_money "20" shows "￥120.5", and "100" with
                                // "20" shows "￥120.0".
                                tvShopcartTotal.setText("￥" + (Double.valueOf(money) + Double.valueOf(package_money)));
                                tv_yajingprice.setText("(含押金共￥" + package_money + "元)");
                                btnCheckOut.setText("去结算(" + number + ")");

                                // The banner check uses goods money without the deposit. With
                                // getFree_money "200" and money "100.5" the banner shows "￥200";
                                // with money "250" it is hidden. Any parse error is swallowed by
                                // the catch below and leaves the display as it was.
                                if (Double.valueOf(money) > Double.valueOf(getFree_money)) {
                                    ll_tabfreeshow.setVisibility(View.GONE);
                                } else {
                                    ll_tabfreeshow.setVisibility(View.VISIBLE);
                                    tv_tabfree1.setText("￥" + getFree_money);
                                }
                            } else {
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the request body when the request is sent, not when this method is
                // called, so the selected items are read from goodsBeanList as they stand at send
                // time.
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint path without its slash, the short date
                // string and a fixed suffix. The other calls follow the same pattern with their
                // own paths, such as "goodsaddcart" or "orderfendan", so the day used here must
                // match the server's day for the token to agree.
                map.put("apitoken", MD5Util.string2MD5("goodscartstat" + stringDateShort + "YOUR_API_SALT"));
                // apifrom identifies the app build together with the device OS release, brand and
                // model taken from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                // Each request fills a list of its own: requests on separate queues build their
                // bodies on separate network threads at once.
                ArrayList<String> choosePilianggoods = new ArrayList<>();
                for (int i = 0; i < goodsBeanList.size(); i++) {
                    if (goodsBeanList.get(i).isSelected()) {
                        choosePilianggoods.add(goodsBeanList.get(i).getWholesale_id());
                    }
                }

                Gson gson = new Gson();
                String choosedstylename_idjson = gson.toJson(choosePilianggoods);
                // An empty selection sends the string "[]".
                map.put("wholesale_id", choosedstylename_idjson);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //添加购物车
    private void getAddGoodCartUsecase(final String wholesale_id, final String addnum, final String currentnum) {
        // Sends the row's current count as num to the add endpoint. On code "0" the whole list
        // reloads; any other code shows the server message. A parse error is dropped without
        // feedback.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/addcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else {
                                ToastUtil.show(getActivity(), "" + msg);
                                // Redraws the rows from the adapter's current data after the
                                // server rejects the change.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsaddcart" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                // The server receives currentnum as num; addnum is not sent.
                map.put("num", currentnum);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //修改购物车
    private void getEditGoodCartUsecase(final String wholesale_id, final String num) {
        // Sets the item's count to num through the charnum endpoint, then reloads the list on
        // success or redraws the rows on failure, in the same way as the add call.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/charnum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else {
                                ToastUtil.show(getActivity(), "" + msg);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscharnum" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //删除
    private void getDelGoodCartUsecase(final String wholesale_id, final String num) {
        // Removes items from the cart; num chooses what is sent. With "0" a single wholesale_id is
        // sent; with "-3" a JSON array of the selected items' wholesale ids is sent; with any
        // other value no wholesale_id field is added. On success the list reloads.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/delcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {

                                getCartgoodlistUsecase();

                            } else {
                                ToastUtil.show(getActivity(), "" + msg);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsdelcart" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                if (num.equals("0")) {
                    map.put("wholesale_id", wholesale_id);
                } else if (num.equals("-3")) {
                    // The selection is read from goodsBeanList when the request is sent, the same
                    // way as in the stats call.
                    ArrayList<String> delPilianggoods = new ArrayList<>();
                    for (int i = 0; i < goodsBeanList.size(); i++) {
                        if (goodsBeanList.get(i).isSelected()) {
                            delPilianggoods.add(goodsBeanList.get(i).getWholesale_id());
                        }
                    }

                    Gson gson = new Gson();
                    String choosedstylename_idjson = gson.toJson(delPilianggoods);
                    map.put("wholesale_id", choosedstylename_idjson);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Central reload that every successful change leads back to. On code "0" the data object goes
     * to processCartgoodsListData before the loading dialog is dismissed. Exceptions thrown while
     * processing, such as a bad number in the totals, land in the catch, which also stops the
     * refresh spinner.
     */
    private void getCartgoodlistUsecase() {
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/cartlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                // The data object is turned back into a JSON string so that Gson
                                // can map it onto CartGoodsListModel.
                                processCartgoodsListData(data.toString());
                                customDialog.dismiss();
                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON or on any exception from
                            // processCartgoodsListData, so the dialog and spinner still close.
                            customDialog.dismiss();
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                // On a network or HTTP error both the loading dialog and the pull-to-refresh
                // spinner are cleared.
                customDialog.dismiss();
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscartlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // Unlike the edit calls, the list request sends only supplier and key, with no
                // item fields.
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //处理数据显示在ui上
    private void processCartgoodsListData(String JsonString) {
        Gson gson = new Gson();
        // Maps the server's data object onto the model; goodsBeanList is replaced wholesale, never
        // merged with the old list.
        CartGoodsListModel cartGoodsListModels = gson.fromJson(JsonString, CartGoodsListModel.class);
        goodsBeanList = cartGoodsListModels.getGoodslist();
        // Passes the server's item count to the host activity; emptyShoppingCart passes 0 in the
        // same way.
        mactivity.updateFour(cartGoodsListModels.getNumber());
        // Same total rule as the stats call: goods total plus deposit total as doubles, for
        // example "80" and "10" giving "￥90.0".
        tvShopcartTotal.setText("￥" + (Double.valueOf(cartGoodsListModels.getTotal()) + Double.valueOf(cartGoodsListModels.getPackage_total())));
        tv_yajingprice.setText("(含押金共￥" + cartGoodsListModels.getPackage_total() + "元)");
        btnCheckOut.setText("去结算(" + cartGoodsListModels.getNumber() + ")");

        // Compares the goods total without the deposit against getFree_money, as the stats call
        // does.
        if (Double.valueOf(cartGoodsListModels.getTotal()) > Double.valueOf(getFree_money)) {
            ll_tabfreeshow.setVisibility(View.GONE);
        } else {
            ll_tabfreeshow.setVisibility(View.VISIBLE);
            tv_tabfree1.setText("￥" + getFree_money);
        }

        // A null or empty list both lead to the empty-cart view.
        if (goodsBeanList != null && goodsBeanList.size() > 0) {
            tvShopcartEdit.setVisibility(View.VISIBLE);
            llCheckAll.setVisibility(View.VISIBLE);
            ll_empty_shopcart.setVisibility(View.GONE);
            // Runs before the adapter gets the new data, so the mode switch acts on the adapter's
            // previous rows.
            hideDelete();
            // The first non-empty load attaches the adapter to the ListView; later loads hand it
            // the new list and notify, which keeps the scroll position.
            if (gotocaittag == 0) {
                adapter.setData(goodsBeanList);
                lv_listview.setAdapter(adapter);
                gotocaittag = 1;
            } else {
                adapter.setData(goodsBeanList);
                adapter.notifyDataSetChanged();
            }
            mySwipeRefreshLayout.setRefreshing(false);
        } else {
            mySwipeRefreshLayout.setRefreshing(false);
            // The spinner is stopped on both branches before the view state changes.
            emptyShoppingCart();

        }
    }

    //跳转确认
    private void getConfirmOrderUsecase(final String goodsJsonStringRec_id) {
        // Asks the order split endpoint how the selected records divide into orders. Code "0" goes
        // to processConfirmOrderData, "1" shows the message as a toast, and "5" shows the message
        // in tip popup 2, whose buttons reload the list. Only these three codes are handled.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "order/fendan";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        // Logs the raw response before it is parsed.
                        Log.e(TAG, "===S++" + s.toString());

                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processConfirmOrderData(data.toString(), goodsJsonStringRec_id);
                                customDialog.dismiss();
                            } else if (code.equals("1")) {
                                customDialog.dismiss();
                                ToastUtil.show(getActivity(), "" + msg);
                            } else if (code.equals("5")) {
                                customDialog.dismiss();
                                // Tip type 2 shows the server's message as the popup text.
                                showCheckoutTipPop(2, msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "===S++" + e.toString());
                            customDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Signed in the same way as the cart calls, with the order endpoint's own prefix.
                map.put("apitoken", MD5Util.string2MD5("orderfendan" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                // rec_id carries the JSON array string built in onClick.
                map.put("rec_id", goodsJsonStringRec_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Opens a confirm screen chosen by the split count: 1 opens ConfirmOrderActivity, 2 opens
     * ConfirmOrderOpenTwoActivity with the combined totals, and any other value opens nothing.
     * Both screens get the key, supplier, store details, balance, the selected record ids and the
     * order bags.
     */
    private void processConfirmOrderData(String JsonString, String goodsJsonStringRec_id) {
        Gson gson = new Gson();
        CartSureConfrimOrderModel cartSureConfrimOrderModels = gson.fromJson(JsonString, CartSureConfrimOrderModel.class);
        List<CartSureConfrimOrderModel.BagBean> orderbagModels = cartSureConfrimOrderModels.getBag();
        if (cartSureConfrimOrderModels.getFendan_num() == 1) {
            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);

            intent.putExtra("key", key);
            intent.putExtra("supplier_id", supplier_id);
            intent.putExtra("getStore_id", getStore_id);
            intent.putExtra("getStore_name", getStore_name);
            intent.putExtra("getStore_address", getStore_address);
            intent.putExtra("user_yuemoney", user_yuemoney);
            intent.putExtra("goodsJsonStringRec_id", goodsJsonStringRec_id);
            // The cast adds the bag list as a Serializable extra, so the list and its BagBean
            // items must be serializable for the intent extras to be written.
            intent.putExtra("orderbagModels", (Serializable) orderbagModels);
            // Concatenating with "" passes the fee and its description as strings whatever their
            // type in the model.
            intent.putExtra("getAllService_fee", "" + cartSureConfrimOrderModels.getService_fee());
            intent.putExtra("getService_desc", "" + cartSureConfrimOrderModels.getService_desc());
            startActivity(intent);
        } else if (cartSureConfrimOrderModels.getFendan_num() == 2) {
            // The two-order screen also gets total money, deposit, weight and service fee, because
            // it shows totals across both orders.
            Intent intent = new Intent(getActivity(), ConfirmOrderOpenTwoActivity.class);
            intent.putExtra("key", key);
            intent.putExtra("supplier_id", supplier_id);
            intent.putExtra("getStore_id", getStore_id);
            intent.putExtra("getStore_name", getStore_name);
            intent.putExtra("getStore_address", getStore_address);
            intent.putExtra("user_yuemoney", user_yuemoney);

            intent.putExtra("goodsJsonStringRec_id", goodsJsonStringRec_id);
            intent.putExtra("orderbagModels", (Serializable) orderbagModels);
            //总价
            intent.putExtra("getAllGoods_Money", cartSureConfrimOrderModels.getMoney());
            //总押金
            intent.putExtra("getAllGoods_Yajing", cartSureConfrimOrderModels.getPackage_money());
            //总重量
            intent.putExtra("getAllGoods_Weight", "" + cartSureConfrimOrderModels.getWeight());
            //总送货服务费
            intent.putExtra("getAllService_fee", "" + cartSureConfrimOrderModels.getService_fee());
            // Like the one-order branch, the description is sent as a string so both screens read
            // the same extra type.
            intent.putExtra("getService_desc", "" + cartSureConfrimOrderModels.getService_desc());
            startActivity(intent);
        }
    }


    //删除商品的确认弹窗
    private void showDeleteGoodsPopuwindow(final GoodsBean goodsBean, final int postion) {
        // Shows a centered confirm popup that asks whether to delete the item; both of its buttons
        // close the popup.
        View popupView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_deleteraddress, null);
        popupWindow5 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.ll_showanim);
        popupWindow5.setAnimationStyle(R.style.popupAnimation);
        popupWindow5.setFocusable(true);
        popupWindow5.setOutsideTouchable(true);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the popup or the back key dismiss it on older Android releases.
        popupWindow5.setBackgroundDrawable(new BitmapDrawable());
        popupWindow5.showAtLocation(tvShopcartTotal, Gravity.CENTER, 0, 0);

        TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
        TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
        TextView txt_groupname = (TextView) popupView.findViewById(R.id.txt_groupname);
        txt_groupname.setText("您确认删除该商品吗？");
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow5.dismiss();
            }
        });

        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow5.dismiss();
            }
        });
    }

    //备注添加
    private void getEditBeiZhuGoodCartUsecase(String wholesale_id, String goods_mark) {
        // Saves the note text for one cart item through the goodsmark endpoint; success reloads
        // the list so the row shows the saved note, and failure shows the message and redraws the
        // rows.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/goodsmark";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        //将string转换json数据
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {


                                getCartgoodlistUsecase();
                            } else {
                                ToastUtil.show(getActivity(), "" + msg);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsgoodsmark" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                // Sent as typed; the note dialog only rejects an empty string before calling here.
                map.put("goods_mark", goods_mark);

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a full-screen tip popup whose text and OK action depend on tags: 1 means no valid
     * store, 2 means a server message, 3 means out of delivery range. For any other value the text
     * stays as the layout sets it and OK does nothing.
     */
    private void showCheckoutTipPop(final int tags, String msg) {
        View view11 = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_deleteraddress, null);
        popupWindow1 = new PopupWindow(view11, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = (LinearLayout) view11.findViewById(R.id.ll_showanim);
        popupWindow1.setAnimationStyle(R.style.popupAnimation);
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        // tvShopcartTotal only serves as the anchor that gives the popup a window; the popup fills
        // the screen and sits centered.
        popupWindow1.showAtLocation(tvShopcartTotal, Gravity.CENTER, 0, 0);

        TextView course_ok = (TextView) view11.findViewById(R.id.course_ok);
        TextView course_no = (TextView) view11.findViewById(R.id.course_no);
        TextView txt_groupname = (TextView) view11.findViewById(R.id.txt_groupname);
        if (tags == 1) {
            txt_groupname.setText("您当前无有效店铺，添加店铺？");
        } else if (tags == 2) {
            txt_groupname.setText("" + msg);
        } else if (tags == 3) {
            txt_groupname.setText("您当前店铺不在配送范围，请修改店铺地址信息？");
        }
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 both open the store manager with gototags "0" and the key, and
                // type 2 reloads the cart; each branch dismisses the popup.
                if (tags == 1) {
                    Intent intent = new Intent(getActivity(), UserShopManagerActivity.class);
                    intent.putExtra("gototags", "0");
                    intent.putExtra("key", key);
                    startActivity(intent);
                    popupWindow1.dismiss();
                } else if (tags == 2) {
                    getCartgoodlistUsecase();
                    popupWindow1.dismiss();
                } else if (tags == 3) {
                    Intent intent = new Intent(getActivity(), UserShopManagerActivity.class);
                    intent.putExtra("gototags", "0");
                    intent.putExtra("key", key);
                    startActivity(intent);
                    popupWindow1.dismiss();
                }
            }
        });

        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel on a server message also reloads the cart, so both buttons refresh the
                // list after a type 2 tip.
                if (tags == 2)
                    getCartgoodlistUsecase();
                popupWindow1.dismiss();
            }
        });
    }

    /**
     * Shown when checkout finds getIs_storelng set to "1"; OK opens the location screen for the
     * current store, and the close icon only dismisses the popup.
     */
    private void showLocatePop() {
        View view22 = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_popdingwei, null);
        popupWindow2 = new PopupWindow(view22, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow2.setAnimationStyle(R.style.popupAnimation);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        // Set up like the tip popup: full screen, centered on the total view, and closed by an
        // outside tap or the back key.
        popupWindow2.showAtLocation(tvShopcartTotal, Gravity.CENTER, 0, 0);

        TextView course_ok = (TextView) view22.findViewById(R.id.course_ok);
        ImageView course_no = (ImageView) view22.findViewById(R.id.course_no);
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the key and the current store id so the location screen knows which store
                // to update.
                Intent intent = new Intent(getActivity(), LocationAddress2Activity.class);
                intent.putExtra("key", key);
                intent.putExtra("getStore_id", getStore_id);
                startActivity(intent);
                popupWindow2.dismiss();
            }
        });

        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
    }


    //修改数字点击事件
    private void showEditNumDialog(final String wholesale_id, String num) {
        // Bottom dialog for typing an exact count. Empty input shows a toast; input longer than
        // one character that starts with "0", such as "05", is rejected; a value above getmax_num
        // is rejected; "0" deletes the item; anything else sets the new count. The dialog stays
        // open until the input passes.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layouteditnum, null);
        //初始化控件
        TextView txt_ok = (TextView) inflate.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) inflate.findViewById(R.id.txt_no);
        TextView txt_tag = (TextView) inflate.findViewById(R.id.txt_tag);
        final EditText ev_choosenum = (EditText) inflate.findViewById(R.id.ev_choosenum);

        // The keyboard is opened for the input field before the dialog is shown, so it is ready as
        // soon as the dialog appears.
        KeyBoardUtils.openKeybord(ev_choosenum, getActivity());
        txt_tag.setText("当前数目：" + num);

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(ev_choosenum, getActivity());
                dialog.dismiss();

            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so " 7 " is read as "7".
                String keywords = ev_choosenum.getText().toString().trim();
                if (TextUtils.isEmpty(keywords)) {
                    ToastUtil.show(getActivity(), "请输入修改数值");
                } else {
                    Log.e(TAG, "" + keywords.length());
                    // A single "0" passes this check on purpose, because it is the delete case.
                    if (keywords.length() > 1 && keywords.substring(0, 1).equals("0")) {
                        ToastUtil.show(getActivity(), "请输入正确数值");
                    } else if (Integer.valueOf(keywords) > Integer.valueOf(getmax_num)) {
                        // With getmax_num "50", an input of "60" shows "限制最多50". When the
                        // preference is missing, getmax_num stays "0", so only "0" passes this
                        // check.
                        ToastUtil.show(getActivity(), "限制最多" + getmax_num);
                    } else {
                        KeyBoardUtils.closeKeybord(ev_choosenum, getActivity());
                        dialog.dismiss();
                        // 数目为0时删除该商品
                        if (keywords.equals("0")) {
                            // Deletes the single item, the same path the adapter uses for a count
                            // of "0".
                            getDelGoodCartUsecase(wholesale_id, "0");
                        } else {
                            // Any other valid count goes to the charnum endpoint as typed.
                            getEditGoodCartUsecase(wholesale_id, keywords);
                        }
                    }
                }
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //禁止点击对话框外让对话框消失
        dialog.setCanceledOnTouchOutside(false);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //    将属性设置给窗体
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.y = 0;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        // The dialog opens at the bottom edge at full width, as the attributes set above require.
        dialog.show();
    }

    //备注点击事件
    private void showGoodsMarkDialog(final String wholesale_id, String getThumb, String getGoods_name, String getWholesale_price, String getEvery_unit, final String getGood_Mark) {
        // Bottom dialog that edits one item's note and shows the item's picture, name, price and
        // unit above the input. An empty input is rejected with a toast, so this dialog cannot
        // clear a note.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layouteditbeizhu, null);
        //初始化控件
        TextView txt_ok = (TextView) inflate.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) inflate.findViewById(R.id.txt_no);
        ImageView iv_dialoggoodimg = (ImageView) inflate.findViewById(R.id.iv_dialoggoodimg);
        TextView tv_dialoggoodname = (TextView) inflate.findViewById(R.id.tv_dialoggoodname);
        TextView tv_biggoodsprice = (TextView) inflate.findViewById(R.id.tv_biggoodsprice);
        TextView tv_bigdanwei = (TextView) inflate.findViewById(R.id.tv_bigdanwei);
        final EditText ev_beizhu = (EditText) inflate.findViewById(R.id.ev_beizhu);

        // As in the count dialog, the keyboard is opened for the field before the dialog shows.
        KeyBoardUtils.openKeybord(ev_beizhu, getActivity());
        // Glide loads the thumbnail address into the dialog's image view.
        Glide.with(getActivity()).load(getThumb).into(iv_dialoggoodimg);
        tv_dialoggoodname.setText(getGoods_name);

        tv_biggoodsprice.setText("￥" + getWholesale_price);
        tv_bigdanwei.setText(getEvery_unit);
        // getGood_Mark must not be null here, because equals is called on it; an empty note leaves
        // the field blank.
        if (!getGood_Mark.equals("")) {
            ev_beizhu.setText(getGood_Mark);
        }

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(ev_beizhu, getActivity());
                dialog.dismiss();

            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, unlike the count input, so a note made only of spaces passes the
                // empty check and is sent.
                final String keywords = ev_beizhu.getText().toString();
                if (TextUtils.isEmpty(keywords)) {
                    ToastUtil.show(getActivity(), "请输入备注文字");
                } else {
                    KeyBoardUtils.closeKeybord(ev_beizhu, getActivity());
                    dialog.dismiss();
                    // The dialog is closed before the request, so the reload after success happens
                    // with the dialog already gone.
                    getEditBeiZhuGoodCartUsecase(wholesale_id, keywords);
                }
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //禁止点击对话框外让对话框消失
        dialog.setCanceledOnTouchOutside(false);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //    将属性设置给窗体
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.y = 0;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows the empty-cart state: sets the host's count to 0, shows the empty layout, and hides
     * the edit button, the delete bar and the free-shipping banner.
     */
    private void emptyShoppingCart() {
        mactivity.updateFour(0);
        ll_empty_shopcart.setVisibility(View.VISIBLE);
        tvShopcartEdit.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        ll_tabfreeshow.setVisibility(View.GONE);
    }


    //用来判断是否有网络
    private boolean network() {
        // Utils.isNetworkAvailable returns an int, and any non-zero value counts as online.
        return Utils.isNetworkAvailable(getActivity()) != 0;
    }

    /**
     * Uses a factor of 1.0, so the icon tilts at most 3 degrees each way.
     */
    public static ObjectAnimator animtada(View view) {
        return animtada1(view, 1.0f);
    }

    /**
     * 缩放并左右摇摆的抖动动画
     *
     * @param view        执行动画的控件
     * @param shakeFactor 抖动的幅度
     * @return ObjectAnimator
     */
    public static ObjectAnimator animtada1(View view, float shakeFactor) {
        // Over the 1500 ms cycle, scale drops to 0.9 by 10% (150 ms) and holds through 20%, grows
        // to 1.1 at 30% and holds through 90%, then returns to 1 at the end. The Y holder repeats
        // the same keyframes, so the icon scales evenly.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.9f),
                Keyframe.ofFloat(.2f, 0.9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1)
        );
        // Same keyframes as the X scale, so width and height change together and the icon keeps
        // its shape.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.9f),
                Keyframe.ofFloat(.2f, 0.9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1)
        );


        // Tilts -3 times the factor for 10% to 20%, then swings in alternate directions at each
        // 10% step from 30% to 90%, then returns to 0. With shakeFactor 2 the swings reach 6
        // degrees each way.
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -3 * shakeFactor),
                Keyframe.ofFloat(.2f, -3 * shakeFactor),
                Keyframe.ofFloat(.3f, 3 * shakeFactor),
                Keyframe.ofFloat(.4f, -3 * shakeFactor),
                Keyframe.ofFloat(.5f, 3 * shakeFactor),
                Keyframe.ofFloat(.6f, -3 * shakeFactor),
                Keyframe.ofFloat(.7f, 3 * shakeFactor),
                Keyframe.ofFloat(.8f, -3 * shakeFactor),
                Keyframe.ofFloat(.9f, 3 * shakeFactor),
                Keyframe.ofFloat(1f, 0)
        );

        // All three holders run on one animator, so scaling and rotation stay in sync; one cycle
        // lasts 1500 ms.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhR).setDuration(1500);
    }


}
