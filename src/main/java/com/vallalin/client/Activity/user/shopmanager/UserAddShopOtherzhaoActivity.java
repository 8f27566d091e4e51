/*
 * Lets a user attach one more licence image to a store application. It loads the document types
 * from the server, lets the user pick a type in a bottom wheel dialog and one image from the
 * gallery or camera, then uploads both in a multipart request. onCreate reads the "key" and
 * "store_numberid" extras, which the requests send, and starts the type fetch when a network is
 * available. The types are kept as model objects and as a parallel list of their descriptions. The
 * dialog shows the descriptions and maps the chosen one back to a type id in choosezhengjian_id.
 * Submit is refused until a type id other than "0" is set and an image is selected, and a
 * successful upload closes the screen.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.vallalin.client.Model.ShopOtherzhengjianModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.GlideRoundTransform;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.MultipartRequest;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on the swipe-back base so the screen can be dragged away from its left edge; every
 * clickable view is routed to onClick.
 */
public class UserAddShopOtherzhaoActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context       context;
    private CustomDialog  customDialog;
    private CustomDialog  customDialog1;
    private LinearLayout  ll_submit;
    private ImageView     back;
    private ImageView     iv_del;
    private ImageView     iv_picture;
    private RelativeLayout rl_openchoose;
    private RelativeLayout rv_picture;
    private int           themeId;
    private TextView      title;
    private TextView      tv_othername;
    private String         key;
    /**
     * The value "0" means no type is chosen yet; submit checks for it, and the OK button of the
     * type dialog replaces it with the server's type id.
     */
    private String         choosezhengjian_id="0";
    private String         store_numberid;
    /**
     * Filled by processData from the type response and null until the first successful fetch; a
     * tap on the type name checks this to decide between opening the dialog and fetching again.
     */
    private List<ShopOtherzhengjianModel> shopOtherzhengjianModel;
    /**
     * Holds the descriptions copied from shopOtherzhengjianModel in the same order, so wheel row i
     * matches model i.
     */
    private ArrayList<String>  wheelzhengjianModels;
    private static final String TAG = UserAddShopOtherzhaoActivity.class.getSimpleName();
    /**
     * Holds the current picker result and is replaced as a whole in onActivityResult. It is passed
     * back to the picker so a reopened gallery shows it as selected, and the upload sends the
     * compressed path of each entry.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps the picker at one image, so the screen only displays, previews and deletes index 0.
     */
    private int maxSelectNum = 1;
    /**
     * Holds the description picked in the open dialog; it is reset to empty each time the dialog
     * opens.
     */
    private  String wheelzhengjianame;
    /**
     * Rounds the thumbnail corners with radius 8 and shows the choose-image drawable if loading
     * fails.
     */
    private RequestOptions options1 = new RequestOptions()
            .transform(new GlideRoundTransform(this, 8))
            .error(R.drawable.img_chooseimg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userotherzhao);
        context = this;
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        // One dialog covers the type load and the other covers the upload; each request dismisses
        // its own dialog on every outcome.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        customDialog1 = new CustomDialog(this, " 上传中，稍等..", R.style.CustomDialog);
        themeId = R.style.picture_defaultsss_style;
        initView();
        initDate();

    }

    private void initDate() {
        // Without a network the fetch is skipped; a later tap on the type name tries it again.
        if (network()) {
            customDialog.show();
            getShopOtherzhengjianUsecase();
        }
    }

    private void initView() {
        title             =  findViewById(R.id.title);
        back              =  findViewById(R.id.back);
        tv_othername      =  findViewById(R.id.tv_othername);
        rl_openchoose     =  findViewById(R.id.rl_openchoose);
        rv_picture        =  findViewById(R.id.rv_picture);
        iv_picture        =  findViewById(R.id.iv_picture);
        iv_del            =  findViewById(R.id.iv_del);
        ll_submit         =  findViewById(R.id.ll_submit);
        title.setText("其它证照");
        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_othername.setOnClickListener(this);
        rl_openchoose.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only the left edge starts a swipe. Touching the edge and passing the close threshold
        // each give a 20 ms vibration.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.ll_submit:
                // The type is checked before the image, each with its own toast, and nothing is
                // sent until both checks pass.
                if(choosezhengjian_id.equals("0")){
                    ToastUtil.show(context, "请选择证件类型");
                    return;
                }
                if(selectList.size()==0){
                    ToastUtil.show(context, "请上传图片");
                    return;
                }
                customDialog1.show();
                getShopAddEditorfileUsecase();
                break;
            case R.id.rl_openchoose:
                // Opens the gallery for images only, with the camera allowed, compression on and
                // cropping off; the pick comes back in onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(themeId)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .compressGrade(3)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .compressMode(2)
                        .glideOverride(160, 160)
                        .withAspectRatio(0, 0)
                        .hideBottomControls(false)
                        .isGif(false)
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .openClickSound(false)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.iv_picture:
                // Previews the selected image at position 0.
                PictureSelector.create(this).externalPicturePreview(0, selectList);
                break;
            case R.id.iv_del:
                // The delete icon is only visible while an image is shown, so the list holds its
                // single entry here. Removing it brings back the choose button and hides the
                // preview.
                selectList.remove(0);
                rl_openchoose.setVisibility(View.VISIBLE);
                rv_picture.setVisibility(View.GONE);
                iv_picture.setVisibility(View.GONE);
                break;
            case R.id.tv_othername:
                // When types are not loaded yet, this only fetches them, without the loading
                // dialog; the user has to tap again to open the type dialog.
                if (shopOtherzhengjianModel != null) {
                    showZhengjianDialog();
                } else {
                    getShopOtherzhengjianUsecase();
                }
                break;
            default:
                break;

        }
    }
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern {0, ms} with repeat index -1 vibrates once, at once, for ms milliseconds,
        // for example 20 ms for the swipe feedback.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
    /**
     * 判断网络状态
     */
    private boolean network() {
        // A result of 0 from isNetworkAvailable is treated as offline.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves selectList and the views as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    if(selectList.size()>0){
                        rl_openchoose.setVisibility(View.GONE);
                        rv_picture.setVisibility(View.VISIBLE);
                        iv_picture.setVisibility(View.VISIBLE);
                        // The thumbnail loads the original path, while the upload reads the
                        // compressed path.
                        Glide.with(this).load(selectList.get(0).getPath()).apply(options1).into(iv_picture);
                    }else{
                        rl_openchoose.setVisibility(View.VISIBLE);
                        rv_picture.setVisibility(View.GONE);
                        iv_picture.setVisibility(View.GONE);
                    }

                    Log.e(TAG, "onActivityResult:" +selectList.size());
                    break;
            }
        }
    }
    /*
     *其它证件分类
     * */
    private void getShopOtherzhengjianUsecase() {
        // A new request queue is created on every call and stopped once its reply is in.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "store/getidtype";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code           = _joResult.getString("code");
                            String msg            = _joResult.getString("msg");
                            // Only code "0" counts as success, and its data array fills both type
                            // lists. Any other code shows the server's msg, and a reply that is
                            // not JSON or lacks code, msg or data lands in the catch.
                            if(code.equals("0")){
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processData(nwArray.toString());
                                customDialog.dismiss();
                            }else if (!code.equals("0")){
                                ToastUtil.show(context, ""+msg);
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            customDialog.dismiss();
                            ToastUtil.show(context, "加载失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP failure is only logged; the types stay as they were, so a
                // later tap on the type name fetches again.
                Log.e(TAG, "请求失败"+volleyError);
                requestQueue.stop();
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint name, the short date string from TimeUtils
                // and a fixed suffix, so it changes with the date. apifrom carries app and device
                // details from ConfigValue.
                map.put("apitoken", MD5Util.string2MD5("storegetidtype" + stringDateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * Gson turns the JSON array into the model list, then the descriptions are copied in order. An
     * empty array gives two empty lists, and the wheel then has no rows.
     */
    private void processData(String items) {
        Gson gson = new Gson();
        shopOtherzhengjianModel = gson.fromJson(items, new TypeToken<List<ShopOtherzhengjianModel>>() {
        }.getType());
        wheelzhengjianModels=new ArrayList<>();
        if(shopOtherzhengjianModel.size()>0){
            for (int i=0;i<shopOtherzhengjianModel.size();i++){
                wheelzhengjianModels.add(shopOtherzhengjianModel.get(i).getType_desc());
            }
        }

    }
    /*
   *入驻申请编辑文件
   * */
    private void getShopAddEditorfileUsecase() {
        // Like the type fetch, each upload gets its own queue, which is stopped in either
        // callback.
        final RequestQueue mMultipartQueue = Volley.newRequestQueue(this);
        final String url = ConfigValue.API_URL + "store/addstore";
        final Map<String, String> params = new HashMap<>();
        String stringDateShort = TimeUtils.getStringDateShort();
        params.put("apitoken", MD5Util.string2MD5("storeaddstore" + stringDateShort + "API_SALT_PLACEHOLDER"));
        params.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
        params.put("key",key);
        // Sends the store number from the intent and the chosen type id; the images go under the
        // "other_img" part.
        params.put("store_number", store_numberid);
        params.put("other_img_type", choosezhengjian_id);
        List<File> f = new ArrayList<>();
        // Collects the compressed file of each selected image; with maxSelectNum at 1 this is a
        // single file.
        for (int i = 0; i < selectList.size(); i++) {
            String path = selectList.get(i).getCompressPath();
            File f1    = new File(path);
            f.add(f1);
        }
        MultipartRequest request = new MultipartRequest(url , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "商家订单评价提交上传图片============" + response.toString());
                Log.i("Uploader", "success," + "response = " + response);
                mMultipartQueue.stop();
                try {
                    JSONObject _joResult = new JSONObject(response);
                    String code           = _joResult.getString("code");
                    String msg            = _joResult.getString("msg");
                    // On code "0" the screen finishes; on any other code it stays open, so the
                    // user can submit again.
                    if(code.equals("0")){
                        customDialog1.dismiss();
                        ToastUtil.show(context, "上传成功");
                        finish();
                    }else if (!code.equals("0")){
                        ToastUtil.show(context, ""+msg);
                        customDialog1.dismiss();
                    }
                } catch (Exception e) {
                    customDialog1.dismiss();
                    ToastUtil.show(context, "上传失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Uploader", "error," + "response = " + error.getMessage());
                mMultipartQueue.stop();
                customDialog1.dismiss();
            }
        }, "other_img", f, params);
        // The timeout is 500 * 1000 ms, which is 500 seconds, with zero retries and a backoff
        // multiplier of 1.0, so a slow upload is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 0, 1.0f));
        mMultipartQueue.add(request);

    }
    /**
     * 证件选项
     */
    private Dialog dialog;
    /**
     * Builds a new bottom dialog on each call and stores it in dialog so the button listeners can
     * dismiss it. It reads wheelzhengjianModels, so it needs a finished type fetch; onClick only
     * calls it when shopOtherzhengjianModel is non-null.
     */
    private void showZhengjianDialog() {
        wheelzhengjianame = "";
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            View inflate1 = LayoutInflater.from(this).inflate(R.layout.dialog_layoutotherzhengjian, null);
            WheelView wv1 = inflate1.findViewById(R.id.wheel_class1);
            TextView txt_dialogtitle = inflate1.findViewById(R.id.txt_dialogtitle);
            TextView txt_ok = inflate1.findViewById(R.id.txt_ok);
            TextView txt_no = inflate1.findViewById(R.id.txt_no);
            txt_dialogtitle.setText("请选择证件");
            wv1.setOffset(2);
            wv1.setItems(wheelzhengjianModels);
            // This preselects the wheel row that matches the name already shown and keeps it as
            // the pick. There is no break, so the last matching row wins.
            for (int i = 0; i < wheelzhengjianModels.size(); i++) {
                if (tv_othername.getText().toString().equals(wheelzhengjianModels.get(i))) {
                    wv1.setSeletion(i);
                    wheelzhengjianame = wheelzhengjianModels.get(i);
                }
            }
            wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                    // Scrolling only updates the pending description; nothing on the screen
                    // changes until OK is pressed.
                    wheelzhengjianame = item;
                }
            });
            txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no row was preselected and nothing has been picked on the wheel, the first
                    // type's description is used. With an empty type list the name stays empty and
                    // no id is set.
                    if (wheelzhengjianame.equals("")) {
                        for (int i = 0; i < shopOtherzhengjianModel.size(); i++) {
                            wheelzhengjianame = shopOtherzhengjianModel.get(0).getType_desc();
                        }
                    }
                    tv_othername.setText(wheelzhengjianame);
                    // Maps the description back to its id by text. If two types share a
                    // description, the later one's id is kept.
                    for (int i = 0; i < shopOtherzhengjianModel.size(); i++) {
                        if (wheelzhengjianame.equals(shopOtherzhengjianModel.get(i).getType_desc())) {
                            choosezhengjian_id = shopOtherzhengjianModel.get(i).getType_id();
                        }
                    }
                    dialog.dismiss();
                }
            });
            // Cancel drops the wheel pick and keeps the earlier type name and id.
            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(inflate1);
            Window dialogWindow = dialog.getWindow();
            // Bottom gravity, full width and a y of 0 make the dialog sit as a sheet along the
            // bottom edge.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            dialog.show();
    }
}
