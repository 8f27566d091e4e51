/*
 * Captures a handwritten signature for an electronic agreement and submits it. onCreate reads the
 * user key, store id and isCrop flag from the launching Intent and creates one Volley queue, which
 * both requests share. Pressing save writes the drawn signature to a file. Unless isCrop is set,
 * that file is uploaded as a multipart request, and only a success code then triggers a second
 * POST that checks the agreement status. A status of "1" passes key and store_id on to
 * UserYaoshiStateShowActivity and closes this screen. The queue is stopped in onDestroy.
 */
package com.vallalin.client.Activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.MultipartRequest;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.orhanobut.logger.Logger;
import com.venusic.handwrite.view.HandWriteView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserYaoshiBuShuActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = UserYaoshiBuShuActivity.class.getSimpleName();

    private TextView title;

    private ImageView back;

    private HandWriteView handwriteview;
    ;

    private Context context;

    private TextView save;

    private TextView clear;

    /**
     * Progress dialog shown while the upload runs; the upload's success, error-code, parse-failure
     * and network-error paths all dismiss it.
     */
    private CustomDialog customDialog;
    //Intent传递过来的商户id  和  用户key值
    private String store_id;
    private String key;
    /**
     * When true, save writes the signature to UserYaoshiActivity.path1 with the extra save options
     * and skips the upload entirely; it defaults to false when the Intent has no such extra.
     */
    private boolean isCrop;
    /**
     * Created once in onCreate and reused by both requests, so it is already non-null when
     * onDestroy stops it.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbushu);
        context = this;
        // Either extra may be null if the caller omits it; the values go unchanged into both
        // requests' parameters.
        key = getIntent().getStringExtra("key");
        store_id = getIntent().getStringExtra("store_id");
        isCrop = getIntent().getBooleanExtra("isCrop", false);
        customDialog = new CustomDialog(this, "上传中，稍等..", R.style.CustomDialog);
        mRequestQueue = Volley.newRequestQueue(this);
        initView();
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("商户钥匙电子托管协议");
        handwriteview = (HandWriteView) findViewById(R.id.handwriteview);
        save = (TextView) findViewById(R.id.save);
        clear = (TextView) findViewById(R.id.clear);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        save.setOnClickListener(this);
        clear.setOnClickListener(this);
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {
                // A 20 ms buzz as haptic feedback when the swipe passes the close threshold or an
                // edge is first touched.
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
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
        // Stopping the queue halts its dispatchers, so pending uploads or status checks are not
        // processed after the screen is gone.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.save:
                // isSign reports whether anything has been drawn; saving an empty pad is refused
                // with a toast.
                if (handwriteview.isSign()) {
                    try {
                        if (isCrop) {
                            // Crop mode only writes the file to path1; no upload follows and the
                            // screen stays open.
                            handwriteview.save(UserYaoshiActivity.path1, true, 10, true);
                        } else {
                            // The upload reads the file back from path0, so the save must complete
                            // before the request is built; an IOException here skips the upload
                            // and shows a failure toast.
                            handwriteview.save(UserYaoshiActivity.path0);
                            // The dialog is shown only after the network check passes, so a
                            // missing connection leaves nothing open to dismiss.
                            if (network()) {
                                //上传签名钥匙协议
                                customDialog.show();
                                getShopAddEditorfileUsecase();
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.show(context, "签名保存失败");
                    }
                } else {
                    ToastUtil.show(this, "还没有签名！");
                }
                break;
            case R.id.clear:
                handwriteview.clear();
                break;
            default:
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        // Pattern {0, ms} starts at once and vibrates for ms milliseconds; repeat index -1 plays
        // it only once.
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        // A return value of 0 from Utils.isNetworkAvailable counts as offline; any other value
        // lets the caller proceed.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;
    }

    /**
     * 签名上传钥匙协议
     */
    private void getShopAddEditorfileUsecase() {
        // Builds a multipart POST carrying the signature file under the field name signature_img,
        // plus the form fields below.
        RequestQueue mMultipartQueue = mRequestQueue;
        String url = ConfigValue.API_URL + "user/eleckeystart";
        Map<String, String> params = new HashMap<String, String>();
        String stringDateShort = TimeUtils.getStringDateShort();
        // The token is the MD5 of the action name, the string from TimeUtils.getStringDateShort
        // and a fixed suffix, so it matches only while the server computes the same date string;
        // each endpoint uses its own action prefix.
        params.put("apitoken", MD5Util.string2MD5("usereleckeystart" + stringDateShort + "YOUR_API_KEY"));
        params.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
        params.put("key", key);
        params.put("store_id", store_id);
        List<File> f = new ArrayList<>();
        File f1 = new File(UserYaoshiActivity.path0);
        f.add(f1);
        MultipartRequest request = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "提交上传图片" + "============" + response.toString());
                Log.i("YanZi", "success,response = " + response);
                JSONObject _joResult = null;
                try {
                    _joResult = new JSONObject(response);
                    // Both code and msg must be present. getString throws if either is missing,
                    // even on success, and the catch then dismisses the dialog and shows the retry
                    // toast.
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Only the string "0" counts as success; it closes the dialog and chains the
                    // status check with the same store_id.
                    if (code.equals("0")) {//success
                        customDialog.dismiss();
                        getYaoShiXieyiUsecase(store_id);
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context,"" + msg);
                        customDialog.dismiss();
                    }

                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(context, "上传失败，请重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("YanZi", "error,response = " + error.getMessage());
                customDialog.dismiss();
            }
        }, "signature_img", f, params);
        // A 50,000 ms socket timeout with zero retries and backoff multiplier 1.0, so a slow
        // upload is never resent automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        mMultipartQueue.add(request);
    }

    /**
     * Asks the server for the agreement record. Status "1" moves on to the status screen, and any
     * other status asks the user to sign again.
     */
    private void getYaoShiXieyiUsecase(final String store_id) {
        RequestQueue mQueue = mRequestQueue;
        String url = ConfigValue.API_URL + "user/eleckey";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Logger.json(s);
                        JSONObject _joResult = null;
                        try {
                            _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");


                            if (code.equals("0")) {//success
                                JSONObject data = _joResult.getJSONObject("data");
                                String t_title = data.getString("t_title");
                                String t_desc = data.getString("t_desc");
                                String t_url = data.getString("t_url");
                                String status = data.getString("status");
                                if (status.equals("1")){
                                    //上传签名，完成之后请求钥匙状态
                                    Intent intent = new Intent(UserYaoshiBuShuActivity.this, UserYaoshiStateShowActivity.class);
                                    intent.putExtra("key", key);
                                    intent.putExtra("store_id",store_id);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    ToastUtil.show(UserYaoshiBuShuActivity.this, "签署失败，请再次签署");
                                }

                            } else if (!code.equals("0")) {
                                ToastUtil.show(UserYaoshiBuShuActivity.this, "" + msg);
                            }

                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("usereleckey" + stringDateShort + "YOUR_API_KEY"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
