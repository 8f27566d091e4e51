/*
 * Builds the account tab of the main tab activity: a scrolling page with a header image that
 * stretches when pulled down at the top, wallet totals, order-status badges and links to account
 * screens. Each resume reloads login state from the "UserInfo", "ShopInfo" and "GoCartTag"
 * preferences. When a key and a user number are present, it posts to the user-info endpoint; the
 * parsed model fills the views and is written back into those preferences, where later clicks read
 * it as a fallback. A server code of -220 clears the stored login and re-runs onResume to show the
 * logged-out state. All taps go through one click handler, and phone and chat support first pass
 * through runtime permission requests whose results return to onRequestPermissionsResult.
 */
package com.vallalin.client.Fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.order.GoodsOrderMagageActivity;
import com.vallalin.client.Activity.user.UserInfomationActivity;
import com.vallalin.client.Activity.user.UserYaoshiActivity;
import com.vallalin.client.Activity.user.UserYaoshiStateShowActivity;
import com.vallalin.client.Activity.user.me.AboutActivity;
import com.vallalin.client.Activity.user.me.AfterCenterActivity;
import com.vallalin.client.Activity.user.me.SettingActivity;
import com.vallalin.client.Activity.user.me.UserSafetyActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaoActivity;
import com.vallalin.client.Activity.user.money.UserQiangkuanActivity;
import com.vallalin.client.Activity.user.money.UserTuiYajingActivity;
import com.vallalin.client.Activity.user.money.UserTuikuanActivity;
import com.vallalin.client.Activity.user.money.UserYueActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.MQGlideImageLoader4;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.CircleImageView;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for every tappable view. Its fields hold views looked up
 * once in initView, plus login and shop values that are refreshed on each onResume.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private static final java.lang.String TAG = MeFragment.class.getSimpleName();
    private LinearLayout ll_meqianbao;
    private ImageView iv_meheadbck;
    private ScrollView scollview;
    /**
     * Finger Y recorded when a pull begins while the scroll view is at the top; the header's
     * stretch is measured from this point.
     */
    private float mFirstPosition = 0;
    /**
     * Filled once in initView; widthPixels is both the header's resting width and the base of its
     * half-width height.
     */
    private DisplayMetrics metric;
    /**
     * True while a pull-to-stretch drag is in progress. It is set on the first qualifying move and
     * cleared on ACTION_UP.
     */
    private Boolean mScaling = false;
    private LayoutInflater inflater;
    /**
     * Inflated on the first onCreateView and kept afterwards, so a recreated view returns the same
     * tree and initView runs only once.
     */
    private View meLayout;
    private CircleImageView iv_head_icon;
    private ImageView iv_settingmore;//设置
    private ImageView iv_messages;  //消息
    private TextView tv_tologin; //登录
    private RelativeLayout rl_gotumendian; //跳转到我的门店使用信息
    private TextView tv_usermendnm; //我的门店
    private LinearLayout ll_yue; //余额
    private TextView tv_yuezongnum; //余额总数
    private LinearLayout ll_tuikuan; //退款
    private TextView tv_tuikuannum; //退款总数
    private LinearLayout ll_qiangkuan; //挂账欠款
    private TextView tv_qiangkuannum; //挂账欠款
    private LinearLayout ll_daizhifu; //待支付
    private TextView tag_daizhifunum; //待支付
    private LinearLayout ll_daifahuo; //待发货
    private TextView tag_daifahuonum; //待发货
    private LinearLayout ll_daishouhuo; //待收货
    private TextView tag_daishouhuonum; //待收货
    private LinearLayout ll_alldingdan; //全部订单
    private LinearLayout ll_yaoshi; //药事保管协议
    private LinearLayout ll_tuiyajing; //退押金
    private LinearLayout ll_xinping; //心评
    private LinearLayout ll_aftersales; //售后中心
    private LinearLayout ll_usersafety; //安全中心
    private LinearLayout ll_onphone; //在线电话客服
    private LinearLayout ll_online; //在线客服
    private LinearLayout ll_about; //关于
    private MainTabActivity mactivity;
    /**
     * Login key read from "UserInfo" on each resume. Null or empty counts as logged out. It is
     * sent with both requests and passed to several screens.
     */
    private String key;
    private String user_rank;
    private String userid;
    private String is_mp;
    /**
     * Overwritten on every resume and may become null there. Shown as the login label and used as
     * the chat client name.
     */
    private String usernumber = "";
    /**
     * Read from "ShopInfo" on resume and sent with the user-info request. A successful refresh
     * stores a new value that takes effect at the next resume.
     */
    private String supplier_id;
    /**
     * Fixed shop name sent to the support chat as client info.
     */
    private String supplier_name = "示例商城";
    /**
     * Unread-message count from the last user-info response; forwarded to the message screen.
     */
    private int message_num;
    private TextView message_numtag;
    /**
     * Stays null until the first successful user-info response. Several click branches fall back
     * to cached preference values while it is null.
     */
    private UserInfoModel userInfoModel;
    /**
     * Phone number held while the CALL_PHONE request is pending, so the permission callback can
     * dial it; reset after every result.
     */
    private String pendingCallPhone;
    /**
     * 0 until an avatar URL has been loaded once. After that, later refreshes do not reload the
     * head image while this fragment instance lives.
     */
    private int loadheadurlTag = 0;
    /**
     * Cross-screen flag read from the "GoCartTag" preferences; only the value "3" triggers
     * anything here.
     */
    private String gocartTag;
    /**
     * Glide options for the avatar: fit center, with the default head image shown while loading
     * and on error.
     */
    RequestOptions options = new RequestOptions()
            .fitCenter()
            .placeholder(R.drawable.img_headdefault)
            .error(R.drawable.img_headdefault);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Only the first call inflates and wires the views; later calls return the retained tree.
        if (meLayout == null) {
            meLayout = inflater.inflate(R.layout.fragment_me, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) meLayout.getParent();
        }
        return meLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login and shop values are read fresh on every resume, so changes made on the login or
        // logout screens appear as soon as this tab is shown again. The key defaults to null and
        // the rank to "0".
        SharedPreferences sharedPreferencesShopinfo = this.getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sharedPreferencesShopinfo.getString("supplier_id", "");
        SharedPreferences sharedPrefs = this.getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = sharedPrefs.getString("key", null);
        user_rank = sharedPrefs.getString("user_rank", "0");
        userid = sharedPrefs.getString("userid", null);
        is_mp = sharedPrefs.getString("is_mp", null);
        usernumber = sharedPrefs.getString("usernumber", null);

        SharedPreferences sharedPrefsgotag = this.getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
        gocartTag = sharedPrefsgotag.getString("gocartTag", null);
        // The GoCartTag flag is acted on only when logged in and only for the value "3". It is
        // reset to "0" and committed before MainTabActivity.selectCartTab runs, so the next resume does
        // not repeat it.
        if (gocartTag != null && key != null) {
            if (gocartTag.equals("3")) {
                //得到SharedPreferences.Editor对象
                SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("gocartTag", "0");
                editor.commit();
                // The current tab index is only logged; the cart tab is then selected by index 3.
                int num=MainTabActivity.currentTab;
                Log.e(TAG,""+num);
                MainTabActivity.selectCartTab(3);
            }
        }
        // Both the key and the user number must exist to count as logged in. In that case the
        // number replaces the login prompt, the label stops reacting to taps, and the server data
        // is refreshed.
        if (key != null && usernumber != null) {
            tv_tologin.setText("" + usernumber);
            tv_tologin.setClickable(false);
            // Without a network connection no request is made, and the values from the previous
            // refresh stay on screen.
            if (network()) {
                getUserInfoUsecase();
            }
        } else {
            // Logged-out state: the label becomes a tappable login prompt and the store line asks
            // the user to log in.
            tv_tologin.setText("登录/注册");
            tv_tologin.setClickable(true);
            tv_usermendnm.setText("请登录");
        }
    }

    private void initView() {
        // The display metrics must be read before the header is sized below and before the touch
        // listener computes stretch sizes.
        metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The cast requires the host to be MainTabActivity; processUserInfoData uses it to update
        // the tab bar's cart count.
        mactivity = (MainTabActivity) getActivity();
        iv_head_icon = (CircleImageView) meLayout.findViewById(R.id.iv_head_icon);
        scollview = (ScrollView) meLayout.findViewById(R.id.scollview);
        iv_meheadbck = (ImageView) meLayout.findViewById(R.id.iv_meheadbck);
        iv_settingmore = (ImageView) meLayout.findViewById(R.id.iv_settingmore);
        iv_messages = (ImageView) meLayout.findViewById(R.id.iv_messages);
        message_numtag = (TextView) meLayout.findViewById(R.id.message_numtag);
        tv_tologin = (TextView) meLayout.findViewById(R.id.tv_tologin);
        rl_gotumendian = (RelativeLayout) meLayout.findViewById(R.id.rl_gotumendian);
        tv_usermendnm = (TextView) meLayout.findViewById(R.id.tv_usermendnm);
        ll_yue = (LinearLayout) meLayout.findViewById(R.id.ll_yue);
        tv_yuezongnum = (TextView) meLayout.findViewById(R.id.tv_yuezongnum);
        ll_tuikuan = (LinearLayout) meLayout.findViewById(R.id.ll_tuikuan);
        tv_tuikuannum = (TextView) meLayout.findViewById(R.id.tv_tuikuannum);
        ll_qiangkuan = (LinearLayout) meLayout.findViewById(R.id.ll_qiangkuan);
        tv_qiangkuannum = (TextView) meLayout.findViewById(R.id.tv_qiangkuannum);
        ll_meqianbao = (LinearLayout) meLayout.findViewById(R.id.ll_meqianbao);
        ll_daizhifu = (LinearLayout) meLayout.findViewById(R.id.ll_daizhifu);
        tag_daizhifunum = (TextView) meLayout.findViewById(R.id.tag_daizhifunum);
        ll_daifahuo = (LinearLayout) meLayout.findViewById(R.id.ll_daifahuo);
        tag_daifahuonum = (TextView) meLayout.findViewById(R.id.tag_daifahuonum);
        ll_daishouhuo = (LinearLayout) meLayout.findViewById(R.id.ll_daishouhuo);
        tag_daishouhuonum = (TextView) meLayout.findViewById(R.id.tag_daishouhuonum);
        ll_alldingdan = (LinearLayout) meLayout.findViewById(R.id.ll_alldingdan);
        ll_yaoshi = (LinearLayout) meLayout.findViewById(R.id.ll_yaoshi);
        ll_tuiyajing = (LinearLayout) meLayout.findViewById(R.id.ll_tuiyajing);
        ll_xinping = (LinearLayout) meLayout.findViewById(R.id.ll_xinping);
        ll_aftersales = (LinearLayout) meLayout.findViewById(R.id.ll_aftersales);
        ll_usersafety = (LinearLayout) meLayout.findViewById(R.id.ll_usersafety);
        ll_onphone = (LinearLayout) meLayout.findViewById(R.id.ll_onphone);
        ll_online = (LinearLayout) meLayout.findViewById(R.id.ll_online);
        ll_about = (LinearLayout) meLayout.findViewById(R.id.ll_about);
        // Resting header size is full screen width by half of it, in integer arithmetic; for
        // example, 1080 px wide gives 1080 by 540.
        ViewGroup.LayoutParams lp = iv_meheadbck.getLayoutParams();
        lp.width = metric.widthPixels;
        lp.height = metric.widthPixels * 8 / 16;
        iv_meheadbck.setLayoutParams(lp);
        // Pulling down while the scroll view sits at the top enlarges the header instead of
        // scrolling; releasing animates it back.
        scollview.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is the header's own LayoutParams object; it is changed in place and
                // reapplied.
                final ViewGroup.LayoutParams lp = iv_meheadbck.getLayoutParams();
                switch (event.getAction()) {
                    // Lifting the finger ends any stretch and starts the 200 ms return to resting
                    // size.
                    case MotionEvent.ACTION_UP:
                        mScaling = false;
                        replyImage();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Until a stretch starts, each move at scroll position 0 resets the start
                        // point to the finger's Y. That move then gives distance 0, which is
                        // enough to set mScaling, and later moves are measured from it. Moves
                        // while scrolled down return false so the list scrolls normally.
                        if (!mScaling) {
                            if (scollview.getScrollY() == 0) {
                                mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                            } else {
                                break;
                            }
                        }
                        // Only 60% of the finger travel is applied. For example, a finger 100 px
                        // below the start point gives 60, so on a 1080 px screen the header
                        // becomes 1140 by 570.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数
                        // A finger above the start point falls through to return false; the header
                        // keeps its last size and the scroll view gets the event.
                        if (distance < 0) { // 当前位置比记录位置要小，正常返回
                            break;
                        }
                        mScaling = true;
                        lp.width = metric.widthPixels + distance;
                        lp.height = (metric.widthPixels + distance) * 8 / 16;
                        iv_meheadbck.setLayoutParams(lp);
                        // Consuming the event stops the ScrollView from scrolling while the header
                        // is being stretched.
                        return true;
                }
                return false;
            }
        });
        iv_settingmore.setOnClickListener(this);
        iv_messages.setOnClickListener(this);
        tv_tologin.setOnClickListener(this);
        rl_gotumendian.setOnClickListener(this);
        ll_yue.setOnClickListener(this);
        ll_tuikuan.setOnClickListener(this);
        ll_qiangkuan.setOnClickListener(this);
        ll_meqianbao.setOnClickListener(this);
        ll_daizhifu.setOnClickListener(this);
        ll_daifahuo.setOnClickListener(this);
        ll_daishouhuo.setOnClickListener(this);
        ll_alldingdan.setOnClickListener(this);
        ll_yaoshi.setOnClickListener(this);
        ll_tuiyajing.setOnClickListener(this);
        ll_xinping.setOnClickListener(this);
        ll_aftersales.setOnClickListener(this);
        ll_usersafety.setOnClickListener(this);
        ll_onphone.setOnClickListener(this);
        ll_online.setOnClickListener(this);
        ll_about.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    public void replyImage() {
        // w and h capture the stretched size at release; newW and newH are the resting full-width
        // and half-width size.
        final ViewGroup.LayoutParams lp = iv_meheadbck.getLayoutParams();
        final float w = iv_meheadbck.getLayoutParams().width;// 图片当前宽度
        final float h = iv_meheadbck.getLayoutParams().height;// 图片当前高度
        final float newW = metric.widthPixels;
        // The half-width height is computed in int arithmetic before conversion to float, matching
        // the sizing in initView.
        final float newH = metric.widthPixels * 8 / 16;
        // The animator runs from 0 to 1. Each frame interpolates linearly from the current size to
        // the resting size; for example, w 1140 and newW 1080 at 0.5 give a width of 1110.
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                iv_meheadbck.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Apart from a few entries, every branch checks for a non-empty key first and otherwise
        // opens the login screen instead.
        switch (v.getId()) {
            case R.id.iv_settingmore://点击跳转到设置
                if (key != null && key.length() > 0) {
                    Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_messages://消息跳转
                if (key != null && key.length() > 0) {
                    Intent intent2 = new Intent(getActivity(), UserInfomationActivity.class);
                    // The message screen receives the key and the unread count from the last
                    // refresh.
                    intent2.putExtra("key", key);
                    intent2.putExtra("message_num", message_num);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.tv_tologin: //登录
                Intent intent3 = new Intent(getActivity(), UserLoginFristActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_gotumendian: //我的门店
                if (key != null && key.length() > 0) {
                    Intent intent4 = new Intent(getActivity(), UserShopManagerActivity.class);
                    // The store screen is opened with gototags "0" and the login key.
                    intent4.putExtra("gototags", "0");
                    intent4.putExtra("key", key);
                    startActivity(intent4);
                } else {
                    Intent intent4 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.ll_yue: //余额
                if (key != null && key.length() > 0) {
                    Intent intent5 = new Intent(getActivity(), UserYueActivity.class);
                    // The balance comes from the loaded model. Otherwise it is the "user_yuemoney"
                    // value cached by the last successful refresh, or "" if none was cached.
                    intent5.putExtra("getUser_money", userInfoModel != null ? userInfoModel.getUser_money() : getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("user_yuemoney", ""));
                    intent5.putExtra("key", key);
                    startActivity(intent5);
                } else {
                    Intent intent5 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent5);
                }
                break;
            case R.id.ll_tuikuan: //退款
                if (key != null && key.length() > 0) {
                    Intent intent6 = new Intent(getActivity(), UserTuikuanActivity.class);
                    intent6.putExtra("key", key);
                    startActivity(intent6);
                } else {
                    Intent intent6 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent6);
                }
                break;
            case R.id.ll_qiangkuan: //挂账欠款
                if (key != null && key.length() > 0) {
                    Intent intent7 = new Intent(getActivity(), UserQiangkuanActivity.class);
                    intent7.putExtra("key", key);
                    startActivity(intent7);
                } else {
                    Intent intent7 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent7);
                }
                break;
            case R.id.ll_meqianbao: //我的钱包
                if (key != null && key.length() > 0) {
                    Intent intent8 = new Intent(getActivity(), UserMeQianbaoActivity.class);
                    intent8.putExtra("key", key);
                    // The wallet screen receives the supplier id read on resume, together with the
                    // balance and arrears from the loaded model.
                    intent8.putExtra("supplier_id", supplier_id);
                    intent8.putExtra("getUser_money", userInfoModel.getUser_money());
                    intent8.putExtra("getArrears", userInfoModel.getArrears());
                    // Usable vouchers are the sum of the bonus, coupon and shipping-coupon counts,
                    // each parsed with Integer.valueOf; for example, "2", "1" and "0" give "3".
                    intent8.putExtra("getAllusejuannum", String.valueOf((Integer.valueOf(userInfoModel.getBonus_num()) + Integer.valueOf(userInfoModel.getCoupon_num()) + Integer.valueOf(userInfoModel.getShipping_coupon_num()))));//全部可用卷的数量
                    startActivity(intent8);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_daizhifu: //待支付
                if (key != null && key.length() > 0) {
                    Intent intent9 = new Intent(getActivity(), GoodsOrderMagageActivity.class);
                    // All four order entries open the same order screen and differ only in the int
                    // "tag" they pass, 0 to 3.
                    intent9.putExtra("tag", 0);
                    startActivity(intent9);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_daifahuo: //待发货
                if (key != null && key.length() > 0) {
                    Intent intent10 = new Intent(getActivity(), GoodsOrderMagageActivity.class);
                    intent10.putExtra("tag", 1);
                    startActivity(intent10);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_daishouhuo: //待收货
                if (key != null && key.length() > 0) {
                    Intent intent11 = new Intent(getActivity(), GoodsOrderMagageActivity.class);
                    intent11.putExtra("tag", 2);
                    startActivity(intent11);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_alldingdan: //全部订单
                if (key != null && key.length() > 0) {
                    Intent intent12 = new Intent(getActivity(), GoodsOrderMagageActivity.class);
                    intent12.putExtra("tag", 3);
                    startActivity(intent12);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_yaoshi: //药事保管协议
                if (key != null && key.length() > 0) {
                    // The store id is the value cached by processUserInfoData. It reads as "" if
                    // no refresh has stored one, or after the -220 path removed it, because
                    // putString with null removes the entry.
                    String getStore_id1 = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("getStore_id", "");
                    if (getStore_id1.equals("")) {
                        ToastUtil.show(getActivity(), "您当前无有效店铺请添加店铺");
                    } else {
                        if (network()) {
                            // The click only starts the sign-state request; which screen opens is
                            // decided in its response callback.
                            getYaoShiXieyiUsecase(getStore_id1);
                        }
                    }
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_tuiyajing: //退押金
                if (key != null && key.length() > 0) {
                    // The deposit-refund screen is opened without any extras.
                    Intent intent14 = new Intent(getActivity(), UserTuiYajingActivity.class);
                    startActivity(intent14);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_xinping: //心评

                break;
            case R.id.ll_aftersales: //售后中心
                // After-sales, About and online chat open whether or not the user is logged in.
                Intent intent19 = new Intent(getActivity(), AfterCenterActivity.class);
                startActivity(intent19);
                break;
            case R.id.ll_usersafety: //安全中心
                if (key != null && key.length() > 0) {
                    // The safety screen receives the key and a mobile number, taken from the model
                    // or else from the cached "usermobile" value.
                    Intent intent16 = new Intent(getActivity(), UserSafetyActivity.class);
                    intent16.putExtra("key", key);
                    intent16.putExtra("getMobile", userInfoModel != null ? userInfoModel.getMobile() : getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("usermobile", ""));
                    startActivity(intent16);
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_onphone: //在线电话客服
                if (key != null && key.length() > 0) {
                    // The support number comes from the loaded model, or from the
                    // "getCustomer_tel" value cached by the last refresh.
                    String phoneurl = "" + (userInfoModel != null ? userInfoModel.getCustomer_tel() : getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("getCustomer_tel", ""));
                    getcallPhonepermission(phoneurl + "");
                } else {
                    Intent intent8 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ll_online: //在线客服(在线客服美洽)
                // The chat SDK is given a Glide-based image loader before the chat screen is
                // opened. The chat itself may wait for the storage permission result.
                MQImage.setImageLoader(new MQGlideImageLoader4());
                conversationWrapper();
                break;
            case R.id.ll_about: //关于
                Intent intent20 = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent20);
                break;
            default:
                break;
        }
    }

    /**
     * Reports a connection unless Utils.isNetworkAvailable returns 0. Both network requests are
     * gated on it.
     */
    private boolean network() {
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            return false;
        }
        return true;
    }

    /***
     * 会员中心-个人用户信息接口
     */
    private void getUserInfoUsecase() {
        // Each call builds a new Volley queue, stopped once the answer is in; the request runs on it asynchronously.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The user-info endpoint is posted to with the form parameters built in getParams.
        String url = ConfigValue.API_URL + "user/userinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            // The body is expected to be JSON with "code", "msg" and, on "0", a
                            // "data" object. The data object is re-serialized and handed to
                            // processUserInfoData; a missing field throws and is caught below.
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processUserInfoData(data.toString());
                            } else if (!code.equals("0")) {
                                // Any non-zero code shows the server message as a toast.
                                ToastUtil.show(getActivity(), "" + msg);
                                // On code -220 every login-related preference is removed through
                                // putString with null, user_rank is reset to "0" and init_data is
                                // set to "1". onResume then runs again, finds no key, and switches
                                // the page to the logged-out labels without sending another
                                // request.
                                if (code.equals("-220")) {
                                    SharedPreferences userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edits = userinfo.edit();
                                    edits.putString("key", null);
                                    edits.putString("userid", null);
                                    edits.putString("is_mp", null);
                                    edits.putString("usernumber", null);
                                    edits.putString("is_reg", null);
                                    edits.putString("usermobile", null);
                                    edits.putString("user_rank", "0");
                                    edits.putString("init_data", "1");
                                    edits.putString("getFree_money", null);
                                    edits.putString("getStore_name", null);
                                    edits.putString("getStore_address", null);
                                    edits.putString("getStore_id", null);
                                    edits.putString("getIs_storelng", null);
                                    edits.putString("getis_fw", null);
                                    edits.putString("getmax_num", null);
                                    edits.putString("user_yuemoney", null);
                                    edits.putString("for_payment_type", null);
                                    edits.commit();
                                    onResume();
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "数据处理失败", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a transport or HTTP error the queue is stopped as well, and the page
                        // keeps its previous values.
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("useruserinfo" + stringDateShort + "YOUR_API_SALT")); //模块名+方法名+日期+密钥
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // The key and supplier_id come from the fields as onResume last set them.
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /***
     * 解析用户信息处理中心的接口
     */
    private void processUserInfoData(String response) {
        // Gson maps the data object onto UserInfoModel; the getters below read from the model it
        // builds.
        Gson gson = new Gson();
        userInfoModel = gson.fromJson(response, UserInfoModel.class);
        //修改底部标题得数量
        mactivity.updateFive(userInfoModel.getCart_num());
        // The avatar is loaded only for a non-empty URL and only once; loadheadurlTag blocks
        // reloads on later refreshes.
        if (!userInfoModel.getHeadimgurl().equals("") && loadheadurlTag == 0) {
            Glide.with(getActivity())
                    .load(userInfoModel.getHeadimgurl())
                    .apply(options)
                    .into(iv_head_icon);
            loadheadurlTag = 1;
        }
        // An empty store name shows a no-store message instead.
        if (!userInfoModel.getStore_name().equals("")) {
            tv_usermendnm.setText("" + userInfoModel.getStore_name());
        } else {
            tv_usermendnm.setText("无可用门店");
        }
        // The three wallet amounts are shown as the server's strings with a currency sign in
        // front.
        tv_yuezongnum.setText("￥" + userInfoModel.getUser_money());
        tv_tuikuannum.setText("￥" + userInfoModel.getRefund());
        tv_qiangkuannum.setText("￥" + userInfoModel.getArrears());
        // The order badges follow one rule: a count of zero hides the badge, and any other value
        // shows it with that number.
        if (userInfoModel.getAwait_pay() == 0) {
            tag_daizhifunum.setVisibility(View.GONE);
        } else {
            tag_daizhifunum.setVisibility(View.VISIBLE);
            tag_daizhifunum.setText("" + userInfoModel.getAwait_pay());
        }
        if (userInfoModel.getAwait_ship() == 0) {
            tag_daifahuonum.setVisibility(View.GONE);
        } else {
            tag_daifahuonum.setVisibility(View.VISIBLE);
            tag_daifahuonum.setText("" + userInfoModel.getAwait_ship());
        }
        if (userInfoModel.getAwait_receipt() == 0) {
            tag_daishouhuonum.setVisibility(View.GONE);
        } else {
            tag_daishouhuonum.setVisibility(View.VISIBLE);
            tag_daishouhuonum.setText("" + userInfoModel.getAwait_receipt());
        }
        // The unread count is kept for the message screen. Its badge only toggles visibility and
        // shows no number; a negative value leaves the visibility unchanged.
        message_num = userInfoModel.getMessage_num();
        if (message_num == 0) {
            message_numtag.setVisibility(View.GONE);
        } else if (message_num > 0) {
            message_numtag.setVisibility(View.VISIBLE);
        }
        String mobile = userInfoModel.getMobile();
        // The fresh values are cached in "UserInfo". The click handlers fall back to the balance,
        // mobile, customer phone and store id stored here while no model is loaded. user_rank is
        // written back as onResume read it.
        SharedPreferences userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = userinfo.edit();
        edits.putString("usermobile", mobile);
        edits.putString("user_rank", user_rank);
        edits.putString("getFree_money", userInfoModel.getFree_money());
        edits.putString("getStore_name", userInfoModel.getStore_name());
        edits.putString("getStore_address", userInfoModel.getStore_address());
        edits.putString("getStore_id", userInfoModel.getStore_id());
        edits.putString("getIs_storelng", userInfoModel.getIs_storelng()); //是否有药
        edits.putString("getis_fw", userInfoModel.getIs_fw());//是否允许服务操作
        edits.putString("getmax_num", userInfoModel.getMax_num());//商品最大限购量
        edits.putString("user_yuemoney", userInfoModel.getUser_money());//用户余额
        edits.putString("for_payment_type", userInfoModel.getFor_payment_type());//是否允许连续下单
        edits.putString("getCustomer_tel", userInfoModel.getCustomer_tel());//电话
        edits.commit();

        // The supplier id is saved to "ShopInfo"; onResume reads it back on the next resume and
        // sends it with the next refresh.
        SharedPreferences shopinfo = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shopinfo.edit();
        edit.putString("supplier_id", userInfoModel.getSupplier_id()); //商家id
        edit.commit();
    }

    /***
     * 会员-查询当前协议签约状态
     */
    private void getYaoShiXieyiUsecase(String getStore_id1) {
        // Asks the sign-state endpoint about the given store and opens a screen in the callback.
        // Status "0" opens the signing screen with the title and URL, and any other status opens
        // the status screen.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "user/eleckey";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // Only code "0" carries a data object; any other code shows the server
                            // message as a toast.
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                //status为0时未签约
                                String t_title = data.getString("t_title");
                                data.getString("t_desc");

                                String t_url = data.getString("t_url");
                                String t_status = data.getString("status");
                                //判断
                                if (t_status.equals("0")) {
                                    Intent intent13 = new Intent(getActivity(), UserYaoshiActivity.class);
                                    intent13.putExtra("key", key);
                                    intent13.putExtra("store_id", getStore_id1);
                                    intent13.putExtra("t_title", t_title);
                                    intent13.putExtra("t_url", t_url);
                                    startActivity(intent13);
                                } else if (!t_status.equals("0")) {
                                    Intent intent13 = new Intent(getActivity(), UserYaoshiStateShowActivity.class);
                                    intent13.putExtra("key", key);
                                    intent13.putExtra("store_id", getStore_id1);
                                    startActivity(intent13);
                                }
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "数据处理失败", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is built the same way as in the user-info request, with this
                // endpoint's module and method name in front.
                map.put("apitoken", MD5Util.string2MD5("usereleckey" + stringDateShort + "YOUR_API_SALT")); //模块名+方法名+日期+密钥
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // getStore_id1 is the store id captured from the click, the same value passed to
                // the opened screens.
                map.put("store_id", getStore_id1);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //=========================请求电话权限==========================

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * With CALL_PHONE already granted, the number is dialed at once. Otherwise the outcome depends
     * on the rationale check below.
     */
    private void getcallPhonepermission(String getphone) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the app settings page opens instead of asking again.
            // Otherwise the permission is requested, and the call is placed once it is granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", this.getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // The number is stored because the permission answer arrives later in
                // onRequestPermissionsResult, not here.
                pendingCallPhone = getphone;
                // Fragment.requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult with request code 1.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            callPhone(getphone);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Two request codes share this callback: 2 for storage, which the chat needs, and 1 for
        // the phone call.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty result array is treated the same as a denial; a denied storage request
                // shows the chat SDK's no-permission message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversationWrapper();
                } else {
                    MQUtils.show(getActivity(), R.string.mq_sdcard_no_permission);
                }
                break;
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // The stored number is dialed only if the permission was granted and a number is
                // still pending.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCallPhone != null) {
                    callPhone(pendingCallPhone);
                }
                // The pending number is cleared after every outcome, so a later grant cannot dial
                // an old number.
                pendingCallPhone = null;
                break;
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which is why CALL_PHONE
     * is required first; the number goes into a "tel:" URI.
     */
    private void callPhone(String getphone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + getphone));
        startActivity(intent);  //开始真实调用
    }

    //=====================美洽客服部分=========================

    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

    /**
     * Chat opens only with WRITE_EXTERNAL_STORAGE granted. Otherwise it is requested with code 2,
     * and a grant in onRequestPermissionsResult calls this method again, which then opens the
     * chat.
     */
    private void conversationWrapper() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }

    private void conversation() {
        // The client info shown to support staff holds the user number, the mobile from the model
        // ("" while none is loaded) and the fixed shop name. The SDK's intent builder then creates
        // the chat intent from it.
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", usernumber);
        clientInfo.put("tel", "" + (userInfoModel != null ? userInfoModel.getMobile() : ""));
        clientInfo.put("店铺名", "" + supplier_name);
        Intent intent = new MQIntentBuilder(getActivity()).setClientInfo(clientInfo).build();
        startActivity(intent);
    }

}
