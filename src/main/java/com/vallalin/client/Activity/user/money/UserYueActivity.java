/*
 * Shows the balance total passed in through the intent, together with a list of balance-change
 * records fetched from the user/surpluslist endpoint. onCreate reads key and getUser_money from
 * the intent, and initView binds the views and the row adapter. initDate then shows the loading
 * dialog and posts the request if a network is available. Each request builds its own Volley
 * queue, and both listeners stop it after the single reply. On success, processData fills the
 * adapter and switches between the list and the empty placeholder. A left-edge swipe-back gesture
 * is enabled, with a short vibration on edge touch and when the threshold is passed.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserYueModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserYueActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserYueActivity.class.getSimpleName();
    private RelativeLayout rl_titlebar;
    private ImageView back;
    private TextView title, tv_yuezongnum;
    private ListView listview;
    private RelativeLayout rl_nocolectshow;
    private String key;
    private String getUser_money;
    private Context context;
    private CustomDialog customDialog;
    private QuickAdapter<UserYueModel> quickAdapter;
    private List<UserYueModel> userYueModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useryue);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // On API 19 and above, the translucent status flag is ORed into the existing window
            // flags, so other flags set on the window are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context=this;
        customDialog = new CustomDialog(this, "加载中..",
                R.style.CustomDialog);
        // getStringExtra returns null when the extra is absent.
        key = getIntent().getStringExtra("key");
        getUser_money = getIntent().getStringExtra("getUser_money");
        initView();
        initDate();
    }

    private void initDate() {
        if (network()) {
            customDialog.show();
            getYueDetialListUsecase();
        }
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));

        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        title.setText("余额");
        title.setTextColor(getResources().getColor(R.color.white));
        tv_yuezongnum = (TextView) findViewById(R.id.tv_yuezongnum);
        listview = (ListView) findViewById(R.id.listview);
        rl_nocolectshow = (RelativeLayout) findViewById(R.id.rl_nocolectshow);

        findViewById(R.id.fl_Left).setOnClickListener(this);

        // The total comes from the intent, not from the fetched list, so loading the list never
        // changes it.
        tv_yuezongnum.setText("￥" + getUser_money);

        quickAdapter = new QuickAdapter<UserYueModel>(context, R.layout.item_useryueinfo) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserYueModel item) {
                helper.setText(R.id.tv_detail, "" + item.getChange_desc());
                String user_money = item.getUser_money();
                // Only positive amounts get a "+" prefix. For example, "12.5" shows "+12.5", while
                // "-3" and "0" show unchanged. A non-numeric amount makes Double.valueOf throw
                // NumberFormatException.
                Double aDouble = Double.valueOf(user_money);
                if (aDouble > 0) {
                    helper.setText(R.id.tv_useyue, "+" + item.getUser_money());
                } else {
                    helper.setText(R.id.tv_useyue, "" + item.getUser_money());
                }
                // change_time is parsed with Long.valueOf, so a non-numeric value throws, and then
                // formatted with the given pattern.
                String s = TimeUtils.formatData("yyyy-MM-dd HH:mm:ss", Long.valueOf(item.getChange_time()));
                helper.setText(R.id.tv_data, s);
                int position = helper.getPosition();
                // Hides the divider under the last row only. With three records, position 2 hides
                // it. This relies on processData assigning userYueModels before the adapter is
                // filled.
                if (position == userYueModels.size() - 1) {
                    helper.setVisible(R.id.viewshow, false);
                } else {
                    helper.setVisible(R.id.viewshow, true);
                }
            }
        };
        listview.setAdapter(quickAdapter);
        //手势滑动返回
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Tracks only the left edge for the swipe-back gesture.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Gives a 20 ms pulse when the gesture starts and again when it crosses the
                // threshold.
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left area is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
        }
    }


    /**
     * @param milliseconds 震动的时长，单位是毫秒
     */
    private void vibrate(final long milliseconds) {
        final Vibrator vib = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        // The pattern starts at once and vibrates for the given number of milliseconds. A repeat
        // index of -1 plays it a single time.
        long[] pattern = {0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    private boolean network() {
        boolean flag;
        // A return value of 0 from Utils.isNetworkAvailable means offline. In that case a toast is
        // shown, and initDate neither shows the dialog nor sends the request.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    private void getYueDetialListUsecase() {
        // A new queue is made for every call and held only by the listeners below, which stop it
        // once the reply or error arrives.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "user/surpluslist";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The queue is stopped first, because this request is its only job.
                mRequestQueue.stop();
                Logger.json(s);
                Log.e(TAG, "" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Every branch dismisses the loading dialog. Code "0" loads the data array,
                    // and any other code shows the server message.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processData(nwArray.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown while parsing or binding in processData. In
                    // that case the user gets a failure toast and the dialog is closed.
                    Log.e(TAG, "请求失败", e);
                    customDialog.dismiss();
                    ToastUtil.show(context, "请求失败");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRequestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                // On a network error only the dialog is closed. The list keeps what it showed
                // before.
                customDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Signs with the endpoint name "usersurpluslist" and a date read at request time.
                map.put("apitoken", MD5Util.string2MD5("usersurpluslist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        mRequestQueue.add(mStringRequest);
    }

    private void processData(String response) {
        Gson gson = new Gson();
        // Replaces the list that convert reads for its last-row check. An empty "[]" array yields
        // an empty list.
        userYueModels = gson.fromJson(response, new TypeToken<List<UserYueModel>>() {
        }.getType());
        // The adapter is cleared first, so a repeat load does not append duplicate rows.
        quickAdapter.clear();
        quickAdapter.addAll(userYueModels);
        //判断空不
        if (userYueModels.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }
    }
}
