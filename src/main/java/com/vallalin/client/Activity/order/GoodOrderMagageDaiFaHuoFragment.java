/*
 * A fragment that lists orders of type "2" page by page and labels every row "待发货". Pulling down
 * reloads page 0. Scrolling to the footer row asks for the next page. Each request posts to the
 * order list endpoint. The JSON reply is parsed into GoodsOrderManagerModel objects and either
 * replaces or extends the accumulated list. `page` is the shared cursor: the refresh, resume and
 * scroll handlers set it, `getParams` reads it, and `resetLoadState` rolls it back when a load
 * fails.
 */
package com.vallalin.client.Activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Adapter.OrderListGoodslistRecycleerAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.GoodsOrderManagerModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.HorizongtalRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待发货
 */
public class GoodOrderMagageDaiFaHuoFragment extends Fragment {
    private static final String TAG = GoodOrderMagageDaiFaHuoFragment.class.getSimpleName();
    private View goodordermagagedaifahuoLayout;
    private  String key;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private  String stringDateShort;
    /**
     * Zero-based page index sent with each request; 0 means the list is rebuilt, anything higher
     * means the results are appended.
     */
    private int page=0;
    private ListView lv_listview;
    /**
     * Index of the last row on screen, footer included, updated on every scroll callback.
     */
    private int lastVisibleItem = 0;
    private QuickAdapter<GoodsOrderManagerModel> daifahuoAdapter;
    /**
     * Holds only the most recently fetched page; the scroll listener reads it, so an empty page
     * stops further load-more requests.
     */
    private List<GoodsOrderManagerModel> goodsOrderManagerModels;
    /**
     * Every row fetched since the last page-0 load; the adapter is refilled from this list.
     */
    private ArrayList<GoodsOrderManagerModel> goodsOrderManagerModelsss=new ArrayList<>();
    private View footerView;
    /**
     * Created lazily on the first request and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and initEvent run once
        // per fragment instance and the same layout is returned afterwards.
        if (goodordermagagedaifahuoLayout == null) {
            goodordermagagedaifahuoLayout = inflater.inflate(R.layout.fragment_goodordermagagedaifahuo, null);
            initView();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) goodordermagagedaifahuoLayout.getParent();
        }
        return goodordermagagedaifahuoLayout;
    }

    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the first page.
                page=0;
                initDate();
            }
        } );
    }

    private void initDate() {
        if (network()){
            getOrderDaiFahuoListUsecase();
        } else {
            resetLoadState();
        }

    }

    /**
     * Shared failure path: clears both loading indicators and, if a load-more was in flight,
     * undoes its page increment so the next scroll asks for the same page again.
     */
    private void resetLoadState() {
        mySwipeRefreshLayout.setRefreshing( false );
        footerView.setVisibility(View.GONE);
        if (page > 0) {
            page = page - 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming, for example after returning from the order detail screen, discards any loaded
        // pages and reloads page 0.
        page=0;
        initDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private void initView() {
        // The user key comes from the "UserInfo" preferences and is null when none has been
        // stored; it is sent as the "key" parameter.
        key = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", null);
        stringDateShort = TimeUtils.getStringDateShort();
        mySwipeRefreshLayout = (SwipeRefreshLayout)goodordermagagedaifahuoLayout. findViewById( R.id.id_swipe_ly );
        lv_listview= (ListView) goodordermagagedaifahuoLayout.findViewById( R.id.lv_listview );
        footerView = View.inflate(getActivity(), R.layout.footer_layoutsss, null);
        // The footer is added before setAdapter, which ListView requires on older API levels.
        lv_listview.addFooterView(footerView);
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int newState) {
                // With the footer attached, its row index equals the adapter count. With 10 orders
                // the footer is row 10, so first visible 5 plus 6 visible rows gives 5+6-1 = 10,
                // which matches and triggers page+1.
                if (lastVisibleItem == daifahuoAdapter.getCount() && newState == SCROLL_STATE_IDLE
                        && goodsOrderManagerModels != null && !goodsOrderManagerModels.isEmpty()) {
                    footerView.setVisibility(View.VISIBLE);
                    page = page + 1;
                    initDate();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at the top, so it does
                // not fire while the list is scrolled down.
                if (firstVisibleItem==0){
                    mySwipeRefreshLayout.setEnabled(true);
                }else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                lastVisibleItem=firstVisibleItem+visibleItemCount-1;
            }
        });
        // Each bind builds a fresh horizontal goods strip for the order; tapping a goods image or
        // the detail text opens MyGoodsOrderInfoActivity with the order's id.
        daifahuoAdapter = new QuickAdapter<GoodsOrderManagerModel>( getActivity(),R.layout.item_myordermanager ) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GoodsOrderManagerModel item) {
                HorizongtalRecyclerView rv_goodslistListView=helper.getView(R.id.rv_goodslistListView);
                rv_goodslistListView.setLayoutManager( new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
                OrderListGoodslistRecycleerAdapter orderListGoodslistRecycleerAdapter=new OrderListGoodslistRecycleerAdapter();
                orderListGoodslistRecycleerAdapter.setContent(getActivity());
                List<GoodsOrderManagerModel.GoodsOrderlistBean> goodsOrderBean = item.getGoods();
                orderListGoodslistRecycleerAdapter.setData(goodsOrderBean);
                rv_goodslistListView.setAdapter(orderListGoodslistRecycleerAdapter);
                orderListGoodslistRecycleerAdapter.setOnOrderGoodsRecyclerView( new OrderListGoodslistRecycleerAdapter.OnOrderGoodsRecyclerView() {
                    @Override
                    public void onClick(int postion) {
                        Intent intent=new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                        intent.putExtra( "order_id",item.getOrder_id() );
                        startActivity( intent );
                    }
                } );
                //店名
                helper.setText(R.id.tv_shopname,""+item.getReferer());
                //商品件数
                helper.setText(R.id.tv_size,"共"+item.getGoods().size()+"件商品");
                //实付
                helper.setText(R.id.tv_singlezonge,"实付：￥"+item.getTotal_amount());
                //含押金
                helper.setText(R.id.tv_zyajing,"含押金：￥"+item.getPackage_money());
                //订单状态
                TextView tv_statusname = helper.getView(R.id.tv_statusname);
                tv_statusname.setText("待发货");
                //查看详情
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                tv_gotodo.setText("查看详情");
                LinearLayout datas_show=helper.getView( R.id.datas_show );
                datas_show.setVisibility( View.GONE );
                TextView tv_gotodelect = helper.getView(R.id.tv_gotodelect);
                tv_gotodelect.setVisibility( View.GONE );
                tv_gotodo.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                        intent.putExtra( "order_id",item.getOrder_id() );
                        startActivity( intent );
                    }
                } );

            }
        };
        lv_listview.setAdapter( daifahuoAdapter );
    }

    private boolean network() {
        // Any nonzero result from the network check is treated as connected.
        if (Utils.isNetworkAvailable(getActivity()) != 0){
            return true;
        }else {
            return false;
        }
    }


    private void getOrderDaiFahuoListUsecase() {
        // The date is refreshed per request because it is part of the token built in getParams.
        stringDateShort = TimeUtils.getStringDateShort();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        String url = ConfigValue.API_URL + "order/orderlist";
        StringRequest stringRequest = new StringRequest( Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String ss) {
                Logger.json(ss);
                Log.e(TAG, "待发货" + "============"  +  ss.toString() + "");
                try {
                    JSONObject jsonResult = new JSONObject(ss);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    // The server signals success with code "0"; any other code shows its msg as a
                    // toast.
                    if (code.equals("0")) {
                        JSONArray dataArray = jsonResult.getJSONArray("data");
                        processOrderDaizhifuListData(dataArray.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show( getActivity(),msg+"");
                        mySwipeRefreshLayout.setRefreshing( false );
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Malformed JSON, a missing code or msg field, or a non-array data field all
                    // end here and are handled like a network failure.
                    resetLoadState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                resetLoadState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is the MD5 of the endpoint name, today's date string and a fixed
                // suffix, so it changes daily.
                map.put("apitoken", MD5Util.string2MD5("orderorderlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // Type 2 is the only order filter sent here; the status label in convert is fixed
                // to match it.
                map.put("type", "2");
                map.put("page", String.valueOf(page));
                // The page size is 10; it has to stay in step with how the server counts the page
                // values.
                map.put("limit", "10");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderDaizhifuListData(String s) {
        Gson gson = new Gson();
        // goodsOrderManagerModels is replaced rather than merged, so it always reflects only the
        // last reply.
        goodsOrderManagerModels = gson.fromJson(s, new TypeToken<List<GoodsOrderManagerModel>>() {}.getType());
        // Load-more path: the new page is appended and the adapter is refilled from the full list.
        // For example, 10 rows on page 0 plus 4 on page 1 gives 14 rows.
        if (page>0){
            goodsOrderManagerModelsss.addAll( goodsOrderManagerModels );
            daifahuoAdapter.clear();
            daifahuoAdapter.addAll( goodsOrderManagerModelsss );
            daifahuoAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        }else {
            // Refresh path: earlier pages are dropped before the new first page is added, so a
            // pull-down cannot produce duplicate orders.
            if (page==0){
                if (goodsOrderManagerModelsss.size()>0){
                    goodsOrderManagerModelsss.clear();
                }
                goodsOrderManagerModelsss.addAll( goodsOrderManagerModels );
                daifahuoAdapter.clear();
                daifahuoAdapter.addAll( goodsOrderManagerModelsss );
                // Only the refresh path stops the spinner; the load-more path hides the footer
                // instead.
                mySwipeRefreshLayout.setRefreshing( false );
            }
        }
    }

}
