/*
 * Runs a three-tab form for creating or completing a shop: basic details, certification photos and
 * receiving details, with one button that validates the visible tab and saves or advances. Each
 * time the screen resumes, initDate either requests a new shop number from the server and then
 * loads the shop record, or just reloads the record, so values saved by the sub-screens opened
 * from the rows reappear here. The parsed UserShopDetialInfoModel is shared state: the save button
 * validates against it, and its image fields decide whether a row opens a viewer or an upload
 * screen. Picking an address returns coordinates that are reverse-geocoded into province, city and
 * district, which the save request sends with the typed fields. All requests go through one lazily
 * created Volley queue that is stopped when the screen is destroyed.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Activity.user.me.LocationAddressActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserShopDetialInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的店铺管理->添加店铺
 */
public class UserAddShopActivity extends SwipeBackActivity implements View.OnClickListener{
    /**
     * Request code for the address picker: startActivityForResult sends it, and onActivityResult
     * matches it before reading the returned coordinates and address.
     */
    public static final int GO_FOR_BAIDU_MAPS = 2;                          // 判断地址
    private static final String TAG = UserAddShopActivity.class.getSimpleName();
    private TextView title, ensure;
    private ImageView back;
    private Context context;
    private CustomDialog customDialog;
    /**
     * User key taken from the launching Intent; it is posted as "key" in every server request and
     * forwarded to every sub-screen.
     */
    private String key;
    private TextView tv_gobaocun,tv_jichu,tv_renzheng,tv_shouhuoren,tv_shopfuzheren,
            tv_shopstyle,tv_menlian,tv_yingye,tv_other,tv_shouhuo,tv_shopaddress;
    private View vw_view0,vw_view1,vw_view2;
    private LinearLayout ll_addshopjichu,ll_addshoprenzheng,ll_addshopshouhuo;
    private TextView tv_shopid;
    private EditText ev_shopname,ev_shopaddress;
    private RelativeLayout rl_shouhuoren,rl_shopfuzeren,rl_shopaddress,rl_shopstyle,rv_menlian,rl_yingye,rl_other,rl_shouhuodata;
    private EditText tv_shouhuodata;
    /**
     * Set to 0 just before the first tab's save request is sent.
     */
    private int gobaocun_tag = -1;
    /**
     * Index of the visible tab: 0 basic details, 1 certification, 2 receiving details. It selects
     * which validation the save button runs and what the button says.
     */
    private int choosetag = 0;
    /**
     * Coordinates returned by the address picker, as strings; they feed getCityName and are posted
     * as latitude and longitude.
     */
    private String lat = "",lng = "";
    private String chooseAddress = "";
    /**
     * Filled only by a successful getCityName response, and posted only when tagchooseaddress is
     * 1.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Becomes 1 once an address result arrives; until then the save request leaves out every
     * address and location field except the detail line.
     */
    private int tagchooseaddress = 0;
    /**
     * Shop number from the Intent, replaced by the server-issued number in
     * getUserAddShopIdUsecase; posted as "store_number" in later requests and forwarded to
     * sub-screens.
     */
    private String store_numberid = "";
    /**
     * edit_tag 1 from the Intent means an existing shop is being edited; intotag becomes 1 once a
     * number has been requested, so later resumes only reload; choosenewAddress is 1 while the
     * address picker is open, so the resume after it skips one reload.
     */
    private int edit_tag = 0, intotag = 0,choosenewAddress = 0;
    /**
     * Each flag is set to 1 by processUserShopInfoData when the matching image field is non-empty
     * and is never reset there; 1 routes the row to the viewer screen instead of the upload
     * screen.
     */
    private int menlianimgtag = 0,yingyeimgtag = 0,otherzhaoimgtag = 0;
    /**
     * Null until the first store/storeinfo response is parsed; the save button and the manager row
     * do nothing while it is null.
     */
    private UserShopDetialInfoModel userShopDetialInfoModel;
    /**
     * Created on first use by getRequestQueue and shared by all four requests.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraddshop);
        context = this;
        // The extras arrive before initView, which already reads store_numberid to decide whether
        // to show it.
        key = getIntent().getStringExtra("key");
        edit_tag = getIntent().getIntExtra("edit_tag",0);
        store_numberid = getIntent().getStringExtra("store_numberid");
        // Loading dialog shown before the number and save requests and dismissed by their
        // callbacks.
        customDialog = new CustomDialog(this," 加载中..",R.style.CustomDialog);
        initView();
    }

    /**
     * Binds the views, routes every clickable row and tab to onClick, and adds haptic feedback to
     * the swipe-to-close gesture.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        ensure = (TextView) findViewById(R.id.ensure);

        title.setText("我的店铺");
        tv_jichu = (TextView) findViewById(R.id.tv_jichu);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
        tv_shouhuo = (TextView) findViewById(R.id.tv_shouhuo);
        vw_view0 = findViewById(R.id.vw_view0);
        vw_view1 = findViewById(R.id.vw_view1);
        vw_view2 = findViewById(R.id.vw_view2);
        ll_addshopjichu = (LinearLayout) findViewById(R.id.ll_addshopjichu);
        ll_addshoprenzheng = (LinearLayout) findViewById(R.id.ll_addshoprenzheng);
        ll_addshopshouhuo = (LinearLayout) findViewById(R.id.ll_addshopshouhuo);
        tv_shopid = (TextView) findViewById(R.id.tv_shopid);
        // A passed-in number is shown in the darker text colour; otherwise the label keeps its
        // layout text until the server assigns a number.
        if (!store_numberid.equals("")&&store_numberid.length() > 0){
            tv_shopid.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_shopid.setText(store_numberid);
        }
        ev_shopname = (EditText) findViewById(R.id.ev_shopname);
        rl_shopfuzeren = (RelativeLayout) findViewById(R.id.rl_shopfuzeren);
        tv_shopfuzheren = (TextView) findViewById(R.id.tv_shopfuzheren);
        rl_shopaddress = (RelativeLayout) findViewById(R.id.rl_shopaddress);
        tv_shopaddress = (TextView) findViewById(R.id.tv_shopaddress);
        ev_shopaddress = (EditText) findViewById(R.id.ev_shopaddress);
        rl_shopstyle = (RelativeLayout) findViewById(R.id.rl_shopstyle);
        tv_shopstyle = (TextView) findViewById(R.id.tv_shopstyle);
        rv_menlian = (RelativeLayout) findViewById(R.id.rl_menlian);
        tv_menlian = (TextView) findViewById(R.id.tv_menlian);
        rl_yingye = (RelativeLayout) findViewById(R.id.rl_yingye);
        tv_yingye = (TextView) findViewById(R.id.tv_yingye);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        tv_other = (TextView) findViewById(R.id.tv_other);
        rl_shouhuoren = (RelativeLayout) findViewById(R.id.rl_shouhuoren);
        tv_shouhuoren = (TextView) findViewById(R.id.tv_shouhuoren);
        rl_shouhuodata = (RelativeLayout) findViewById(R.id.rl_shouhuodata);
        tv_shouhuodata = (EditText) findViewById(R.id.tv_shouhuodata);
        tv_gobaocun = (TextView) findViewById(R.id.tv_gobaocun);
        // The left toolbar area closes the screen.
        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_jichu.setOnClickListener(this);
        tv_renzheng.setOnClickListener(this);
        tv_shouhuo.setOnClickListener(this);
        rl_shopfuzeren.setOnClickListener(this);
        rl_shopaddress.setOnClickListener(this);
        rl_shopstyle.setOnClickListener(this);
        rv_menlian.setOnClickListener(this);
        rl_yingye.setOnClickListener(this);
        rl_other.setOnClickListener(this);
        rl_shouhuoren.setOnClickListener(this);
        tv_gobaocun.setOnClickListener(this);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        // The listener only gives feedback: a 20 ms vibration when an edge is touched and another
        // when the drag passes the close threshold.
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                //第一个参数为当前SwipeBackLayout所处的状态，而scrollPercent则是当前topView滑动距离所占的百分比
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                //可以通过判断edgeFlag来得知当前用户触摸的是哪一条边缘。
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                //（已经滑动超过阈值）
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
        // Stops the shared queue's dispatchers when the screen is destroyed; the queue may never
        // have been created if no request was sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * One queue is reused so every request from this screen is stopped together in onDestroy.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Traces: a new shop (edit_tag 0) on first resume shows the dialog, fetches a number (which
     * then loads the record) and sets intotag to 1; every later resume reloads the record only. In
     * edit mode (edit_tag 1) every resume reloads and no number is requested. Offline, nothing is
     * sent beyond the toast from network().
     */
    private void initDate() {
        if (network()){
            // Coming back from the address picker consumes the flag and skips this reload, so
            // processUserShopInfoData cannot put the stored address and the stored field values
            // back over the picked address and the typed text.
            if (choosenewAddress == 1){
                choosenewAddress = 0;
            }else {
                if (intotag == 1 || edit_tag == 1){
                    getUserShopinfoUsecase();
                }
                if (intotag == 0&&edit_tag == 0){
                    customDialog.show();
                    getUserAddShopIdUsecase();
                    intotag = 1;
                }
            }
        }
    }

