/*
 * Lets the user pick one or more store categories from a three-level tree fetched from the server,
 * then posts the chosen ids for the store. The top-level names become tabs, and the whole tree is
 * shown through nested adapters: a list of top-level rows, each holding a list of second-level
 * rows, each holding a grid of leaves. Tapping a leaf toggles it in two parallel lists of names
 * and ids, and the names list refills a horizontal strip of chosen categories. The tab bar and the
 * main list follow each other through the shared tabposition field. Both requests share one lazily
 * created Volley queue, which onDestroy stops.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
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
import com.vallalin.client.Adapter.AddShopStyleHorizontalAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.ShopStyleModel;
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
import com.vallalin.client.View.views.GridViewForScrollView;
import com.vallalin.client.View.views.HorizontalListView;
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
 * 添加店铺类型
 */

public class UserAddShopStyleActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserAddShopStyleActivity.class.getSimpleName();

    private Context context;
    private TextView title;
    private ImageView back;
    private TabLayout mTabLayout;
    private ListView listview;
    private TextView tv_submit;
    private CustomDialog customDialog;
    /**
     * Token read from the intent; it is sent with both the category fetch and the submit request.
     */
    private String key;
    /**
     * Store number from the intent; it is sent only with the submit request, as store_number.
     */
    private String store_numberid;
    /**
     * Top-level categories parsed from the fetch response; null until the first successful fetch.
     */
    private List<ShopStyleModel> shopStyleModel;
    /**
     * Never changed in this class, so after loading, tab 0 is selected and the tab bar scrolls to
     * offset 0.
     */
    private int currentSelectPos = 0;
    /**
     * Index of the top-level category that the tabs and the list agree on. Each listener acts only
     * when the new index differs from it, so a tab select made by the scroll listener does not
     * jump the list again.
     */
    private int tabposition = 0;
    /**
     * Top-level names in tab order, used only to estimate the tab bar scroll offset. It is
     * appended to on each fetch, and the fetch runs once, from onCreate.
     */
    ArrayList<String> nameModels = new ArrayList<>();
    private HorizontalListView hori_listview;
    private AddShopStyleHorizontalAdapter addShopStyleHorizontalAdapter;

    /**
     * Kept in step with choosedstylename_id below: the same index always refers to the same chosen
     * leaf, so the two lists are added to and removed from together.
     */
    private ArrayList<String> choosedstylename = new ArrayList<>();//选中的名字
    private ArrayList<String> choosedstylename_id = new ArrayList<>();//选中的ID

    /**
     * quickAdapter1 and quickAdapter2 are reassigned on every bind of an outer row, so each holds
     * only the adapter of the row bound most recently.
     */
    private QuickAdapter<ShopStyleModel> quickAdapter0;
    private QuickAdapter<ShopStyleModel.ChildBeanX> quickAdapter1;
    private QuickAdapter<ShopStyleModel.ChildBeanX.ChildBean> quickAdapter2;
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and adapters are set up before the fetch starts, because the response handler
        // fills quickAdapter0 and adds tabs to mTabLayout.
        setContentView(R.layout.activity_useraddstyle);
        context = UserAddShopStyleActivity.this;
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        this.initView();
        this.initDate();
    }

    private void initDate() {
        // When offline, network() shows a toast and nothing is loaded; nothing in this class
        // retries.
        if (this.network()) {
            customDialog.show();
            this.getShopStyleUsecase();
        }
    }

    private void initView() {
        title = (TextView) this.findViewById(R.id.title);
        back = (ImageView) this.findViewById(R.id.back);
        title.setText("选择店铺类型");
        this.findViewById(R.id.fl_Left).setOnClickListener(this);

        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        mTabLayout = (TabLayout) this.findViewById(R.id.tl_tab);
        listview = (ListView) this.findViewById(R.id.listview);
        hori_listview = (HorizontalListView) this.findViewById(R.id.hori_listview);

        //给横向的ListView添加适配器
         addShopStyleHorizontalAdapter = new AddShopStyleHorizontalAdapter();
        addShopStyleHorizontalAdapter.setContent(UserAddShopStyleActivity.this);

        // Each bind of a top-level row builds a fresh second-level adapter, and each second-level
        // bind builds a fresh grid adapter, so every nested list is rebuilt from the model on each
        // bind.
        quickAdapter0 = new QuickAdapter<ShopStyleModel>(this, R.layout.item_shopstyleone) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ShopStyleModel item) {
                ListViewForScrollView bigstyle_listview = (ListViewForScrollView) helper.getView(R.id.bigstyle_listview);
                quickAdapter1 = new QuickAdapter<ShopStyleModel.ChildBeanX>(UserAddShopStyleActivity.this, R.layout.item_shopstyletwo) {
                    @Override
                    protected void convert(BaseAdapterHelper helper2, ShopStyleModel.ChildBeanX childX) {
                        GridViewForScrollView gridViewForScrollView = (GridViewForScrollView) helper2.getView(R.id.shostyle_gridview);

                        //三级分类列表
                        quickAdapter2 = new QuickAdapter<ShopStyleModel.ChildBeanX.ChildBean>(UserAddShopStyleActivity.this, R.layout.item_shopstyletthree) {
                            @Override
                            protected void convert(BaseAdapterHelper helper3, final ShopStyleModel.ChildBeanX.ChildBean childBean) {
                                helper3.setText(R.id.tv_lvh2name, "" + childBean.getClass_name());
                                final RelativeLayout rl_choose = (RelativeLayout) helper3.getView(R.id.rl_choose);
                                final ImageView iv_choose = (ImageView) helper3.getView(R.id.iv_choose);

                                // The icon is taken from the leaf's own chosen flag rather than
                                // the view, because rows are rebound when they scroll; the flag on
                                // the model keeps the choice across rebinds.
                                if(childBean.isChoosed()){
                                    //设置选中后的图标
                                    iv_choose.setImageResource(R.drawable.shopstyle_choosed);
                                }else {
                                    iv_choose.setImageResource(R.drawable.shopstyle_not_choose);
                                }

                                rl_choose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Set to 1 when class_id is already in the chosen id list,
                                        // and left at 0 otherwise.
                                        int yesposition=0;
                                        String class_name = childBean.getClass_name();
                                        String class_id = childBean.getClass_id();
                                        // With nothing chosen yet, the else branch always adds the
                                        // leaf. Example: chosen ids ["3","7"] and the user taps
                                        // leaf 7; the loop sets yesposition to 1, indexOf gives 1,
                                        // and index 1 is removed from both lists, leaving ["3"].
                                        if (choosedstylename.size() > 0) {
                                            for (int j = 0; j < choosedstylename.size(); j++) {
                                                String chosenId = choosedstylename_id.get(j);
                                                if (chosenId.equals(class_id)) {
                                                    yesposition = 1;

                                                }
                                            }
                                            if (yesposition == 1) {
                                                childBean.setChoosed(false);
                                                //取消选中------》》》变为未选中状态的图标
                                                iv_choose.setImageResource(R.drawable.shopstyle_not_choose);
                                                // The position is taken from the id list and removed
                                                // from both lists by index, which keeps names and
                                                // ids aligned.
                                                int idx = choosedstylename_id.indexOf(class_id);
                                                choosedstylename.remove(idx);
                                                choosedstylename_id.remove(idx);
                                            } else if (yesposition == 0) {
                                                childBean.setChoosed(true);
                                                //将childbean设置为选中-------》》》》》说明选中了
                                                //设置选中后的图标
                                                iv_choose.setImageResource(R.drawable.shopstyle_choosed);
                                                choosedstylename.add(class_name);
                                                choosedstylename_id.add(class_id);
                                            }
                                        } else {
                                            childBean.setChoosed(true);
                                            //将childbean设置为选中-------》》》》》说明选中了
                                            //设置选中后的图标
                                            iv_choose.setImageResource(R.drawable.shopstyle_choosed);
                                            choosedstylename.add(class_name);
                                            choosedstylename_id.add(class_id);
                                        }


                                        // Refills the strip of chosen names after every toggle,
                                        // whether it was an add or a remove.
                                        notifyhoriListView();
                                    }
                                });

                            }
                        };
                        gridViewForScrollView.setAdapter(quickAdapter2);
                        List<ShopStyleModel.ChildBeanX.ChildBean> childChildBean = childX.getChild();
                        // The adapter is new on every bind, but clear before addAll still makes
                        // sure only this row's leaves are shown.
                        quickAdapter2.clear();
                        quickAdapter2.addAll(childChildBean);
                        helper2.setText(R.id.tv_childstylename, "" + childX.getClass_name());
                    }
                };
                bigstyle_listview.setAdapter(quickAdapter1);
                List<ShopStyleModel.ChildBeanX> childBeanXBean = item.getChild();
                quickAdapter1.clear();
                quickAdapter1.addAll(childBeanXBean);
                helper.setText(R.id.tv_bigstylename, "" + item.getClass_name());
            }
        };
        listview.setAdapter(quickAdapter0);
        // Tabs were added in the same order as the list rows, one per top-level category, so a tab
        // index is also a list position.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabposition != tab.getPosition()) {
                    tabposition = tab.getPosition();
                    listview.setSelection(tabposition);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The tab is synced only when scrolling stops, from the first visible row. Calling
                // select() fires onTabSelected, but tabposition already matches by then, so
                // setSelection is not called again.
                if (scrollState == SCROLL_STATE_IDLE) {//停止滑动的状态
                    int firstVisiblePosition = view.getFirstVisiblePosition();
                    if (tabposition != firstVisiblePosition) {
                        tabposition = firstVisiblePosition;
                        mTabLayout.getTabAt(tabposition).select();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Enables edge swipe-back; a 20 ms vibration is given when the edge is touched and again
        // when the swipe passes the threshold.
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // 滑动返回后的震动反馈
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                // 滑动返回后的震动反馈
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
        // The queue exists only if getRequestQueue was called, so it is stopped only when it is
        // not null.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        // Created on first use and then reused by both the fetch and the submit request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(UserAddShopStyleActivity.this);
        }
        return requestQueue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                this.finish();
                break;
            case R.id.tv_submit:
                // Submitting needs at least one chosen leaf id; with none, only a toast is shown
                // and no request is made.
                if (choosedstylename_id.size() == 0) {
                    ToastUtil.show(context, "请选择店铺类型");
                } else {
                    if (this.network()) {
                        customDialog.show();
                        this.getShopAddEditorfileUsecase();
                    }
                }
                break;
        }
    }

    /**
     * 戳一戳
     */
    private void vibrate(long duration) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern of a 0 ms delay, then duration ms of vibration; -1 means the pattern is not
        // repeated.
        long[] pattern = {0, duration};
        vibrator.vibrate(pattern, -1);
    }


    /**
     * 判断网络 true :网络可用   false：网络不可用
     */
    private boolean network() {
        // A return value of 0 is treated as no network; any other value is treated as available.
        if (Utils.isNetworkAvailable(UserAddShopStyleActivity.this) == 0) {
            ToastUtil.show(UserAddShopStyleActivity.this, "请连接网络");
            return false;
        }
        return true;
    }

    /**
     * 获取店铺类型列表
     */
    private void getShopStyleUsecase() {
        final RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/getstoreclass";
        // POST to store/getstoreclass. A response code of "0" passes the data array on for
        // parsing; any other code shows the server's msg. Both branches close the loading dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, " 店铺============" + response.toString());
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray dataArray = jsonResult.getJSONArray("data");
                        processShopStyleListData(dataArray.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(UserAddShopStyleActivity.this, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "专题列表列表" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The apitoken is the MD5 of the route name, the current short date string from
                // TimeUtils and a fixed suffix; apifrom describes the app and the device.
                map.put("apitoken", MD5Util.string2MD5("storegetstoreclass" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 处理ShopStyle列表数据
     */
    private void processShopStyleListData(String response) {
        // Parses the array into top-level models, adds one tab and one name per category, fills
        // the main list, and then selects and scrolls to tab currentSelectPos.
        Gson gson = new Gson();
        shopStyleModel = gson.fromJson(response, new TypeToken<List<ShopStyleModel>>() {
        }.getType());
        for (int i = 0; i < shopStyleModel.size(); i++) {

            nameModels.add(shopStyleModel.get(i).getClass_name());
            mTabLayout.addTab(mTabLayout.newTab().setText(shopStyleModel.get(i).getClass_name()));
        }

        quickAdapter0.clear();
        quickAdapter0.addAll(shopStyleModel);

        recomputeTlOffset2(currentSelectPos);
    }

    /**
     * 设置或刷新适配器listview  choosedstylename没刷新一次都是所选中的类型
     */
    private void notifyhoriListView() {
        addShopStyleHorizontalAdapter.setData(choosedstylename);
        hori_listview.setAdapter(addShopStyleHorizontalAdapter);
    }

    /**
     * 方法2：根据选择的index计算需要滑动的偏移量的2
     */
    private void recomputeTlOffset2(int index) {
        // No tab at this index, for example after an empty response, means nothing is selected or
        // scrolled.
        if (mTabLayout.getTabAt(index) == null) {
            return;
        }
        mTabLayout.getTabAt(index).select();
        // getTablayoutOffsetWidth returns an estimate in dp, which is turned into pixels using the
        // screen density.
        int selectedTabOffsetW = (int) (getTablayoutOffsetWidth(index) * getResources().getDisplayMetrics().density);

        final int s = selectedTabOffsetW;
        // Posted so that the scroll runs after the newly added tabs have been laid out.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.smoothScrollTo(s, 0);
            }
        });

    }

    /**
     * tablayout的偏移量
     */
    private int getTablayoutOffsetWidth(int currentSelectPos) {
        String wholeStr = "";
        for (int y = 0; y < currentSelectPos; y++) {
            wholeStr += nameModels.get(y);
        }
        // Estimates 14 per character of all earlier tab names plus 12 per earlier tab. Example:
        // names "AB" and "CDE" with index 2 give a length of 5, so 5*14+2*12 = 94, which becomes
        // 282 px at density 3.
        return ((wholeStr.length()) * 14) + (currentSelectPos * 12);
    }

    /**
     * 添加店铺的类型的处理分装
     */
    private void getShopAddEditorfileUsecase() {

        final RequestQueue requestQueue = getRequestQueue();
        // POST to store/addstore. Code "0" shows a success toast, closes the dialog and finishes
        // the page; any other code shows msg and stays on the page.
        String url = ConfigValue.API_URL + "store/addstore";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Logger.json(response);//打印返回数据
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    if (code.equals("0")) {
                        ToastUtil.show(context, "保存成功");
                        customDialog.dismiss();
                        finish();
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
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("storeaddstore" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                Gson gson = new Gson();
                // The chosen ids are sent as one JSON array string; for example, ids 3 and 7
                // become ["3","7"].
                String choosedstylename_idjson = gson.toJson(choosedstylename_id);
                map.put("store_class", choosedstylename_idjson);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
