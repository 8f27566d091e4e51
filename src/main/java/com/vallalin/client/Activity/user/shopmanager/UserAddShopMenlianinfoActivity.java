/*
 * Shows one shop image that an earlier screen passes in through Intent extras, and picks the
 * title, caption and extra fields from picture_tag ("1", "2" or "3"). Only tag "2" shows the
 * licence name, number and expiry fields. Tapping the image opens a full-screen ImageTrans viewer
 * over a one-item list. Tapping ll_submit opens the upload screen that matches the tag and closes
 * this one, but that button is hidden when store_status is "2". The static instance is set in
 * onCreate and cleared in onDestroy, and a left-edge swipe-back gives short vibrations.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.GlideRoundTransform;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.imagetransshowanim.MyImageLoad;
import com.vallalin.client.View.imagetransshowanim.MyImageTransAdapter;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

import it.liuting.imagetrans.ImageTrans;
import it.liuting.imagetrans.ScaleType;
import it.liuting.imagetrans.listener.SourceImageViewParam;

import java.util.ArrayList;
import java.util.List;

public class UserAddShopMenlianinfoActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserAddShopMenlianinfoActivity.class.getSimpleName();
    /**
     * Static handle to the live activity. onDestroy clears it only while it still points to this
     * object, so an older instance being torn down cannot null out a newer one.
     */
    public static UserAddShopMenlianinfoActivity instance = null;
    private CustomDialog customDialog;
    private Context context;
    private TextView title;
    private ImageView back, iv_picture;
    private TextView tv_zhaoname;
    private LinearLayout ll_show;//营业执照
    private LinearLayout ll_submit;
    private TextView tv_mingcheng, tv_zhuche, tv_xiaoxiaoqi;
    // 获取传递过来的值
    private String key, store_numberid,store_status;
    /**
     * picture_tag chooses the variant. The three licence fields are only displayed for tag "2",
     * and other_imgname only for tag "3".
     */
    private String picture_tag, picture_img, getbusiness_licence_name, getbusiness_licens_number, getbusiness_licens_expirydate, other_imgname;
    /**
     * 比例缩放，裁剪中心
     */
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    /**
     * Holds just picture_img, added once in initView, and is the list the full-screen viewer pages
     * through.
     */
    private List<String> pingjiaimgs = new ArrayList<>();
    /**
     * Rounds the corners with radius 8 through GlideRoundTransform, and shows img_chooseimg if the
     * load fails.
     */
    private  RequestOptions options1 = new RequestOptions().transform(new GlideRoundTransform(UserAddShopMenlianinfoActivity.this, 8))
            .error(R.drawable.img_chooseimg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermenlianinfo);
        context = this;
        instance = this;
        // Every extra is read as a String. store_status and picture_tag are later dereferenced
        // with equals, so if either is missing the null causes a NullPointerException in initView.
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        store_status = getIntent().getStringExtra("store_status");
        picture_tag = getIntent().getStringExtra("picture_tag");
        picture_img = getIntent().getStringExtra("picture_img");
        getbusiness_licence_name = getIntent().getStringExtra("getbusiness_licence_name");
        getbusiness_licens_number = getIntent().getStringExtra("getbusiness_licens_number");
        getbusiness_licens_expirydate = getIntent().getStringExtra("getbusiness_licens_expirydate");
        other_imgname = getIntent().getStringExtra("other_imgname");
        customDialog = new CustomDialog(UserAddShopMenlianinfoActivity.this, " 加载中..", R.style.CustomDialog);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        tv_zhaoname = (TextView) findViewById(R.id.tv_zhaoname);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        tv_mingcheng = (TextView) findViewById(R.id.tv_mingcheng);
        tv_zhuche = (TextView) findViewById(R.id.tv_zhuche);
        tv_xiaoxiaoqi = (TextView) findViewById(R.id.tv_xiaoxiaoqi);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        // Only the exact value "2" hides the submit button. Any other non-null status shows it.
        if (store_status.equals("2")){
            ll_submit.setVisibility(View.GONE);
        }else {
            ll_submit.setVisibility(View.VISIBLE);

        }
        findViewById(R.id.fl_Left).setOnClickListener(this);
        ll_submit.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        // The three tag checks are independent ifs. A tag other than "1" to "3" keeps the layout's
        // own title, caption and ll_show visibility, while the image is still loaded below.
        if (picture_tag.equals("1")) {
            title.setText("门脸照");
            ll_show.setVisibility(View.GONE);
            tv_zhaoname.setText("您上传的店铺门脸照");
        }
        if (picture_tag.equals("2")) {
            title.setText("营业执照");
            ll_show.setVisibility(View.VISIBLE);
            tv_zhaoname.setText("您上传的店铺营业执照");
            // Prefixing "" turns a missing extra into the visible text "null" rather than
            // throwing.
            tv_mingcheng.setText("" + getbusiness_licence_name);
            tv_zhuche.setText("" + getbusiness_licens_number);
            tv_xiaoxiaoqi.setText("" + getbusiness_licens_expirydate);
        }
        if (picture_tag.equals("3")) {
            title.setText("其它证件照");
            ll_show.setVisibility(View.GONE);
            tv_zhaoname.setText("您上传的" + other_imgname);
        }

        // Loading runs regardless of the tag. A null or bad URL ends in the error drawable from
        // options1.
        Glide.with(this).load(picture_img).apply(options1).into(iv_picture);
        pingjiaimgs.add(picture_img);
        // 设置滑动方向
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Restricts swipe-back to drags that start at the left edge.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // A 20 ms buzz when the edge is touched, and another when the drag passes the
                // close threshold.
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Identity check so only the instance that set the static field resets it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fl_Left:
                finish();
                break;
            case R.id.ll_submit:

                // Each tag opens its own upload activity and passes on key and store_numberid.
                // finish() removes this preview, so Back from the upload screen skips it.
                if (picture_tag.equals("1")) {
                    Intent intent3 = new Intent(UserAddShopMenlianinfoActivity.this, UserAddShopMenlianActivity.class);
                    intent3.putExtra("key", key);
                    intent3.putExtra("store_numberid", store_numberid);
                    startActivity(intent3);
                    finish();
                }
                if (picture_tag.equals("2")) {
                    Intent intent3 = new Intent(UserAddShopMenlianinfoActivity.this, UserAddShopYingyeActivity.class);
                    intent3.putExtra("key", key);
                    intent3.putExtra("store_numberid", store_numberid);
                    startActivity(intent3);
                    finish();
                }
                if (picture_tag.equals("3")) {
                    Intent intent3 = new Intent(UserAddShopMenlianinfoActivity.this, UserAddShopOtherzhaoActivity.class);

                    intent3.putExtra("key", key);
                    intent3.putExtra("store_numberid", store_numberid);
                    startActivity(intent3);
                    finish();
                }
                break;
            case R.id.iv_picture:

                // The viewer starts at index 0 of the one-item list. getSourceView always returns
                // iv_picture for the enter and exit animation, and getScaleType returns
                // CENTER_CROP so it matches how the thumbnail is cropped.
                ImageTrans.with(context).setImageList(pingjiaimgs).
                        setSourceImageViewParam(new SourceImageViewParam() {
                            @Override
                            public View getSourceView(int pos) {
                                return iv_picture;
                            }

                            @Override
                            public ScaleType getScaleType(int position) {
                                return scaleType;
                            }
                        }).setImageLoad(new MyImageLoad())
                        .setNowIndex(0).setAdapter(new MyImageTransAdapter()).show();
                break;
        }
    }

    /**
     * 几种简单的震动效果 pattern : 一个长整型数组，用来设置震动的模式 repeat : 标志位, 如果repeat=0
     * ，则一直震动，直到 cancel(); 如果repeat=-1，则不重复，震动一次结束；
     */
    private void vibrate(long milliseconds) {
        // 获得系统震动器（振动服务vibrator）
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for the given milliseconds. With repeat -1 it
        // plays once, so vibrate(20) gives one 20 ms pulse.
        long[] pattern = {0, milliseconds}; // 停止 开启
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Returns false and shows a "connect to network" toast when Utils.isNetworkAvailable reports
     * 0. Otherwise it returns true without any message.
     */
    private boolean network() {
        boolean isStart = true;
        if (Utils.isNetworkAvailable(UserAddShopMenlianinfoActivity.this) == 0) {
            ToastUtil.show(UserAddShopMenlianinfoActivity.this, "请连接网络");
            isStart = false;
        }
        return isStart;

    }

}
