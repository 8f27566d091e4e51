/*
 * Shows a full-screen entry ad image for a three-second countdown and then opens MainTabActivity.
 * The image link comes from the "ad_codeimg" extra set by WelcomeActivity and is loaded with
 * Glide, which falls back to a local drawable. A main-thread Handler ticks once per second and
 * updates the countdown text through getCount, which navigates when the count reaches zero.
 * Tapping the image saves go_otherwaytag "1"; the skip area and the timeout save "0"; all three
 * stop the ticks and finish.
 */
package com.vallalin.client.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.R;

public class WelcomeAdposterActivity extends Activity {
    private static final  String TAG = WelcomeAdposterActivity.class.getSimpleName();
    private View view;
    private Animation animation;
    private TextView tv_miao;
    /**
     * Seconds left. Starting at 3, ticks at 1 s and 2 s show "2" and "1", and the tick at 3 s
     * reaches 0 and navigates.
     */
    private int count = 3;
    private LinearLayout ll_goHome;
    private ImageView iv_gotootherway;
    private String ad_codeimg;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick schedules the next one while count is above 0. Every exit path and onDestroy call
            // removeMessages(0) to end the loop. The text animation replays only while count is
            // above 0.
            if(msg.what==0){
                // getCount runs first, so the decrement and any navigation at zero happen before
                // the handler decides whether to reschedule; at 0 the text shows "0" and no
                // further tick is queued.
                tv_miao.setText(""+getCount());
                if(count>0){
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                if(count>0){
                    animation.reset();
                    tv_miao.startAnimation(animation);
                }
                Log.e("TAG","1111AAAAAAA");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.activity_welcomeadposter, null);
        setContentView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = localLayoutParams.flags | 67108864;
        }

        // The string passed by WelcomeActivity; while it loads, or if loading fails, the img_mian
        // drawable is shown instead.
        ad_codeimg = getIntent().getStringExtra("ad_codeimg");

        //初始化view的各控件
        initView();
    }

    /**
     * 初始化view的各控件
     */
    private void initView() {
        iv_gotootherway = (ImageView) findViewById(R.id.iv_gotootherway);

        RequestOptions options=new RequestOptions()
                .placeholder(R.drawable.img_mian)
                .error(R.drawable.img_mian);

        Glide.with(this).load(ad_codeimg).apply(options).into(iv_gotootherway);

        ll_goHome = (LinearLayout) findViewById(R.id.ll_goHome);
        tv_miao = (TextView) findViewById(R.id.tv_miao);

        animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
        // Queues the first tick one second after setup; each later tick is queued by
        // handleMessage.
        handler.sendEmptyMessageDelayed(0, 1000);

        iv_gotootherway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences shopping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
                SharedPreferences.Editor shopeditor = shopping.edit();
                // "1" records that the user tapped the ad image; the skip area and the timeout
                // write "0" instead.
                shopeditor.putString("go_otherwaytag", "1");
                shopeditor.commit();

                Intent intent = new Intent(WelcomeAdposterActivity.this, MainTabActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right1, R.anim.out_to_left1);

                // Removes the pending tick so getCount cannot run again after leaving, which could
                // otherwise reach zero and start MainTabActivity a second time.
                handler.removeMessages(0);
                finish();
            }
        });

        ll_goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SharedPreferences shopping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
                SharedPreferences.Editor shopeditor = shopping.edit();
                shopeditor.putString("go_otherwaytag", "0");
                shopeditor.commit();

                Intent intent = new Intent(WelcomeAdposterActivity.this, MainTabActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right1, R.anim.out_to_left1);

                handler.removeMessages(0);
                finish();
            }
        });
    }

    /**
     * Decrements before the check. Example: 1 becomes 0, so the method saves "0", opens
     * MainTabActivity, removes pending ticks, finishes, and returns 0 to handleMessage.
     */
    private int getCount(){
        count--;
        if(count==0){

            SharedPreferences shopping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
            SharedPreferences.Editor shopeditor = shopping.edit();
            shopeditor.putString("go_otherwaytag", "0");
            shopeditor.commit();

            Intent intent = new Intent(WelcomeAdposterActivity.this, MainTabActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right1, R.anim.out_to_left1);
            handler.removeMessages(0);
            finish();
        }
        return count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TAG","onDestroy========");

        // Any tick still queued is dropped, so the handler does not update views after the
        // activity is destroyed.
        handler.removeMessages(0);
    }

    private void into() {
        animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        view.startAnimation(animation);
    }

}
