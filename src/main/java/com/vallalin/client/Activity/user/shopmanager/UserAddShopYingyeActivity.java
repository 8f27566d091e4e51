/*
 * Collects a shop's business licence (one photo plus name, registration number and expiry date)
 * and uploads it as a multipart POST to store/addstore for the shop named by the "store_numberid"
 * extra. The photo comes from the image picker through onActivityResult, which replaces selectList
 * and switches from the add-photo button to the thumbnail; the delete icon switches back. Submit
 * checks the four inputs in order, shows the upload dialog and sends the request. A reply with
 * code "0" closes the screen, and any other code shows msg.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺营业执照上传界面：照片、名称、注册号、有效期
 */
public class UserAddShopYingyeActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserAddShopYingyeActivity.class.getSimpleName();
    private Context context;
    private LinearLayout ll_submit;
    private TextView title, tv_yingyedate;
    private EditText et_yingyename, et_yingyenumber;
    private ImageView iv_picture, iv_del;
    private CustomDialog customDialog1;
    /**
     * Both come from the launching intent: key is the login key, and store_numberid is sent as
     * "store_number".
     */
    private String key, store_numberid;
    /**
     * One licence photo only, so selectList holds at most one item.
     */
    private int maxSelectNum = 1;
    private RelativeLayout rl_openchoose, rv_picture;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The thumbnail is rounded by 8 through GlideRoundTransform, and the add-image drawable shows
     * if loading fails.
     */
    private RequestOptions options1 = new RequestOptions().transform(new GlideRoundTransform(UserAddShopYingyeActivity.this, 8)).error(R.drawable.img_chooseimg);
    /**
     * Picker theme passed to theme() when the gallery opens.
     */
    private int themeId;
    /**
     * Created on the first submit and reused by later attempts; stopped in onDestroy if it exists.
     */
    private RequestQueue mMultipartQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_yingye);
        context = this;
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        customDialog1 = new CustomDialog(UserAddShopYingyeActivity.this, " 上传中，稍等..", R.style.CustomDialog);
        themeId = R.style.picture_defaultsss_style;
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        rl_openchoose = (RelativeLayout) findViewById(R.id.rl_openchoose);
        rv_picture = (RelativeLayout) findViewById(R.id.rv_picture);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        et_yingyename = (EditText) findViewById(R.id.et_yingyename);
        et_yingyenumber = (EditText) findViewById(R.id.et_yingyenumber);
        tv_yingyedate = (TextView) findViewById(R.id.tv_yingyedate);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        title.setText("营业执照");

        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_openchoose.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        tv_yingyedate.setOnClickListener(this);
        ll_submit.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgePressed) {
                // Touching the edge and passing the close threshold each vibrate for 20 ms.
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.ll_submit:
                // Checks run in the order photo, name, number, date; the first gap shows its toast
                // and nothing is sent.
                if (selectList.size() == 0) {
                    ToastUtil.show(context, "请上传图片");
                    return;
                }
                if (et_yingyename.getText().toString().trim().length() == 0) {
                    ToastUtil.show(context, "请输入营业执照名称");
                    return;
                }
                if (et_yingyenumber.getText().toString().trim().length() == 0) {
                    ToastUtil.show(context, "请输入营业执照注册号");
                    return;
                }
                // The date is not trimmed because only the picker writes it; it stays empty until
                // a date is chosen.
                if (tv_yingyedate.getText().toString().length() == 0) {
                    ToastUtil.show(context, "请选择营业执照有效期");
                    return;
                }
                // The dialog stays up until the response or error listener dismisses it.
                customDialog1.show();
                getShopAddEditorfileUsecase();
                break;
            case R.id.tv_yingyedate:
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, hence month + 1. Locale.US keeps ASCII
                        // digits, and the zero padding gives yyyy-MM-dd, so month 0 with day 5
                        // ends in "-01-05".
                        tv_yingyedate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            // selectionMedia(selectList) reopens the picker with the current photo already ticked.
            // compress(true) is what lets getCompressPath() supply the upload file later.
            case R.id.rl_openchoose:
                // Same picker set-up as the storefront photo: CHOOSE_REQUEST, compressed copy.
                PictureSelector.create(UserAddShopYingyeActivity.this)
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
                // Previews the first, and only, selected item full-screen.
                PictureSelector.create(UserAddShopYingyeActivity.this).externalPicturePreview(0, selectList);
                break;
            case R.id.iv_del:
                // Index 0 is the only photo; after removing it the add button shows again and the
                // thumbnail is hidden.
                selectList.remove(0);
                rl_openchoose.setVisibility(View.VISIBLE);
                rv_picture.setVisibility(View.GONE);
                iv_picture.setVisibility(View.GONE);
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Zero delay, one buzz of the given length, no repeat.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so the current selection and views stay
        // as they were.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The list is replaced, not merged; with maxSelectNum 1 it holds either the new photo
            // or nothing.
            selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                rl_openchoose.setVisibility(View.GONE);
                rv_picture.setVisibility(View.VISIBLE);
                iv_picture.setVisibility(View.VISIBLE);
                // The thumbnail loads from the original path, while the compressed copy is what
                // gets uploaded.
                Glide.with(UserAddShopYingyeActivity.this).load(selectList.get(0).getPath()).apply(options1).into(iv_picture);
            } else {
                rl_openchoose.setVisibility(View.VISIBLE);
                rv_picture.setVisibility(View.GONE);
                iv_picture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Multipart store/addstore: the licence photo under "business_licence" plus its name, number
     * and expiry date.
     */
    private void getShopAddEditorfileUsecase() {
        if (mMultipartQueue == null) {
            mMultipartQueue = Volley.newRequestQueue(this);
        }
        String url = ConfigValue.API_URL + "store/addstore";
        Map<String, String> params = new HashMap<>();
        String time = TimeUtils.getStringDateShort();
        params.put("apitoken", MD5Util.string2MD5("storeaddstore" + time + "YOUR_API_SALT"));
        params.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
        params.put("key", key);
        // The licence field keys are sent exactly as the server names them, including
        // "business_licens_number" and "business_licens_expirydate".
        params.put("store_number", store_numberid);
        params.put("business_licence_name", et_yingyename.getText().toString().trim());
        params.put("business_licens_number", et_yingyenumber.getText().toString().trim());
        // Already in yyyy-MM-dd form from the date picker.
        params.put("business_licens_expirydate", tv_yingyedate.getText().toString());
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < selectList.size(); i++) {
            // Each file is the picker's compressed copy, not the original image.
            files.add(new File(selectList.get(i).getCompressPath()));
        }
        MultipartRequest request = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Uploader", "success,response = " + response);
                customDialog1.dismiss();
                try {
                    // If the reply is not JSON or lacks code or msg, the exception is swallowed.
                    // The dialog is already gone, and the screen stays open with no message.
                    JSONObject result = new JSONObject(response);
                    String code = result.getString("code");
                    String msg = result.getString("msg");
                    if (code.equals("0")) {
                        ToastUtil.show(context, "上传成功");
                        finish();
                    } else {
                        ToastUtil.show(context, "" + msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Uploader", "error,response = " + error.getMessage());
                // The form stays filled, so submit can be tapped again after a failure.
                customDialog1.dismiss();
            }
        }, "business_licence", files, params);
        // 500 * 1000 ms with 0 retries means one attempt that may run up to 500,000 ms; the
        // backoff multiplier 1 has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 0, 1f));//超时时间：500s
        mMultipartQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // The queue is null if submit was never tapped, because it is only created on the first
        // upload.
        if (mMultipartQueue != null) {
            mMultipartQueue.stop();
        }
        super.onDestroy();
    }
}