    /**
     * Handles the tabs, the save button and each row that opens a sub-screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_jichu:
                // Tab switching redraws only when the tab really changes: the chosen title gets
                // the highlight colour, its underline and panel show, and the other two hide. Tabs
                // can be switched freely; only the save button enforces the checks.
                if (choosetag != 0){
                    choosetag = 0;
                    tv_jichu.setTextColor(getResources().getColor(R.color.tabtexted_color));
                    tv_renzheng.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_shouhuo.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    vw_view0.setVisibility(View.VISIBLE);
                    vw_view1.setVisibility(View.INVISIBLE);
                    vw_view2.setVisibility(View.INVISIBLE);
                    ll_addshopjichu.setVisibility(View.VISIBLE);
                    ll_addshoprenzheng.setVisibility(View.GONE);
                    ll_addshopshouhuo.setVisibility(View.GONE);
                    // The first two tabs say "next, save"; only the receiving tab's button says
                    // just "save".
                    tv_gobaocun.setText("下一步，保存");
                }
                break;
            case R.id.tv_renzheng:
                if (choosetag != 1){
                    choosetag = 1;
                    tv_jichu.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_renzheng.setTextColor(getResources().getColor(R.color.tabtexted_color));
                    tv_shouhuo.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    vw_view0.setVisibility(View.INVISIBLE);
                    vw_view1.setVisibility(View.VISIBLE);
                    vw_view2.setVisibility(View.INVISIBLE);
                    ll_addshopjichu.setVisibility(View.GONE);
                    ll_addshoprenzheng.setVisibility(View.VISIBLE);
                    ll_addshopshouhuo.setVisibility(View.GONE);
                    tv_gobaocun.setText("下一步，保存");
                }
                break;
            case R.id.tv_shouhuo:
                if (choosetag != 2){
                    choosetag = 2;
                    tv_jichu.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_renzheng.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_shouhuo.setTextColor(getResources().getColor(R.color.tabtexted_color));
                    vw_view0.setVisibility(View.INVISIBLE);
                    vw_view1.setVisibility(View.INVISIBLE);
                    vw_view2.setVisibility(View.VISIBLE);
                    ll_addshopjichu.setVisibility(View.GONE);
                    ll_addshoprenzheng.setVisibility(View.GONE);
                    ll_addshopshouhuo.setVisibility(View.VISIBLE);
                    tv_gobaocun.setText("保存");
                }
                break;
            case R.id.tv_gobaocun:
                // Every check below reads the server model, so the button does nothing until the
                // first record has loaded.
                if (userShopDetialInfoModel == null) return;
                // Basic tab checks run in this order: name, picked address, detail address,
                // manager, shop type. The first failure shows a toast and stops.
                if (choosetag == 0){
                    if (ev_shopname.getText().toString().trim().length() <= 0){
                        ToastUtil.show(context,"请输入门店名称");
                        return;
                    }
                    // The label still showing the prompt text means no address has been picked,
                    // either in this session or from the stored record.
                    if (tv_shopaddress.getText().toString().trim().length() > 0 && tv_shopaddress.getText().toString().trim().equals("请选择店铺地址")){
                        ToastUtil.show(context,"请选择店铺地址");
                        return;
                    }
                    if (ev_shopaddress.getText().toString().trim().length() <= 0){
                        ToastUtil.show(context,"请输入店铺地址详细地址");
                        return;
                    }
                    // Manager and shop type are checked in the model, not on screen, because they
                    // are edited and saved by their own sub-screens and reach this screen through
                    // the reload.
                    if (userShopDetialInfoModel.getStore_manager().equals("")){
                        ToastUtil.show(context,"请输入店铺负责人信息");
                        return;
                    }
                    if (userShopDetialInfoModel.getStore_class().equals("")){
                        ToastUtil.show(context,"请选择店铺类型");
                        return;
                    }
                    // Posts the basic fields with tag 0, which only shows a toast on success.
                    if (network()) {
                        customDialog.show();
                        gobaocun_tag = 0;
                        getShopAddEditorfileUsecase(0);
                    }
                    // The switch to the certification tab happens at once, without waiting for the
                    // save response, and also when offline.
                    choosetag = 1;
                    tv_jichu.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_renzheng.setTextColor(getResources().getColor(R.color.tabtexted_color));
                    tv_shouhuo.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    vw_view0.setVisibility(View.INVISIBLE);
                    vw_view1.setVisibility(View.VISIBLE);
                    vw_view2.setVisibility(View.INVISIBLE);
                    ll_addshopjichu.setVisibility(View.GONE);
                    ll_addshoprenzheng.setVisibility(View.VISIBLE);
                    ll_addshopshouhuo.setVisibility(View.GONE);
                    tv_gobaocun.setText("下一步，保存");
                }else if (choosetag == 1){
                    // Certification tab: both required images must exist in the model and be
                    // flagged. The "other photos" image is not checked, and this step sends no
                    // request, because the images are uploaded by their own sub-screens.
                    if (userShopDetialInfoModel.getStorefront_img().equals("")){
                        ToastUtil.show(context,"请上传门脸照");
                        return;
                    }
                    if (userShopDetialInfoModel.getBusiness_licence().equals("")){
                        ToastUtil.show(context,"请上传营业执照");
                        return;
                    }
                    if (menlianimgtag == 0){
                        ToastUtil.show(context,"请上传门脸照");
                        return;
                    }
                    if (yingyeimgtag == 0){
                        ToastUtil.show(context,"请上传营业执照");
                        return;
                    }
                    choosetag = 2;
                    tv_jichu.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_renzheng.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_shouhuo.setTextColor(getResources().getColor(R.color.tabtexted_color));
                    vw_view0.setVisibility(View.INVISIBLE);
                    vw_view1.setVisibility(View.INVISIBLE);
                    vw_view2.setVisibility(View.VISIBLE);
                    ll_addshopjichu.setVisibility(View.GONE);
                    ll_addshoprenzheng.setVisibility(View.GONE);
                    ll_addshopshouhuo.setVisibility(View.VISIBLE);
                    tv_gobaocun.setText("保存");
                }else if (choosetag == 2){
                    // Receiving tab: the consignee comes from the model, because it is set in its
                    // own sub-screen, while the delivery time is typed here.
                    if (userShopDetialInfoModel.getDefault_consignee_name().equals("")){
                        ToastUtil.show(context,"请完善收货人消息");
                        return;
                    }
                    if (tv_shouhuodata.getText().toString().trim().length() <= 0){
                        ToastUtil.show(context,"请填写收货时间");
                        return;
                    }
                    if (network()) {
                        customDialog.show();
                        // Tag 1 makes a successful save close this screen.
                        getShopAddEditorfileUsecase(1);
                    }
                }
                break;
            case R.id.rl_shopfuzeren://店铺负责人
                // Opens the manager editor prefilled with the stored name, phone and gender; its
                // changes come back through the reload in onResume.
                if (userShopDetialInfoModel == null) break;
                Intent intent = new Intent(this, UserAddShopFuzerenActivity.class);
                intent.putExtra("key",key);
                intent.putExtra("store_numberid",store_numberid);
                intent.putExtra("getStore_manager",userShopDetialInfoModel.getStore_manager());
                intent.putExtra("getStore_manager_tel",userShopDetialInfoModel.getStore_manager_tel());
                intent.putExtra("getStore_manager_gender",userShopDetialInfoModel.getStore_manager_gender());
                startActivity(intent);
                break;
            case R.id.rl_shopaddress://店铺地址信息
                // Set before launching so that the onResume after the picker returns skips the
                // reload.
                choosenewAddress = 1;
                Intent intent1 = new Intent(this, LocationAddressActivity.class);
                startActivityForResult(intent1, GO_FOR_BAIDU_MAPS);
                break;
            case R.id.rl_shopstyle://店铺类型
                Intent intent2 = new Intent(this, UserAddShopStyleActivity.class);
                intent2.putExtra("key",key);
                intent2.putExtra("store_numberid",store_numberid);
                startActivity(intent2);
                break;
            case R.id.rl_menlian://门脸照
                // With a stored front photo, opens the shared viewer with picture_tag "1", the
                // image and the shop status; without one, opens the upload screen.
                if (menlianimgtag == 1){
                    Intent intent3 = new Intent(this, UserAddShopMenlianinfoActivity.class);
                    intent3.putExtra("key",key);
                    intent3.putExtra("store_numberid",store_numberid);
                    intent3.putExtra("picture_tag","1");
                    intent3.putExtra("picture_img",userShopDetialInfoModel.getStorefront_img());
                    intent3.putExtra("store_status",userShopDetialInfoModel.getStore_status());
                    startActivity(intent3);
                }else {
                    Intent intent3 = new Intent(this, UserAddShopMenlianActivity.class);
                    intent3.putExtra("key",key);
                    intent3.putExtra("store_numberid",store_numberid);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_yingye://营业执照
                // The licence reuses the same viewer with picture_tag "2" and also passes the
                // licence name, number and expiry date for display.
                if (yingyeimgtag == 1){
                    Intent intent3 = new Intent(this, UserAddShopMenlianinfoActivity.class);
                    intent3.putExtra("key",key);
                    intent3.putExtra("store_numberid",store_numberid);
                    intent3.putExtra("store_status",userShopDetialInfoModel.getStore_status());
                    intent3.putExtra("picture_tag","2");
                    intent3.putExtra("picture_img",userShopDetialInfoModel.getBusiness_licence());
                    intent3.putExtra("getbusiness_licence_name",userShopDetialInfoModel.getBusiness_licence_name());
                    intent3.putExtra("getbusiness_licens_number",userShopDetialInfoModel.getBusiness_licens_number());
                    intent3.putExtra("getbusiness_licens_expirydate",userShopDetialInfoModel.getBusiness_licens_expirydate());
                    startActivity(intent3);
                }else {
                    Intent intent4 = new Intent(this, UserAddShopYingyeActivity.class);
                    intent4.putExtra("key",key);
                    intent4.putExtra("store_numberid",store_numberid);
                    startActivity(intent4);
                }
                break;
            case R.id.rl_other://其他照片
                // Other photos use the viewer with picture_tag "3" and pass the stored image names
                // along with the images.
                if (otherzhaoimgtag == 1){
                    Intent intent3 = new Intent(this, UserAddShopMenlianinfoActivity.class);
                    intent3.putExtra("key", key);
                    intent3.putExtra("store_numberid", store_numberid);
                    intent3.putExtra("store_status", userShopDetialInfoModel.getStore_status());
                    intent3.putExtra("picture_tag","3");
                    intent3.putExtra("picture_img", userShopDetialInfoModel.getOther_img());
                    intent3.putExtra("other_imgname", userShopDetialInfoModel.getOther_img_name());
                    startActivity(intent3);
                }else {
                    Intent intent5 = new Intent(this, UserAddShopOtherzhaoActivity.class);
                    intent5.putExtra("key",key);
                    intent5.putExtra("store_numberid",store_numberid);
                    startActivity(intent5);
                }
                break;
            case R.id.rl_shouhuoren://收获人
                // Always opens the consignee editor; the new consignee reaches this screen only
                // through the reload on return.
                Intent intent6 = new Intent(this, UserAddShopshouhuoActivity.class);
                intent6.putExtra("key",key);
                intent6.putExtra("store_numberid",store_numberid);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Pattern {0, ms} means no delay, then vibrate for ms milliseconds; repeat index -1 plays the
     * pattern once.
     */
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};//停止 开启
        vib.vibrate(pattern, -1);
    }

    /**
     * Treats a 0 result from Utils.isNetworkAvailable as offline, shows a toast and returns false;
     * every request here is guarded by this check.
     */
    private boolean network() {
        boolean aix = true;
        if (Utils.isNetworkAvailable(UserAddShopActivity.this) == 0) {
            ToastUtil.show(this, "请连接网络");
            aix = false;
        }
        return aix;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the address request with extras counts; a cancelled picker
        // leaves the previous address and tagchooseaddress as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == GO_FOR_BAIDU_MAPS) {
                if (data != null && data.getExtras()!= null) {
                    // The extras are read under the keys "Iat", "Ing" and "Address" as the picker
                    // supplies them.
                    lat = data.getStringExtra("Iat");
                    lng = data.getStringExtra("Ing");
                    chooseAddress = data.getStringExtra("Address")+"";
                    // From here on the save request includes the location fields, even before
                    // getCityName has answered.
                    tagchooseaddress = 1;
                    getCityName(lat,lng);
                }
            }
        }
    }

    //获取店铺Id
    private void getUserAddShopIdUsecase() {
        RequestQueue queue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/storenumber";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {

                    // 解析JSON
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    // msg is read before the code is checked, so a reply without "msg" fails
                    // parsing and goes to the catch block even when the code is "0".
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        store_numberid = data.getString("store_number");

                        tv_shopid.setTextColor(getResources().getColor(R.color.home_textcolor6));
                        tv_shopid.setText(store_numberid);
                        getUserShopinfoUsecase();
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context,""+msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析失败" + e);
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            // 这里设置的是POST参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String time = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint path without its slash
                // ("storestorenumber"), the date text from TimeUtils.getStringDateShort and a
                // fixed salt. Each endpoint here uses its own prefix, such as "storestoreinfo" and
                // "storeaddstore".
                map.put("apitoken", MD5Util.string2MD5("storestorenumber" + time + "YOUR_APITOKEN_SALT"));
                // Client description sent with every request: an app label, then the OS release,
                // brand and model taken from ConfigValue, joined by dashes.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        queue.add(stringRequest);
    }

    //获取店铺信息数据
    private void getUserShopinfoUsecase() {
        RequestQueue queue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/storeinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Logger.json prints the raw reply for debugging before it is parsed.
                Logger.json(s);
                try {

                    // 解析JSON
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        // The object is turned back into text so Gson can map it onto the model in
                        // one step.
                        processUserShopInfoData(data.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context,""+msg);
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
            // 这里设置的是POST参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String time = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("storestoreinfo" + time + "YOUR_APITOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                return map;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Gson replaces the whole model, then each non-empty field is copied to its view and its label
     * switched to the darker colour. Empty fields leave the view and the image flags untouched, so
     * an earlier value stays on screen.
     */
    private void processUserShopInfoData(String data) {
        Gson gson = new Gson();
        userShopDetialInfoModel = gson.fromJson(data, UserShopDetialInfoModel.class);
        if (userShopDetialInfoModel.getStore_name().length() > 0){
            ev_shopname.setText(userShopDetialInfoModel.getStore_name());
        }
        if (userShopDetialInfoModel.getStore_manager().length() > 0){
            tv_shopfuzheren.setTextColor(getResources().getColor(R.color.home_textcolor6));
            // Manager is shown as name, two spaces, phone; for example name "Li" and phone "123"
            // display as "Li  123".
            tv_shopfuzheren.setText(userShopDetialInfoModel.getStore_manager()+"  "+userShopDetialInfoModel.getStore_manager_tel());
        }
        if (userShopDetialInfoModel.getStore_address().length() > 0){
            tv_shopaddress.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_shopaddress.setText(userShopDetialInfoModel.getStore_address());
        }
        if (userShopDetialInfoModel.getStore_address_other().length() > 0){
            ev_shopaddress.setText(userShopDetialInfoModel.getStore_address_other());
        }
        if (userShopDetialInfoModel.getStore_class().length() > 0){
            tv_shopstyle.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_shopstyle.setText(userShopDetialInfoModel.getStore_class());
        }
        // Each image row shows "已上传" (uploaded) and sets its flag so that the row opens the viewer
        // instead of the upload screen.
        if (userShopDetialInfoModel.getStorefront_img().length() > 0){
            tv_menlian.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_menlian.setText("已上传");
            menlianimgtag = 1;
        }
        if (userShopDetialInfoModel.getBusiness_licence().length() > 0){
            tv_yingye.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_yingye.setText("已上传");
            yingyeimgtag = 1;
        }
        if (userShopDetialInfoModel.getOther_img().length() > 0){
            tv_other.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_other.setText("已上传");
            otherzhaoimgtag = 1;
        }
        // Consignee is shown as name, three spaces, phone.
        if (userShopDetialInfoModel.getDefault_consignee_name().length() > 0){
            tv_shouhuoren.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_shouhuoren.setText(userShopDetialInfoModel.getDefault_consignee_name()+"   "+userShopDetialInfoModel.getDefault_consignee_tel());
        }
        if (userShopDetialInfoModel.getDelivery_time().length() > 0){
            tv_shouhuodata.setText(userShopDetialInfoModel.getDelivery_time());
        }
    }

    //保存完善店铺信息
    private void getShopAddEditorfileUsecase(final int tag) {
        RequestQueue queue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/addstore";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {

                    // 解析JSON
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        if (tag == 1){
                            ToastUtil.show(context,"保存成功");
                            customDialog.dismiss();
                            finish();
                        }else {
                            ToastUtil.show(context,"保存成功");
                            customDialog.dismiss();
                        }
                    } else if (!code.equals("0")) {
                        // The fixed text covers both a real failure and a save with nothing
                        // changed, as the server does not tell them apart here.
                        ToastUtil.show(context,"保存失败，或您未做修改");
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            // 这里设置的是POST参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the body, so the fields are read at send time,
                // not when the method is called.
                Map<String, String> map = new HashMap<String, String>();
                String time = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("storeaddstore" + time + "YOUR_APITOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                // Name and delivery time are sent only when non-empty, whereas the detail address
                // is always sent, empty or not.
                if (ev_shopname.getText().toString().trim().length() > 0){
                    map.put("store_name", ""+ev_shopname.getText().toString().trim());
                }
                if (tv_shouhuodata.getText().toString().trim().length() > 0){
                    map.put("delivery_time", ""+tv_shouhuodata.getText().toString().trim());
                }
                map.put("store_address_other", ""+ev_shopaddress.getText().toString().trim());
                // Location fields are included only after an address has been picked;
                // store_address is the label text, which getCityName set to province, city,
                // district and the picked address.
                if (tagchooseaddress == 1){
                    map.put("store_address", ""+tv_shopaddress.getText().toString().trim());
                    map.put("latitude", ""+lat);
                    map.put("longitude", ""+lng);
                    map.put("province", ""+province);
                    map.put("city", ""+city);
                    map.put("district", ""+district);
                }
                return map;
            }
        };
        queue.add(stringRequest);
    }

    //根据经纬度获取省市区
    private void getCityName(String lat,String lng) {
        RequestQueue queue = getRequestQueue();
        String url = ConfigValue.GEOCODER_URL + "?location="+lat+","+lng+"&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {

                    // 解析JSON
                    JSONObject _joResult = new JSONObject(s);
                    // This reply reports its result under "status" rather than the "code" used by
                    // the shop endpoints.
                    String code = _joResult.getString("status");
                    if (code.equals("0")) {
                        JSONObject result = _joResult.getJSONObject("result");
                        JSONObject data = result.getJSONObject("addressComponent");
                        province = data.getString("province");
                        city = data.getString("city");
                        district = data.getString("district");
                        tv_shopaddress.setTextColor(getResources().getColor(R.color.home_textcolor6));
                        // Parts are joined with no separator: province "A", city "B", district "C"
                        // and picked address "D" display as "ABCD".
                        tv_shopaddress.setText(province+city+district+chooseAddress);
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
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
                return new HashMap<String, String>();
            }
        };
        queue.add(stringRequest);
    }
}
