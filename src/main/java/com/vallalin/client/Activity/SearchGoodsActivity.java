/*
 * Shows a search box and a grid of hot-search words fetched from the server, and opens
 * SearchGoodsListActivity with whatever keyword is typed or tapped. onCreate reads the login key
 * and the current supplier id from preferences, shows a loading dialog, builds the views and then
 * posts the hot-search request. The response handler dismisses the dialog and refills the grid
 * adapter. Three inputs lead to goSearch, which rejects empty input: the keyboard's search action,
 * the search text and a tapped grid word. A static instance reference lets later screens close
 * this one while it sits under them.
 */
package com.vallalin.client.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.HotSearchModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索：输入关键字或点热门搜索，打开 SearchGoodsListActivity
 */
public class SearchGoodsActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = SearchGoodsActivity.class.getSimpleName();
    /**
     * Finished by GoodsInfoActivity and SearchGoodsListActivity when they go to the cart.
     */
    public static SearchGoodsActivity instance = null;
    private Context context;
    private EditText et_search;
    private GridView gv_hotsearch;
    private QuickAdapter<String> hotAdapter;
    /**
     * Read once in onCreate; both are empty strings when nothing is stored, and both are sent
     * as-is in the hot-search form.
     */
    private String key, supplier_id;
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_search);
        context = this;
        instance = this;
        // Two different preference files are read: the login key lives in UserInfo and the
        // supplier id in ShopInfo.
        key = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", "");
        SharedPreferences sp = getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sp.getString("supplier_id", "");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
        // The dialog is shown before the request is queued and dismissed in both the success and
        // the error listener, so it closes whichever way the one request ends.
        customDialog.show();
        getHotSearchUsecase();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        gv_hotsearch = (GridView) findViewById(R.id.gv_hotsearch);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action lets the editor handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed so that input made only of spaces counts as empty in goSearch.
                    goSearch(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // The adapter starts empty; its items arrive only from the hot-search response.
        hotAdapter = new QuickAdapter<String>(this, R.layout.item_screens_hotsearch) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_hotword, item);
            }
        };
        gv_hotsearch.setAdapter(hotAdapter);
        gv_hotsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = (String) parent.getItemAtPosition(position);
                // The tapped word is also copied into the box, so the field shows it when the user
                // comes back from the results.
                et_search.setText(word);
                goSearch(word);
            }
        });

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge closes the screen; touching that edge and crossing the
        // close threshold each give one 20 ms buzz.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_search:
                goSearch(et_search.getText().toString().trim());
                break;
        }
    }

    /**
     * This screen stays open under the result list; the list finishes it through instance when it
     * goes to the cart.
     */
    private void goSearch(String keywords) {
        // Empty after trimming means a toast is shown and no screen is opened.
        if (keywords.length() == 0) {
            ToastUtil.show(context, "请输入搜索内容");
            return;
        }
        Intent intent = new Intent(context, SearchGoodsListActivity.class);
        intent.putExtra("keywords", keywords);
        startActivity(intent);
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A pattern of {0, ms} with repeat index -1 means start at once, vibrate for ms
        // milliseconds and do not repeat; for example, 20 gives a single 20 ms pulse.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still refers to this object, so destroying an older copy does not
        // wipe the reference a newer copy set in its onCreate.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 热门搜索
     */
    private void getHotSearchUsecase() {
        // A new request queue is created for each call of this method.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/hotsearch";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                customDialog.dismiss();
                try {
                    // The reply is read as an object with code, msg and data; code "0" fills the
                    // grid, and any other code shows msg as a toast.
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        HotSearchModel hotSearchModel = new Gson().fromJson(data.toString(), HotSearchModel.class);
                        // The adapter is cleared before it is filled, so a null hotsearch list
                        // leaves an empty grid rather than the previous words.
                        hotAdapter.clear();
                        if (hotSearchModel.getHotsearch() != null) {
                            hotAdapter.addAll(hotSearchModel.getHotsearch());
                        }
                    } else {
                        ToastUtil.show(context, "" + msg);
                    }
                } catch (Exception e) {
                    // Any parse failure is only logged, including a missing code or msg field; the
                    // grid keeps whatever it held at that point.
                    Log.e(TAG, "解析失败", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customDialog.dismiss();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is an MD5 of three parts: the endpoint path without its slash
                // ("goods/hotsearch" gives "goodshotsearch"), the current short date string and a
                // fixed suffix. It changes whenever that date string changes.
                map.put("apitoken", MD5Util.string2MD5("goodshotsearch" + stringDateShort + "YOUR_API_SALT"));
                // apifrom joins the app tag with the device's OS release, brand and model from
                // ConfigValue, separated by hyphens.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", "" + supplier_id);
                map.put("key", "" + key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
