/*
 * Shows the signed-in user's stores from the server and lets the user make one the default store,
 * or pick one to return for an order. Each onResume calls initDate, which checks the network,
 * shows the loading dialog and posts to store/storelist; processData then refills the adapter, and
 * convert draws each row's status labels and checkbox. A checkbox tap or a qualifying row tap goes
 * through showPop, or directly, to getSetUserShopdfaultUsecase. That call posts to
 * store/storedefault, saves the chosen store in the "UserInfo" preferences, and then refreshes,
 * returns a result or finishes. Both requests share one lazily created queue and read key, flag,
 * gototags and currentsupplier_id, which onCreate sets once from the intent and preferences.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserShopListModel;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店管理
 */

public class UserShopManagerActivity extends SwipeBackActivity implements View.OnClickListener{
    /**
     * Log tag used by both request callbacks when parsing or the network fails.
     */
    private static final String TAG = UserShopManagerActivity.class.getSimpleName();
    private TextView title;
    private ImageView back;
    private CustomDialog customDialog;
    private ListView listView;
    private TextView btnAdd;
    private List<UserShopListModel> userShopListmodels;
    private QuickAdapter<UserShopListModel> quickAdapter;
    private Context context;
    /**
     * Selection mode from the intent: "0" means plain store management and "1" means the screen
     * was opened to choose a store. It is compared with equals in several places, so the extra
     * must be present.
     */
    private String gototags="0";
    /**
     * Supplier of the order being placed. The intent extra overwrites it in onCreate, and it is
     * null when the extra is absent, which turns off the distance check on checkbox and row
     * clicks.
     */
    private String currentsupplier_id="";
    /**
     * Single Volley queue, created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue shopListQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usershopmanager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // Adds the translucent status bar flag on API 19 and above, keeping the window's other
            // flags.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context=this;
        key=getIntent().getStringExtra("key");
        gototags=getIntent().getStringExtra("gototags");//0默认跳转，1选择跳转
        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The stored login key replaces the "key" extra read just above, so requests always use
        // the saved preference, or "" if none is saved.
        key = prefs.getString("key", "");//1,获取之前登陆的数据
        getCustomer_tel=prefs.getString("getCustomer_tel","");
        // True when the caller is choosing a store for an order; the chosen model then goes back
        // through setResult.
        flag=getIntent().getBooleanExtra("order",false);
        //验证门店是否在配送范围
        currentsupplier_id=getIntent().getStringExtra("currentsupplier_id");

        // One loading dialog for the whole screen, shown by initDate and dismissed by the list
        // request's callbacks.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
    }

    private String key;
    private String getCustomer_tel;
    private boolean flag;
    /**
     * Binds the title bar and add button, installs the row adapter and the row click rules, and
     * sets up left-edge swipe-back with a short vibration feedback.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("我的店铺");
        listView = (ListView) findViewById(R.id.listView);
        btnAdd=(TextView)findViewById(R.id.btnAdd);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // Row binder: the store name and number, a "current store" label when Is_default is "1",
        // and one status label picked from Store_status.
        quickAdapter=new QuickAdapter<UserShopListModel>(context,R.layout.item_usershopmendian) {
            @Override
            protected void convert(final BaseAdapterHelper helper,final UserShopListModel item) {
                helper.setText(R.id.tv_shoname,item.getStore_name());
                helper.setText(R.id.tv_shopid,"ID:"+item.getStore_number());
                //1默认，否则不默认
                if(item.getIs_default().equals("1")){//默认展示当前门店说明
                    helper.setVisible(R.id.tv_currentshop,true);
                }else {
                    helper.setVisible(R.id.tv_currentshop,false);
                }
                //1审核中，2成功，3失败
                if(item.getStore_status().equals("1")){
                    helper.setVisible(R.id.tv_shenhe,true);
                    helper.setVisible(R.id.tv_nopass,false);
                    helper.setVisible(R.id.tv_weiws,false);
                }else  if(item.getStore_status().equals("2")){
                    helper.setVisible(R.id.tv_shenhe,false);
                    helper.setVisible(R.id.tv_nopass,false);
                    helper.setVisible(R.id.tv_weiws,false);
                }else  if(item.getStore_status().equals("3")){
                    helper.setVisible(R.id.tv_shenhe,false);
                    helper.setVisible(R.id.tv_nopass,true);
                    helper.setVisible(R.id.tv_weiws,false);
                }else  if(item.getStore_status().equals("4")){
                    helper.setVisible(R.id.tv_shenhe,false);
                    helper.setVisible(R.id.tv_nopass,false);
                    helper.setVisible(R.id.tv_weiws,true);
                }
                // Tapping the row's detail area opens UserAddShopTwoActivity in edit mode
                // (edit_tag 1) for this store's number.
                helper.setOnClickListener(R.id.tr_goshopcenter, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//行
                        Intent itEdit = new Intent(context, UserAddShopTwoActivity.class);
                        itEdit.putExtra("key",key);
                        itEdit.putExtra("getCustomer_tel",getCustomer_tel);
                        itEdit.putExtra("edit_tag",1);
                        itEdit.putExtra("store_numberid",item.getStore_number());
                        startActivity(itEdit);
                    }
                });
                helper.setOnClickListener(R.id.checkBox, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // The checkbox shows only the server's default flag. A tap never keeps its own
                // toggled state, because every path either reloads the list or goes on to a server
                // call.
                boolean isChecked=false;
                //保险起见，对于下单地址和设置默认地址的选项，checkbox只显示checked的，不让进行改变事件
                CheckBox checkBox=(CheckBox)helper.getView(R.id.checkBox);
                //保证操作后重新展示还是展示原来选中的
                if(item.getIs_default().equals("1")){
                    isChecked=true;
                }
                checkBox.setChecked(isChecked);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When an order supplier is known, an approved store (status "2") served
                        // by a different supplier is refused. Reloading the list redraws the
                        // checkbox from the server data.
                        if(currentsupplier_id!=null){//采购供应商在存在时做判断
                            if(item.getStore_status().equals("2")
                                    &&!currentsupplier_id.equals(item.getSupplier_id())){
                                ToastUtil.show(context,"该店铺与当前下单配送的商家位置距离偏远，若一定要选择此店铺采购，请在商家中心页面进入店铺管理页面来做切换默认店铺的操作");
                                initDate();
                            }else {//验证成功，弹出设置信息
                                showPop( item.getStore_number(),//获取当前门店唯一标识
                                        item.getStore_id(),
                                        item.getStore_name(),
                                        item.getStore_address(),
                                        item.getIs_storelng());
                            }
                        }else {
                            //点击checkbox，设置当前店铺
                            showPop( item.getStore_number(),//获取当前门店唯一标识
                                    item.getStore_id(),
                                    item.getStore_name(),
                                    item.getStore_address(),
                                    item.getIs_storelng());
                        }
                    }
                });
                //如果是设置成功，禁止点击
                if(isChecked){
                    checkBox.setClickable(false);
                }
            }
        };
        listView.setAdapter(quickAdapter);
        // Row taps act only in order mode (flag) or choose mode (gototags "1"); otherwise they do
        // nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(flag||gototags.equals("1")){//item点击事件,直接为确定点击
                    UserShopListModel model= (UserShopListModel)parent.getItemAtPosition(position);
                    //1默认，否则不默认
                    String is_default=model.getIs_default();
                    //1审核中，2成功，3失败
                    String store_status=model.getStore_status();
                    //当前门店唯一标识
                    String getStore_idss=model.getStore_number();
                    String getStore_id=model.getStore_id();
                    String getStore_name=model.getStore_name();
                    String getStore_address=model.getStore_address();
                    String getIs_storelng=model.getIs_storelng();
                    //是否在配送范围内
                    String is_fw=model.getIs_fw();
                    //当前门店采购供应商
                    String supplier_id=model.getSupplier_id();
                    //只有通过审核的门店才能选中，且经纬度存在
                    if(store_status.equals("2")&&getIs_storelng.equals("1")){
                        ToastUtil.show(context, "该店铺没有经纬度信息，进入店铺信息管理中心重新编辑店铺地址");
                    }else if(store_status.equals("2")&&is_fw.equals("1")){
                        ToastUtil.show(context, "该店铺不在配送范围内，进入店铺信息管理中心重新编辑店铺地址");
                    }else if(currentsupplier_id!=null&&store_status.equals("2")
                            &&!currentsupplier_id.equals(supplier_id)){
                        ToastUtil.show(context,"该店铺与当前下单配送的商家位置距离偏远，若一定要选择此店铺采购，请在商家中心页面进入店铺管理页面来做切换默认店铺的操作");
                    }else if(store_status.equals("2")){//验证成功，处理item点击
                        // An approved store that is already the default needs no server call. In
                        // order mode it is returned at once; otherwise the screen just closes.
                        if(is_default.equals("1")){//item设置为默认，直接返回
                            if(flag){//下单地址
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderaddress",model);
                                intent.putExtras(bundle);
                                // Result code 2 with the model stored as the serializable extra
                                // "orderaddress"; the server path for tag 1 returns the same code
                                // and extra.
                                setResult(2, intent);
                                finish();
                            }else {//单纯默认地址，直接返回
                                finish();
                            }
                        }else {
                            if(flag){//下单地址
                                // tag 1 tells the success handler to return this model as the
                                // order's store instead of only refreshing. No confirmation popup
                                // is shown in order mode.
                                getSetUserShopdfaultUsecase(getStore_idss,
                                        1,model,getStore_id,getStore_name,getStore_address,getIs_storelng);
                            }else {//单纯默认设置
                                showPop( getStore_idss,//获取当前门店唯一标识
                                        getStore_id,
                                        getStore_name,
                                        getStore_address,getIs_storelng);
                            }
                        }
                    }
                }
            }
        });

        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back starts only from the left edge, and vibrate(20) runs both on the edge touch
        // and when the swipe passes the close threshold.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout .addSwipeListener(new SwipeBackLayout.SwipeListener() {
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
        // Reloads on every resume, so stores added or edited in UserAddShopTwoActivity show up
        // when the user comes back.
        initDate();
    }

    @Override
    protected void onDestroy() {
        if (shopListQueue != null) {
            // Stopping the queue halts its dispatch threads so nothing runs after the activity is
            // gone.
            shopListQueue.stop();
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        if (shopListQueue == null) {
            shopListQueue = Volley.newRequestQueue(this);
        }
        return shopListQueue;
    }

    /**
     * Entry point for every list refresh. When the network is down it only shows the toast, and
     * the dialog is never shown.
     */
    private void initDate() {
        if(network()) {
            customDialog.show();
            getUserShopListUsecase();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.btnAdd:
                // The button's text tells the mode apart: processData sets it, so the text decides
                // whether a tap opens the create screen or just closes.
                if(btnAdd.getText().toString().equals("新建店铺")){
                    Intent intent=new Intent(this, UserAddShopTwoActivity.class);
                    // An empty store_numberid, and no edit_tag, means UserAddShopTwoActivity
                    // creates a new store.
                    intent.putExtra("store_numberid","");//空值代表新增店铺
                    intent.putExtra("key",key);
                    intent.putExtra("getCustomer_tel",getCustomer_tel);
                    startActivity(intent);
                }else if(btnAdd.getText().toString().equals("确认选择")) {
                    finish();
                }
                break;
        }
    }
    // 震动器实现 milliseconds震动时间，毫秒
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) this
                .getSystemService(Context.VIBRATOR_SERVICE);

        // Pattern of a 0 ms delay and then milliseconds of vibration; a repeat index of -1 plays
        // it once.
        long[] pattern = { 0, milliseconds };// 停止 开启
        vibrator.vibrate(pattern, -1);
    }

    //判断网络
    private boolean network(){
        boolean isnet=true;
        // A zero from Utils.isNetworkAvailable counts as offline: it shows a toast and returns
        // false, and every other value returns true.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            isnet=false;
            return isnet;
        }else {
            return isnet;
        }
    }

    private void getUserShopListUsecase() {
        RequestQueue requestQueue= getRequestQueue();
        String url=ConfigValue.API_URL + "store/storelist";
        //请求网络获取店铺列表
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    // The response must be a JSON object with string "code" and "msg"; "0" means
                    // success and "data" is the store array. Any parse error only logs and closes
                    // the dialog.
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = object.getJSONArray("data");
                        processData(nwArray.toString());
                        customDialog.dismiss();
                    }else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析失败", e);
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a transport error the list is left as it was, and only the dialog is
                // dismissed.
                Log.e(TAG, "请求失败"+volleyError);
                customDialog.dismiss();
            }
        }) {
            //设置请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map =new HashMap<String, String>();
                String date=TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint name, today's short date string and a fixed
                // suffix, so the client's date must match the server's check.
                String zongtoken="storestorelist" + date+ "API_SALT_PLACEHOLDER";
                String token = MD5Util.string2MD5(zongtoken);
                map.put("apitoken",token );
                // Client identifier: the app tag followed by OS release, brand and model, joined
                // with "-".
                map.put("apifrom", "androidapp1.1.4-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE+"-"
                        + ConfigValue.USERPHONE_BRAND+"-"
                        +ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processData(String s) {
        Gson gson=new Gson();
        // The whole list is replaced on each load: the adapter is cleared and then filled with the
        // freshly parsed models.
        userShopListmodels= gson.fromJson(s, new TypeToken<List<UserShopListModel>>(){}.getType());
        quickAdapter.clear();
        quickAdapter.addAll(userShopListmodels);
        //默认页面跳转,有数据显示确认选择按钮，反之显示新建按钮
        if(gototags.equals("1")&&userShopListmodels.size()>0){
            btnAdd.setText("确认选择");
        }else{
            btnAdd.setText("新建店铺");
        }
    }

    /**
     * Reassigned on every showPop call; the confirm and cancel listeners dismiss whichever popup
     * was created last.
     */
    private  PopupWindow popupWindow2;
    /**
     * 展示是否设置为当前门店
     * @param getStore_id0 id
     */
    private void showPop(final String id, final String getStore_id0,
                         final String getStore_name0, final String getStore_address0,
                         final String getIs_storelng0) {
        // Builds a full-screen, focusable confirmation popup centred over the list; the background
        // drawable lets touches outside it dismiss it.
        LayoutInflater layoutMgr = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutMgr.inflate(R.layout.popupwindow_deleteraddress, null);
        popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow2.setAnimationStyle(R.style.popupAnimation);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());

        popupWindow2.showAtLocation(listView, Gravity.CENTER, 0,
                0);
        TextView txt_groupname = (TextView) popupView
                .findViewById(R.id.txt_groupname);
        TextView course_ok = (TextView) popupView
                .findViewById(R.id.course_ok);
        TextView course_no = (TextView) popupView
                .findViewById(R.id.course_no);
        txt_groupname.setText("确实设置为当前门店？");
        //确认设置为当前门店
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With tag 0 and no model, success only saves and refreshes, or finishes in choose
                // mode. The popup is dismissed whether or not the network check passed.
                if(network()){
                    getSetUserShopdfaultUsecase(id,0,null,
                            getStore_id0,getStore_name0,getStore_address0,getIs_storelng0);
                }
                popupWindow2.dismiss();
            }
        });

        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拉取最新的默认数据
                initDate();
                popupWindow2.dismiss();
            }
        });
    }

    /**
     * idss is the store number sent to the server, tag is 0 for a plain default change or 1 for an
     * order pick, and model is the row returned in the tag 1 case. The other four values are saved
     * to preferences only after the server confirms.
     */
    private void getSetUserShopdfaultUsecase(final String idss, final int tag,
                                            final UserShopListModel model,final String getStore_id1,
                                            final String getStore_name1, final String getStore_address1,
                                            final String getIs_storelng1) {
        RequestQueue requestQueue= getRequestQueue();
        String url=ConfigValue.API_URL + "store/storedefault";
        //请求网络设置默认店铺
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    if (code.equals("0")) {
                        //存储设置的门店信息
                        SharedPreferences preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("getStore_name", getStore_name1);
                        editor.putString("getStore_address", getStore_address1);
                        editor.putString("getStore_id", getStore_id1);
                        editor.putString("getIs_storelng", getIs_storelng1);
                        // commit writes synchronously, so the stored store is in place before this
                        // screen finishes and the caller resumes.
                        editor.commit();
                        // Shared static flag set to 200 so the code that reads it knows the
                        // current store changed.
                        ConfigValue.CATEGORY_SHUAXINTAG=200;//设为默认店铺时刷新当前门店

                        // Outcome depends on tag and gototags: 0 with "0" refreshes in place, 1
                        // with "0" returns the model with code 2, and 0 with "1" just closes. Any
                        // other pair, such as 1 with "1", keeps only the saved preferences and
                        // flag.
                        if (tag==0&&gototags.equals("0")) {
                            ToastUtil.show(context, "设置成功");
                            //设置默认店铺成功后，需要刷新店铺列表
                            initDate();
                        }else if (tag==1&&gototags.equals("0")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderaddress",model);
                            intent.putExtras(bundle);
                            setResult(2, intent);
                            finish();
                        }else if (tag==0&&gototags.equals("1")) {
                            finish();
                        }
                    } else if (!code.equals("0")) {
                        // On a non-zero code the list is reloaded, so the checkbox goes back to
                        // the server's current default.
                        ToastUtil.show(context, "设置当前门店失败");
                        //设置默认店铺失败后，需要刷新店铺列表，恢复默认显示
                        initDate();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error only logs; the list and checkbox stay as they are until the
                // next reload.
                Log.e(TAG, "请求失败"+volleyError);
            }
        }) {
            //设置请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map =new HashMap<String, String>();
                String date= TimeUtils.getStringDateShort();
                String zongtoken="storestoredefault" + date+ "API_SALT_PLACEHOLDER";
                String token = MD5Util.string2MD5(zongtoken);
                map.put("apitoken",token );
                map.put("apifrom", "androidapp1.1.4-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE+"-"
                        + ConfigValue.USERPHONE_BRAND+"-"
                        +ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                // The server picks the store by its store number, the value shown as "ID:" in each
                // row, not by store_id.
                map.put("store_number",idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
