/*
 * Acts as a hub for a store's two licence photos: a business licence and an extra photo. Intent
 * flags equal to "1" mark a photo as already uploaded, which changes its row text and sends a tap
 * to a detail page carrying the stored data. Any other flag value sends the tap to the matching
 * upload page, which receives only the key and the store number. Every navigation from this page
 * finishes it.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 添加店铺--两张照片页面
 */
public class UserAddShopTwozhaopianActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserAddShopTwozhaopianActivity.class.getSimpleName();
    private TextView title;
    private RelativeLayout rl_yingye,rl_other;
    private TextView tv_yingye,tv_other;
    private String store_numberid;
    /**
     * "1" means that photo already exists. Both extras must be present, since equals is called on
     * them directly.
     */
    private String yingyeimgtag,otherzhaoimgtag;
    private Context context;
    private String key;
    private String store_status;
    /**
     * Fields default to an empty string so that a value is always passed on, even when the
     * matching tag is not "1".
     */
    private String picture_img1="";//营业执照 图片
    private String getbusiness_licence_name="";//营业执照号名称
    private String getbusiness_licens_number="";//营业执照 号
    private String getbusiness_licens_expirydate="";//营业执照 到期时间
    private String picture_img2="";//其他照片
    private String other_imgname="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before initView, because initView checks both tags to set the
        // row labels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraddshoptwozhaop);
        context=UserAddShopTwozhaopianActivity.this;
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        store_status = getIntent().getStringExtra("store_status");
        yingyeimgtag = getIntent().getStringExtra("yingyeimgtag");
        yingyeimgtag = getIntent().getStringExtra("yingyeimgtag");
        // The licence image, name, number and expiry date are read only when the licence is
        // already uploaded.
        if(yingyeimgtag.equals("1")){
            picture_img1= getIntent().getStringExtra("picture_img1");
            getbusiness_licence_name= getIntent().getStringExtra("getbusiness_licence_name");
            getbusiness_licens_number= getIntent().getStringExtra("getbusiness_licens_number");
            getbusiness_licens_expirydate= getIntent().getStringExtra("getbusiness_licens_expirydate");
        }
        otherzhaoimgtag=(getIntent().getStringExtra("otherzhaoimgtag"));
        // The extra image and its name are read only when that photo is already uploaded.
        if(otherzhaoimgtag.equals("1")){
            picture_img2= getIntent().getStringExtra("picture_img2");
            other_imgname= getIntent().getStringExtra("other_imgname");
        }
        this.initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("店铺执照");

        rl_yingye = (RelativeLayout) this.findViewById(R.id.rl_yingye);
        tv_yingye = (TextView) this.findViewById(R.id.tv_yingye);
        if(yingyeimgtag.equals("1")){
            // An uploaded photo's row shows a status text in a distinct colour; otherwise the
            // layout's own text is kept.
            tv_yingye.setTextColor(getResources().getColor(R.color.home_textcolor6));//已上传显示的颜色
            tv_yingye.setText("已上传");
        }
        rl_other = (RelativeLayout) this.findViewById(R.id.rl_other);
        tv_other = (TextView) this.findViewById(R.id.tv_other);
        if(otherzhaoimgtag.equals("1")){
            tv_other.setTextColor(getResources().getColor(R.color.home_textcolor6));//已上传显示的颜色
            tv_other.setText("已上传");
        }

        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_yingye.setOnClickListener(this);
        rl_other.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Enables edge swipe-back, with a 20 ms vibration when the edge is touched and when the
        // swipe passes the threshold.
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // 滑动返回后的震动反馈
                vibrate( 20);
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
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.fl_Left:
                    this.finish();
                    break;
                case R.id.rl_yingye:
                    // An uploaded licence opens the detail page with picture_tag "2" and the
                    // licence fields; otherwise the licence upload page opens. Either way this
                    // page finishes, so it is not left on the back stack.
                    if(yingyeimgtag.equals("1")){
                        Intent intent3 = new Intent(this, UserAddShopMenlianinfoActivity.class);
                        intent3.putExtra("key",key);
                        intent3.putExtra("store_numberid",store_numberid);
                        intent3.putExtra("store_status",store_status);
                        intent3.putExtra("picture_tag","2");
                        intent3.putExtra("picture_img",picture_img1);
                        intent3.putExtra("getbusiness_licence_name",getbusiness_licence_name);
                        intent3.putExtra("getbusiness_licens_number",getbusiness_licens_number);
                        intent3.putExtra("getbusiness_licens_expirydate",getbusiness_licens_expirydate);
                        startActivity(intent3);
                        finish();
                    }else {
                        Intent intent4 = new Intent(this, UserAddShopYingyeActivity.class);
                        intent4.putExtra("key",key);
                        intent4.putExtra("store_numberid",store_numberid);
                        startActivity(intent4);
                        finish();
                    }
                    break;
                case R.id.rl_other:
                    // An uploaded extra photo opens the same detail page with picture_tag "3", its
                    // image and its name; otherwise the upload page for the extra photo opens.
                    if(otherzhaoimgtag.equals("1")){
                        Intent intent3 = new Intent(this, UserAddShopMenlianinfoActivity.class);
                        intent3.putExtra("key",key);
                        intent3.putExtra("store_numberid",store_numberid);
                        intent3.putExtra("store_status",store_status);
                        intent3.putExtra("picture_tag","3");
                        intent3.putExtra("picture_img",picture_img2);
                        intent3.putExtra("other_imgname",other_imgname);
                        startActivity(intent3);
                        finish();
                    }else {
                        Intent intent5 = new Intent(this, UserAddShopOtherzhaoActivity.class);
                        intent5.putExtra("key",key);
                        intent5.putExtra("store_numberid",store_numberid);
                        startActivity(intent5);
                        finish();
                    }
                    break;
            }
    }

    /**
     * 戳一戳
     */
    private void vibrate(long duration) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern of a 0 ms delay, then duration ms of vibration; -1 means the pattern is played
        // once.
        long[] pattern = {0, duration};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 判断网络 true :网络可用   false：网络不可用
     */
    private boolean network() {
        // A return value of 0 is treated as no network and shows a toast; any other value counts
        // as available.
        if (Utils.isNetworkAvailable(UserAddShopTwozhaopianActivity.this) == 0) {
            ToastUtil.show(UserAddShopTwozhaopianActivity.this, "请连接网络");
            return false;
        }
        return true;
    }
}
