/*
 * Shows the wallet screen: an animated balance, the amount owed and the number of usable coupons.
 * All of these come from intent extras; no network call is made. onCreate must read and parse the
 * extras before initView, because the views are filled from those fields. Taps on the title-bar
 * button, rows and buttons all go to onClick, which opens other screens and passes along key,
 * supplier_id or the balance string. The static instance field points to the live screen from
 * onCreate until that same screen is destroyed.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.RiseNumberTextView;

/**
 * 我的钱包
 */
public class UserMeQianbaoActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserMeQianbaoActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, but only if it still points to the screen being
     * destroyed.
     */
    public static UserMeQianbaoActivity instance = null;
    /**
     * String copies of the intent extras; getUser_money is also forwarded unchanged to the
     * withdrawal screen.
     */
    private String key, supplier_id, getUser_money, getArrears, getAllusejuannum = "0";
    private TextView title, ensure, tv_zongqk, tv_gochongzhi, tv_gotixian, tv_alljuannum;
    private RiseNumberTextView tv_zongnum;
    private ImageView back;
    private RelativeLayout rl_titlebar, rl_qbqiankuan, rl_qbtuikuan, rl_qbzhangdan, rl_qbyouhuiq;
    private Context context;
    private CustomDialog customDialog;
    /**
     * The float form of getUser_money, used only as the target value of the balance animation.
     */
    private float getfloatUser_money;


    /**
     * The pattern {0, ms} vibrates at once for ms milliseconds, and -1 plays it once; the
     * swipe-back callbacks pass 20.
     */
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = new long[]{0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userqianbao);
        //透明化Android 4.4 沉浸式实现方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        context = this;
        instance = this;

        key = getIntent().getStringExtra("key");
        supplier_id = getIntent().getStringExtra("supplier_id");
        getUser_money = getIntent().getStringExtra("getUser_money");
        // The "getUser_money" extra must be a numeric string: "12.50" gives 12.5f, while null
        // throws NullPointerException and other text throws NumberFormatException.
        getfloatUser_money = Float.valueOf(getUser_money);
        getArrears = getIntent().getStringExtra("getArrears");
        getAllusejuannum = getIntent().getStringExtra("getAllusejuannum");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);

        initView();

        initDate();

    }

    private void initDate() {

    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));
        //标题栏
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        ensure = (TextView) findViewById(R.id.ensure);

        ensure.setVisibility(View.VISIBLE);

        title.setText("我的钱包");
        ensure.setText("交易明细");

        tv_zongnum = (RiseNumberTextView) findViewById(R.id.tv_zongnum);

        // The balance view gets the parsed float and a 1500 ms duration, and start() runs the
        // animation.
        tv_zongnum.withNumber(getfloatUser_money);
        tv_zongnum.setDuration(1500);

        tv_zongnum.setOnEndListener(new RiseNumberTextView.EndListener() {
            @Override
            public void onEndFinish() {
            }
        });

        tv_zongnum.start();      //开始执行动画

        tv_zongqk = (TextView) findViewById(R.id.tv_zongqk);

        // Arrears are parsed as a double, so the extra must be numeric. A positive value shows the
        // raw string, e.g. "35.5" gives "￥35.5"; zero or a negative value shows "￥0.00".
        if (Double.valueOf(getArrears) > 0)
            tv_zongqk.setText("￥" + getArrears);
        else
            tv_zongqk.setText("￥0.00");

        rl_qbqiankuan = (RelativeLayout) findViewById(R.id.rl_qbqiankuan);
        rl_qbtuikuan = (RelativeLayout) findViewById(R.id.rl_qbtuikuan);
        rl_qbzhangdan = (RelativeLayout) findViewById(R.id.rl_qbzhangdan);
        rl_qbyouhuiq = (RelativeLayout) findViewById(R.id.rl_qbyouhuiq);

        tv_alljuannum = (TextView) findViewById(R.id.tv_alljuannum);
        // Example: getAllusejuannum "3" gives "当前有3张购物券可使用".
        tv_alljuannum.setText("当前有" + getAllusejuannum + "张购物券可使用");

        tv_gochongzhi = (TextView) findViewById(R.id.tv_gochongzhi);
        tv_gotixian = (TextView) findViewById(R.id.tv_gotixian);


        // Every clickable view is sent to this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        rl_qbqiankuan.setOnClickListener(this);
        rl_qbtuikuan.setOnClickListener(this);
        rl_qbzhangdan.setOnClickListener(this);
        rl_qbyouhuiq.setOnClickListener(this);
        tv_gochongzhi.setOnClickListener(this);
        tv_gotixian.setOnClickListener(this);

        // Swipe-back works only from the left edge, with a 20 ms vibration on edge touch and when
        // the drag passes the threshold.
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollOverThreshold() {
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instance is reset only if it still refers to this screen, so a newer wallet screen that
        // has already replaced it keeps its reference.
        tv_zongnum.clearAnimation();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Most targets get only key. Recharge also gets supplier_id, and withdrawal gets
        // supplier_id plus the raw balance string. The coupon row passes only RedpacketTag 0 and
        // gotointag "1", without key.
        switch (v.getId()) {
            case R.id.right:
                Intent intent = new Intent(this, UserMeQianbaojiaoyListActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
                break;
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_gochongzhi:
                Intent intent2 = new Intent(this, UserMeQianbaoChongzhiActivity.class);
                intent2.putExtra("key", key);
                intent2.putExtra("supplier_id", supplier_id);
                startActivity(intent2);
                break;
            case R.id.rl_qbqiankuan:
                Intent intent3 = new Intent(this, UserQiangkuanActivity.class);
                intent3.putExtra("key", key);
                startActivity(intent3);
                break;
            case R.id.rl_qbtuikuan:
                Intent intent4 = new Intent(this, UserTuikuanActivity.class);
                intent4.putExtra("key", key);
                startActivity(intent4);
                break;
            case R.id.rl_qbyouhuiq://查看优惠券
                Intent intent5 = new Intent(this, MyRedpacketActivity.class);
                intent5.putExtra("RedpacketTag", 0);
                intent5.putExtra("gotointag", "1");
                startActivity(intent5);
                break;
            case R.id.tv_gotixian:
                Intent intent6 = new Intent(this, UserMeQianbaoTixianActivity.class);
                intent6.putExtra("key", key);
                intent6.putExtra("getUser_money", getUser_money);
                intent6.putExtra("supplier_id", supplier_id);
                startActivity(intent6);
                break;

        }
    }

    private boolean network() {

        if (Utils.isNetworkAvailable(UserMeQianbaoActivity.this) == 0) {
            ToastUtil.show(UserMeQianbaoActivity.this, "请连接网络");
            return false;
        }
        return true;
    }

}
