/*
 * Lets the user pick one storefront photo and upload it for a store. The picker is
 * PictureSelector: onActivityResult stores the choice in selectList and swaps the "choose"
 * placeholder for a preview. Tapping the preview opens it full screen, and the delete icon empties
 * the list and brings the placeholder back. Submit needs a selection, then sends the key, the
 * store number, a token and the compressed image file as a multipart POST to store/addstore. That
 * request goes through mMultipartQueue, which onDestroy stops.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺门脸照上传界面
 */
public class UserAddShopMenlianActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserAddShopMenlianActivity.class.getSimpleName();
    private Context context;
    private LinearLayout ll_submit;
    private TextView title;
    private ImageView back;
    private ImageView iv_picture, iv_del;
    /**
     * Shown when submit starts and dismissed in the success, server-error, parse-error and
     * network-error paths.
     */
    private CustomDialog customDialog1;
    private String key, store_numberid;
    /**
     * Created on the first upload and reused by later submits from the same screen, so it is null
     * until then.
     */
    private RequestQueue mMultipartQueue;

    /**
     * Caps the picker at one image. The preview, the delete and the full-screen preview all work
     * on index 0 of selectList.
     */
    private int maxSelectNum = 1;
    private RelativeLayout rl_openchoose, rv_picture;
    /**
     * Holds the picked images. onActivityResult replaces the list object with the picker's result
     * and does not add to it. It is also passed back to the picker so the current choice opens
     * preselected.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Rounds the preview's corners with GlideRoundTransform at 8 and shows img_chooseimg if the
     * image fails to load.
     */
    private RequestOptions options1 = new RequestOptions().transform(new GlideRoundTransform(UserAddShopMenlianActivity.this, 8)).error(R.drawable.img_chooseimg);
    private int themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermenlian);

        context = this;
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");

        customDialog1 = new CustomDialog(UserAddShopMenlianActivity.this, " 上传中，稍等..", R.style.CustomDialog);

        themeId = R.style.picture_defaultsss_style;
        initView();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        rl_openchoose = (RelativeLayout) findViewById(R.id.rl_openchoose);
        rv_picture = (RelativeLayout) findViewById(R.id.rv_picture);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        title.setText("门脸照");

        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_openchoose.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        ll_submit.setOnClickListener(this);

        //取得SwipeBackLayout对象
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        //设置滑动方向，可设置EDGE_LEFT, EDGE_RIGHT, EDGE_ALL, EDGE_BOTTOM
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //滑动的监听
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgePressed) {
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
        super.onDestroy();
        // The queue is null if nothing was ever submitted, hence the check before stopping its
        // dispatchers.
        if (mMultipartQueue != null) {
            mMultipartQueue.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.ll_submit:
                // An empty selection stops here with a toast, so no request is sent without a
                // file.
                if (selectList.size() == 0) {
                    ToastUtil.show(context, "请上传图片");
                    return;
                }
                customDialog1.show();
                getShopAddEditorfileUsecase();
                break;
            case R.id.rl_openchoose:
                // The request code passed to forResult below must match the case in
                // onActivityResult. selectionMedia passes in the current list so the picker opens
                // with it already chosen. compress(true) fills in the path that is later uploaded.
                PictureSelector.create(UserAddShopMenlianActivity.this)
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
                // Opens the full-screen preview at position 0 of the current selection.
                PictureSelector.create(UserAddShopMenlianActivity.this).externalPicturePreview(0, selectList);
                break;
            case R.id.iv_del:
                // Drops the single picked image and puts the placeholder back, so the next submit
                // is refused until a new image is chosen.
                selectList.remove(0);
                rl_openchoose.setVisibility(View.VISIBLE);
                rv_picture.setVisibility(View.GONE);
                iv_picture.setVisibility(View.GONE);
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        boolean is;
        if (Utils.isNetworkAvailable(UserAddShopMenlianActivity.this) == 0) {
            ToastUtil.show(UserAddShopMenlianActivity.this, "请连接网络");
            is = false;
        } else {
            is = true;
        }
        return is;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, so selectList and the views
        // stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // The preview loads getPath, the picked file, while the upload sends
                    // getCompressPath, which the picker fills because compress(true) is set.
                    if (selectList.size() > 0) {
                        rl_openchoose.setVisibility(View.GONE);
                        rv_picture.setVisibility(View.VISIBLE);
                        iv_picture.setVisibility(View.VISIBLE);
                        Glide.with(UserAddShopMenlianActivity.this).load(selectList.get(0).getPath()).apply(options1).into(iv_picture);
                    } else {
                        rl_openchoose.setVisibility(View.VISIBLE);
                        rv_picture.setVisibility(View.GONE);
                        iv_picture.setVisibility(View.GONE);
                    }
                    Log.e(TAG, "onActivityResult:" + selectList.size());
                    break;
            }
        }
    }

    private void getShopAddEditorfileUsecase() {
        if (mMultipartQueue == null) {
            mMultipartQueue = Volley.newRequestQueue(this);
        }
        String url = ConfigValue.API_URL + "store/addstore";
        Map<String, String> params = new HashMap<>();
        String time;
        time = TimeUtils.getStringDateShort();
        // Same token and apifrom scheme as the store manager form: the MD5 of "storeaddstore", the
        // short date string and the salt.
        params.put("apitoken", MD5Util.string2MD5("storeaddstore" + time + "YOUR_API_SALT"));
        params.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

        params.put("key", key);
        params.put("store_number", store_numberid);
        List<File> files = new ArrayList<File>();//传入文件
        // Builds one File per selected image from its compressed path. With maxSelectNum at 1,
        // this is a single file.
        for (int i = 0; i < selectList.size(); i++) {//假设有多张图片 遍历
            String path = selectList.get(i).getCompressPath();
            File file = new File(path);
            files.add(file);
        }

        // The arguments are the success listener, the error listener, the field name
        // storefront_img given with the files, the file list and the text params.
        MultipartRequest request = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "提交上传图片============" + response.toString());
                Log.i("Uploader", "success,response = " + response);
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.getString("code");
                    String msg = result.getString("msg");
                    // Code "0" closes the screen after a toast. Any other code shows the server's
                    // msg. A body that is not JSON, or that lacks code or msg, shows a generic
                    // upload failure.
                    if (code.equals("0")) {
                        customDialog1.dismiss();
                        ToastUtil.show(context, "上传成功");
                        finish();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog1.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse parse error", e);
                    customDialog1.dismiss();
                    ToastUtil.show(context, "上传失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only logs and dismisses the dialog; the user sees no
                // toast and stays on the screen with the image still selected.
                Log.i("Uploader", "error,response = " + error.getMessage());
                customDialog1.dismiss();
            }
        }, "storefront_img", files, params);
        //设置超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 0, 1f));//超时时间：500s
        mMultipartQueue.add(request);
    }

}
