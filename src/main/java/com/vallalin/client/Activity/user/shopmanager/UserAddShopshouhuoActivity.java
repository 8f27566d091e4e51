/*
 * Lists the consignees of one store, fetched from the server, and lets the user add, edit, delete
 * or choose the default one. Add and edit open UserAddShopshouhuoaddActivity with extras. Delete
 * and set-default first ask for confirmation in a full-screen popup. Loading runs as onPostResume
 * → initdata → getAddressListUsecase → processData, which refills the adapter; the delete and
 * set-default responses call initdata again to reload. All requests share one lazily created
 * Volley queue, stopped in onDestroy, and each posts key, store_number and an apitoken built from
 * the endpoint name and the current short date.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.vallalin.client.Model.UserShopMenDianModel;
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

public class UserAddShopshouhuoActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Static handle to the live screen so other code can reach it; onDestroy clears it only while
     * it still points at this object, so a newer instance is not wiped by an older one being
     * destroyed.
     */
    public static UserAddShopshouhuoActivity instance = null;
    private static final String TAG = UserAddShopshouhuoActivity.class.getSimpleName();
    private CustomDialog customDialog;
    private TextView title;
    private Context context;
    private TextView ensure;
    private RelativeLayout rl_nocolectshow;
    /**
     * Kept as fields so the confirm and cancel listeners can dismiss them: popupWindow1 is the
     * delete confirmation and popupWindow2 the set-default confirmation, each rebuilt on every
     * call.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private ListView listView;
    private ImageView back;
    private QuickAdapter<UserShopMenDianModel> quickAdapter;
    /**
     * Replaced wholesale by each successful list load; never edited in place.
     */
    private List<UserShopMenDianModel> addressmodels;
    /**
     * Both come from the launching intent, are null if the extra is absent, and are forwarded to
     * every request and to the add/edit screen.
     */
    private String key;
    private String store_numberid;
    /**
     * Created on first use by getRequestQueue and released in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usershophouhuo);
        context = this;
        instance = this;
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        // One loading dialog reused for every list load: initdata shows it, and the list response
        // or error dismisses it.
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        // No data is requested here; the first load happens in onPostResume, which runs right
        // after the first onResume as well.
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatchers so queued requests are not processed after
            // the screen is gone; nulling the field makes any later getRequestQueue call build a
            // fresh queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context so the queue does not keep this activity alive.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("收货人管理");
        ensure = (TextView) findViewById(R.id.ensure);
        rl_nocolectshow = (RelativeLayout) findViewById(R.id.rl_nocolectshow);
        ensure.setVisibility(View.VISIBLE);
        ensure.setText("添加");
        listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        // Binds one consignee row: name and phone text, delete and edit actions, and a checkbox
        // showing the default flag.
        quickAdapter = new QuickAdapter<UserShopMenDianModel>(context, R.layout.item_usershopshouhuo) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserShopMenDianModel item) {
                helper.setText(R.id.txtName, item.getConsignee_name());
                helper.setText(R.id.txtPhone, item.getConsignee_tel());
                helper.setOnClickListener(R.id.txtDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is not immediate; the id is passed to a confirmation popup that
                        // sends the request.
                        showDeleteConsigneePopuwindow(item.getConsignee_id());
                    }
                });
                helper.setOnClickListener(R.id.txtEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itEdit = new Intent(context, UserAddShopshouhuoaddActivity.class);
                        itEdit.putExtra("key", key);
                        // edit_tag "1" puts the form in edit mode, and the current id, name, phone
                        // and default flag are sent so it can prefill them.
                        itEdit.putExtra("edit_tag", "1");
                        itEdit.putExtra("store_numberid", store_numberid);
                        itEdit.putExtra("getconsignee_id", item.getConsignee_id());
                        itEdit.putExtra("getconsignee_name", item.getConsignee_name());
                        itEdit.putExtra("getconsignee_tel", item.getConsignee_tel());
                        itEdit.putExtra("getis_default", item.getIs_default());
                        startActivity(itEdit);
                    }
                });
                helper.setOnClickListener(R.id.checkBox, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                final CheckBox checkBox = helper.getView(R.id.checkBox);
                boolean isCheck = false;
                // Only "1" checks the box; "0" and any other value leave it unchecked.
                if (item.getIs_default().equals("1")) {
                    isCheck = true;
                } else if (item.getIs_default().equals("0")) {
                    isCheck = false;
                }
                checkBox.setChecked(isCheck);
                // Tapping an unchecked box toggles it on screen before anything is sent, then asks
                // whether to make this consignee the default.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showPop(item.getConsignee_id());
                    }
                });
                // The default row's box cannot be tapped, so the current default cannot be cleared
                // from this list.
                if (isCheck) {
                    checkBox.setClickable(false);
                }
            }
        };

        listView.setAdapter(quickAdapter);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Swipe-to-go-back is tracked only from the left edge; touching the edge and passing the
        // close threshold each give a 20 ms vibration.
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


    private void initdata() {
        // Without a network only a toast is shown, and the list keeps its previous rows.
        if (network()) {
            customDialog.show();
            getAddressListUsecase();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs every time the screen comes back to the front, including after the add/edit screen
        // closes, so saved changes show up in the list.
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent(context, UserAddShopshouhuoaddActivity.class);
                intent.putExtra("key", key);
                // edit_tag "0" opens the form in add mode, with no consignee fields passed.
                intent.putExtra("edit_tag", "0");
                intent.putExtra("store_numberid", store_numberid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation for making consignee id the default; it shares its layout with the delete popup
     * but sets its own prompt text.
     */
    private void showPop(final String id) {
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_deleteraddress, null);
        popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow2.setAnimationStyle(R.style.popupAnimation);
        popupWindow2.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow2.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域
        // A background drawable is set together with focusable and outside-touchable so that
        // touches outside the content and the back key can dismiss the popup.
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.showAtLocation(listView, Gravity.CENTER, 0, 0);

        final TextView txt_groupname = (TextView) popupView.findViewById(R.id.txt_groupname);
        final TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
        final TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
        txt_groupname.setText("确实设置为默认地址？");
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (network()) {
                    // Without a network the request is skipped but the popup still closes.
                    getSetAddressIsdefaultUsecase(id);
                }
                popupWindow2.dismiss();
            }
        });
        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reloads the list so the checkbox the user just toggled goes back to the
                // state the server reports.
                initdata();
                popupWindow2.dismiss();
            }
        });
    }

    /**
     * Confirmation for deleting consignee id; the layout's own prompt text is left unchanged.
     */
    private void showDeleteConsigneePopuwindow(final String id) {
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_deleteraddress, null);
        popupWindow1 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow1.setAnimationStyle(R.style.popupAnimation);
        popupWindow1.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow1.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.showAtLocation(listView, Gravity.CENTER, 0, 0);

        final TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
        final TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (network()) {
                    getDeleteAddressUsecase(id);
                }
                popupWindow1.dismiss();
            }
        });
        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; nothing on the list was changed, so no reload is
                // needed.
                popupWindow1.dismiss();
            }
        });
    }

    /**
     * Network
     * 检查当前网络是否可用
     */
    private boolean network() {
        // Utils.isNetworkAvailable returns an int, and 0 is the only value treated as offline; any
        // other value counts as connected.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        } else {
            return true;
        }
    }

    private void vibrate(long id) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern {0, id} means wait 0 ms, then vibrate for id ms; vibrate(20) gives one 20 ms
        // buzz, and repeat index -1 plays it once.
        long[] pattern = new long[]{0, id};        // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, -1);
    }


    /**
     * 获取收货人地址列表
     */
    private void getAddressListUsecase() {

        // Posts key and store_number to store/addresslist and hands the "data" array to
        // processData.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/addresslist";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //格式化打印json
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // A code of "0" means success; any other code shows the server's msg. A
                    // missing "code", "msg" or "data" throws JSONException, which the catch block
                    // turns into a failure toast.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processData(nwArray.toString());
                        customDialog.dismiss();
                    } else if (!(code.equals("0"))) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "解析失败", ex);
                    customDialog.dismiss();
                    ToastUtil.show(context, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the dialog is closed; the rows already shown stay as
                // they are.
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint name, the current short date and a fixed
                // constant, so it changes from day to day and differs for each endpoint.
                map.put("apitoken", MD5Util.string2MD5("storeaddresslist" + stringDateShort + "API_SECRET_PLACEHOLDER"));
                // apifrom reports the app version string together with the device's OS release,
                // brand and model taken from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Gson turns the JSON array into the model list. An empty array shows the "nothing here"
     * layout, and the adapter is cleared before refilling so old rows never stay behind.
     */
    private void processData(String response) {
        Gson gson = new Gson();
        //解析json数组
        addressmodels = gson.fromJson(response, new TypeToken<List<UserShopMenDianModel>>() {
        }.getType());
        if (addressmodels.size() == 0) {
            rl_nocolectshow.setVisibility(View.VISIBLE);
        } else {
            rl_nocolectshow.setVisibility(View.GONE);
        }
        quickAdapter.clear();
        quickAdapter.addAll(addressmodels);

    }

    /**
     * 设置默认地址方法
     */
    private void getSetAddressIsdefaultUsecase(final String id) {

        // Posts consignee_id to store/addrdefault to mark it as the store's default consignee.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/addrdefault";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //格式化打印json
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    _joResult.getString("msg");
                    // Both success and failure reload the list, so the checkboxes always match the
                    // server after a reply.
                    if (code.equals("0")) {
                        ToastUtil.show(context, "设置成功");
                        initdata();
                    } else if (!(code.equals("0"))) {
                        ToastUtil.show(context, "设置默认地址失败");
                        initdata();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "解析失败", ex);
                    ToastUtil.show(context, "设置默认地址失败");
                    initdata();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is only logged and no reload follows.
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("storeaddrdefault" + stringDateShort + "API_SECRET_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("consignee_id", id);
                map.put("store_number", store_numberid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 删除地址方法
     */
    private void getDeleteAddressUsecase(final String id) {

        // Posts consignee_id to store/deladdress to remove that consignee from the store.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "store/deladdress";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //格式化打印json
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    _joResult.getString("msg");
                    if (code.equals("0")) {
                        ToastUtil.show(context, "删除地址成功");
                        // Only a successful delete reloads the list; a failed one leaves the shown
                        // rows untouched.
                        initdata();
                    } else if (!(code.equals("0"))) {
                        ToastUtil.show(context, "删除地址失败");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "解析失败", ex);
                    ToastUtil.show(context, "删除地址失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Same token scheme as the other requests, with "storedeladdress" as the endpoint
                // name.
                map.put("apitoken", MD5Util.string2MD5("storedeladdress" + stringDateShort + "API_SECRET_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("consignee_id", id);
                map.put("store_number", store_numberid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
