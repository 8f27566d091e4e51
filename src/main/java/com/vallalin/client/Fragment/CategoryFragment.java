/*
 * Shows the goods catalogue for one shop, with top tabs for the big categories, a left list of
 * subcategories for the selected tab, and an expandable goods list loaded 20 at a time. onResume
 * reads the shop id, the login key and flags that other screens set in ConfigValue, and decides
 * whether to reload the category tree. Loading the tree builds the tabs. Selecting a tab fills the
 * left list, picks its first subcategory and fetches page 0. Scrolling to the end fetches further
 * pages. Cart changes made through the adapter's callbacks go to the server, and each success
 * reloads the cart list into the adapter and the host's badge. The filter fields cat_id0,
 * act_type0, act_typeshow, choose_sort and page are shared by every entry point and are read when
 * a goods request is sent.
 */
package com.vallalin.client.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SearchGoodsActivity;
import com.vallalin.client.Activity.user.UserInfomationActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Adapter.CategoryExGoodsListAdapter;
import com.vallalin.client.Adapter.CategoryTabAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.CategoryGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.GoodsClassifyTreeModel;
import com.vallalin.client.Model.UserInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//商品分类
public class CategoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated only on the first onCreateView and kept afterwards, so the views and their
     * listeners are built once for each fragment instance and reused when the view is created
     * again.
     */
    private View meLayout;
    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = CategoryFragment.class.getSimpleName();
    private LayoutInflater inflater;  //布局加载器
    /**
     * The host cast to MainTabActivity. It receives the cart count through updateTwo and is handed
     * to the goods adapter, so initView throws ClassCastException under any other host.
     */
    private MainTabActivity mactivity;//MainTabActivity Activity
    /**
     * ll_goodsallqu is the view dimmed behind the sort popup. ll_shuaixuanshow is the filter bar,
     * shown only while the current subcategory's act_type is "0".
     */
    private LinearLayout ll_goodsallqu, ll_shuaixuanshow;
    private TabLayout mTabLayout; //大分类
    /**
     * Its groups are the goods in goodsBeanlistsss. Group and child clicks both open the goods
     * detail screen.
     */
    private AnimatedExpandableListView my_ExpandListView;   //商品大列表
    private EasyPopup mWeiboPop;
    private ProgressBar rg_bar; //加载进度条
    private TextView rg_text; //正在加载
    private RelativeLayout ll_Search;//点击整个搜索框，跳到搜索界面
    private ImageView iv_Message;  //消息
    private TextView message_numtag;  //消息是否有未读的标识
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Shows the list's end status: a spinner with loading text, a prompt to move on to the next
     * subcategory, or a no-more-goods note.
     */
    private View footerView;//添加的ListView底下脚布局
    private View view_tag;    //添加到购物车动画起始点
    private RelativeLayout tv_nogoods; //无商品数据

    private ListView lv_destination_tabs;
    private CategoryTabAdapter tabAdapter;
    private CategoryExGoodsListAdapter categoryExGoodsListAdapter;
    /**
     * Replaced by each category tree response. It is indexed by tab position, or by bigPosition
     * while goload_tag is 1, so it must be loaded before any tab exists.
     */
    private List<GoodsClassifyTreeModel> goodsClassifyTreeModels1;     //大分类
    //每个大分类里面包括一串小分类
    private List<GoodsClassifyTreeModel.ChildBean> childClassModles = new ArrayList<>();
    private CustomDialog customDialog;//弹窗
    /**
     * Stays 0 until the first tree load is started from onResume, then becomes 1. After that,
     * onResume only refreshes the adapter unless ConfigValue.CATEGORY_SHUAXINTAG requests a full
     * reload.
     */
    private int showTag = 0;                //防止第一次初始化的时候加载了两次数据
    /**
     * Tab index to select after a tree load, or when another screen leaves a position in
     * ConfigValue.CATEGORY_CHOOSEPOSITION.
     */
    private int bigPosition = 0;    //初始化时选中的大分类位置
    /**
     * Read from the "GoCartTag" preferences. It is null when nothing has been stored.
     */
    private String gocartTag;

    /****商品列表*****/
    private CategoryGoodsListModel goodsGoodsListModel;//商品列表
    /**
     * Holds only the goods of the last page received. The accumulated list is goodsBeanlistsss.
     */
    private List<CategoryGoodsListModel.ListBean> goodsBeanlist;
    /**
     * Zero-based page number sent to goods/goodslist. A response while page is 0 replaces the
     * shown list, and a response while page is above 0 is appended to it.
     */
    private int page = 0;
    /**
     * Index of the last row visible on screen, set in onScroll. It counts the flat rows, including
     * expanded children and the footer.
     */
    private int lastVisibleItem = 0;
    /**
     * The list the adapter displays, handed over once through setData. Appends to it only need
     * notifyDataSetChanged, while page 0 clears and refills it.
     */
    private ArrayList<CategoryGoodsListModel.ListBean> goodsBeanlistsss = new ArrayList<>();
    /**
     * Index of the last row of the whole list, which is totalItemCount minus one and includes the
     * footer. When it equals lastVisibleItem, the end of the list is on screen.
     */
    private int scrolltotalItemCount = 0;
    private TextView tv_cuxiao;
    private TextView tv_chuoospeixu;
    /**
     * Login key from the "UserInfo" preferences. An empty value means logged out, which blocks
     * cart actions and sends the message button to the login screen.
     */
    private String key = "";
    private UserInfoModel userInfoModel;
    /**
     * Unread message count from user/userinfo. It is passed to the message screen and decides
     * whether the badge shows.
     */
    private int message_num;
    /**
     * Shop id from the "ShopInfo" preferences. It is sent with every request and is empty when no
     * shop is stored.
     */
    private String supplier_id;
    /**
     * The same instance is given to the adapter through setCartData. processCartgoodsListData
     * refills it in place.
     */
    private List<GoodsBean> cartgoodslists = new ArrayList<>();

    /**
     * cat_id0 and act_type0 are the current goods filter sent to goods/goodslist. The click
     * handler writes "1" for promotion and "0" for all.
     */
    private String cat_id0 = "0";
    private String act_type0 = "0";
    /**
     * While it is 1, getGoodsListUsecase leaves the sort parameter out of the request.
     */
    private int act_typeshow = 0; //为1时隐藏排序选择
    /**
     * Toggle state of the promotion button, flipping between 0 and 1. It is reset to 0 whenever a
     * subcategory with act_type "0" becomes current.
     */
    private int cuxiaoflag0 = 0;
    /**
     * Sort key sent with the goods request: "1", "2" or "3", set by the options in the sort popup.
     */
    private String choose_sort = "1";
    private int leftpositiontag = 0;      //左边选中的小分类位置
    /**
     * 0 until the end-of-subcategory prompt has been shown. At 1, the next empty page moves on to
     * the next subcategory.
     */
    private int leftpositiontaggo = 0;      //滑倒底部是否已经有过一次提示

    /**
     * Set to 1 by onResume when another screen has left a tab position. The next onTabSelected
     * then takes subcategories from bigPosition instead of the tab's own position. Both
     * onTabSelected and recomputeTlOffset1 clear it.
     */
    private int goload_tag=0;

    /**
     * One request queue shared by every request of this screen, stopped with it.
     */
    private RequestQueue mRequestQueue;

    /**
     * Builds the view hierarchy on the first call only and returns the kept view afterwards.
     * initView must run before initEvent, because initEvent uses the refresh layout that initView
     * binds. No data is fetched here; onResume starts the loading.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        inflater = layoutInflater;
        if (meLayout == null) {
            meLayout = inflater.inflate(R.layout.fragment_category, null);
            initView();    //初始化view
            initEvent();   //初始化事件
        } else {
            ViewGroup parent = (ViewGroup)meLayout.getParent();
        }
        return meLayout;
    }


    /**
     * Starts the category tree load only when a network is available. The dialog shown here is
     * dismissed by every outcome of the tree request's handlers.
     */
    private void initClassDate() {
        if (network()) {
            customDialog.show();
            getClassiFytreeUsecase();
        }
    }

    /**
     * Binds the views and installs every list, tab, adapter and click listener. The tab listener
     * can be set before tabAdapter exists, because no tab is added until a tree response arrives.
     */
    private void initView() {
        customDialog = new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);
        mactivity = (MainTabActivity) getActivity();
        ll_Search = (RelativeLayout)meLayout.findViewById(R.id.ll_Search);
        iv_Message = (ImageView)meLayout.findViewById(R.id.iv_Message);
        message_numtag = (TextView)meLayout.findViewById(R.id.message_numtag);
        mTabLayout = (TabLayout)meLayout.findViewById(R.id.tl_tab);
        view_tag = meLayout.findViewById(R.id.view_tag);
        ll_goodsallqu = (LinearLayout)meLayout.findViewById(R.id.ll_goodsallqu);
        ll_shuaixuanshow = (LinearLayout)meLayout.findViewById(R.id.ll_shuaixuanshow);
        tv_cuxiao = (TextView)meLayout.findViewById(R.id.tv_cuxiao);
        tv_chuoospeixu = (TextView)meLayout.findViewById(R.id.tv_chuoospeixu);

        /*------------------------------大分类ListView布局-------------------------------------*/

        // 添加Tab选择监听
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Fills the left list from a tree entry, makes its first subcategory current and
            // fetches page 0 of its goods. This relies on the entry having at least one child,
            // because index 0 is read.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (goload_tag==1){
                    // Example: another screen leaves position 2, so onResume sets bigPosition to 2
                    // and goload_tag to 1. The children of entry 2 are then used whatever tab
                    // fired, and the flag is consumed.
                    List<GoodsClassifyTreeModel.ChildBean> childClass1 = goodsClassifyTreeModels1.get(bigPosition).getChild();
                    goload_tag=0;
                    if (childClassModles.size()>0){childClassModles.clear();}
                    childClassModles.addAll(childClass1);
                }else {
                    List<GoodsClassifyTreeModel.ChildBean> childClass1 = goodsClassifyTreeModels1.get(tab.getPosition()).getChild();
                    if (childClassModles.size()>0){childClassModles.clear();}
                    childClassModles.addAll(childClass1);
                }

                // The left selection and the end-of-list prompt state both go back to the first
                // subcategory. The adapter is set again so the list rebinds to the refilled data.
                tabAdapter.setSelection(0);
                leftpositiontag=0;
                leftpositiontaggo=0;
                tabAdapter.setData(childClassModles);
                lv_destination_tabs.setAdapter(tabAdapter);
                tabAdapter.notifyDataSetChanged();

                // The first subcategory's cat_id and act_type become the goods filter.
                cat_id0=childClassModles.get(0).getCat_id();
                act_type0=childClassModles.get(0).getAct_type();
                // act_type "0" shows the filter bar and resets the promotion toggle to off. Any
                // other value hides the bar and sets act_typeshow to 1, so no sort is sent.
                if (act_type0.equals("0")){
                    ll_shuaixuanshow.setVisibility(View.VISIBLE);
                    tv_cuxiao.setTextColor(getResources().getColor(R.color.home_textcolor3));
                    cuxiaoflag0=0;
                    act_typeshow=0;
                }else {
                    ll_shuaixuanshow.setVisibility(View.GONE);
                    act_typeshow=1;
                }

                Log.e(TAG, "11111111111111111======================        " +cat_id0);
                // No network check is made on this path. Every outcome of the goods request's
                // handlers dismisses the dialog.
                customDialog.show();
                // Page 0 makes the response replace the shown goods instead of being appended.
                page=0;
                getGoodsListUsecase();
            }

            // Does nothing, so reselecting the current tab neither reloads nor resets the left
            // list.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lv_destination_tabs = (ListView) meLayout.findViewById(R.id.lv_destination_tabs);
        // Created once and reused for every tab. Its data is replaced through setData on each tab
        // selection.
        tabAdapter = new CategoryTabAdapter();
        tabAdapter.setContent(getActivity());
        // Makes the clicked subcategory current, applies its act_type rules as onTabSelected does,
        // clears the end-of-list prompt, and reloads page 0 when online.
        lv_destination_tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //小分类item点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tabAdapter.setSelection(position);
                tabAdapter.notifyDataSetChanged();
                leftpositiontag=position;
                leftpositiontaggo=0;
                // Indexes childClassModles, which holds the rows the adapter is currently showing.
                cat_id0=childClassModles.get(position).getCat_id();
                act_type0=childClassModles.get(position).getAct_type();
                if (act_type0.equals("0")){
                    ll_shuaixuanshow.setVisibility(View.VISIBLE);
                    tv_cuxiao.setTextColor(getResources().getColor(R.color.home_textcolor3));
                    cuxiaoflag0=0;
                    act_typeshow=0;
                }else {
                    ll_shuaixuanshow.setVisibility(View.GONE);
                    act_typeshow=1;
                }
                if (network()){
                    customDialog.show();
                    page=0;
                    getGoodsListUsecase();
                }

            }
        });


        /*------------------------------  商品列表布局-------------------------------------*/
        mySwipeRefreshLayout = (SwipeRefreshLayout)meLayout.findViewById(R.id.id_swipe_ly);
        // Shown instead of the refresh layout when page 0 comes back empty.
        tv_nogoods = (RelativeLayout)meLayout.findViewById(R.id.tv_nogoods);
        my_ExpandListView = (AnimatedExpandableListView)meLayout
                .findViewById(R.id.my_ExpandListView);//商品展示列表
        my_ExpandListView.setGroupIndicator(null);  //去掉Indicator
        // The footer is added before the list's first setAdapter call, which older platform
        // versions require for footers.
        footerView = View.inflate(getActivity(), R.layout.footer_layout, null);
        rg_bar = (ProgressBar)footerView.findViewById(R.id.rg_bar);
        rg_text = (TextView)footerView.findViewById(R.id.rg_text);
        my_ExpandListView.addFooterView(footerView);
        // Colours that the refresh spinner cycles through while pulling.
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));


        // Detects the list's end to request the next page, and enables pull-to-refresh only while
        // the list sits at the top.
        my_ExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING: //有个惯性滑动
                        break;
                    case SCROLL_STATE_IDLE: //停止时
                        // Example: 20 groups plus the footer give totalItemCount 21, so
                        // scrolltotalItemCount is 20. With firstVisibleItem 12 and 9 rows visible,
                        // lastVisibleItem is 12 + 9 - 1 = 20, so the next page is requested.
                        if (lastVisibleItem == scrolltotalItemCount && scrollState == SCROLL_STATE_IDLE) {
                            rg_bar.setVisibility(View.VISIBLE);
                            rg_text.setVisibility(View.VISIBLE);
                            rg_text.setText("正在加载中...");
                            footerView.setVisibility(View.VISIBLE);
                            if (network()) {
                                // The page is increased before the request. getParams reads page
                                // when Volley builds the body, so the new number is sent.
                                page=page+1;
                                getGoodsListUsecase();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: //手指触摸滑动
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is at the top, so pulling
                // down inside a scrolled list scrolls the list instead of refreshing it.
                if(firstVisibleItem == 0){
                    mySwipeRefreshLayout.setEnabled(true);
                }else{
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // Both values are last indexes, so they match exactly when the final row, the
                // footer, is on screen.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                scrolltotalItemCount = totalItemCount - 1;
            }
        });

        // Opens the goods detail screen with position 0. Returning true consumes the click, so the
        // group neither expands nor collapses.
        my_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // goods_id is turned into a string by concatenation before it is put as an extra.
                Intent intent = new Intent(getActivity(),GoodsInfoActivity.class);
                intent.putExtra("getGoods_id",""+goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition",0);
                startActivity(intent);
                return true;
            }
        });

        // Opens the same detail screen for the group's goods, passing the clicked child position
        // as "getposition".
        my_ExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(),GoodsInfoActivity.class);
                intent.putExtra("getGoods_id",""+goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition",childPosition);
                startActivity(intent);
                return true;
            }
        });

        categoryExGoodsListAdapter = new CategoryExGoodsListAdapter();
        // The adapter gets the host activity, the animation start view and the list it is attached
        // to.
        categoryExGoodsListAdapter.setContent(getActivity(),mactivity,view_tag,my_ExpandListView);
        // When logged out, this only redraws the rows from the current data and shows a login
        // toast. Otherwise currentnum is sent to goods/addcart.
        categoryExGoodsListAdapter.setOnSelectedListenersaddcart(new CategoryExGoodsListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(GoodsBean goodsBean, String getWholesale_id0, String addnum, String currentnum) {
                if (key.equals("")){
                    categoryExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(),"请先登录");}else {
                   Log.e(TAG, "===========     " + currentnum);
                    getAddGoodCartUsecase(getWholesale_id0,addnum,currentnum);
                }
            }
        });
        // When logged in, a num of "-2" removes the item through goods/delcart, and any other num
        // is sent to goods/charnum. When logged out, it redraws and shows a login toast.
        categoryExGoodsListAdapter.setOnSelectedListenersdelcart(new CategoryExGoodsListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(GoodsBean goodsBean, String getWholesale_id0, String num) {
                if (key.equals("")) {
                    categoryExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                }else {
                    if (num.equals("-2")){
                        getDelGoodCartUsecase(getWholesale_id0);
                    }else {
                        getEditGoodCartUsecase(getWholesale_id0, num);
                    }
                }
            }
        });

        // The search box, message icon, promotion toggle and sort label all go to onClick.
        ll_Search.setOnClickListener(this);//点击整个搜索框，跳到搜索界面
        iv_Message.setOnClickListener(this);//点击消息按钮
        tv_cuxiao.setOnClickListener(this);
        tv_chuoospeixu.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh reloads page 0 when online. The spinner is stopped by the page-0 branch of
     * processGoodsListData or by the goods request's failure handlers.
     */
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (network()) {
                    page = 0;
                    getGoodsListUsecase();
                }
            }
        });
    }


    /**
     * Runs on every return to this screen. It rereads the shop id and login key, may switch to the
     * cart tab, then either reloads the category tree, selects a tab requested by another screen,
     * or just refreshes the adapter. Finally it refreshes the cart and user info when logged in,
     * or clears the cart badge otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        // supplier_id is empty when no shop has been stored.
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id =sharedPreferences.getString("supplier_id","");
        Log.e(TAG, "========   "+supplier_id);

        SharedPreferences sharedPreferences3= getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // An empty value means no one is logged in. Every request this screen sends carries the
        // key.
        key=sharedPreferences3.getString("key","");
        /*************从购物车去找**************/
        SharedPreferences sharedPreferences1= getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
        gocartTag=sharedPreferences1.getString("gocartTag",null);
        // gocartTag "3" is acted on only while logged in. It is reset to "0" and committed before
        // MainTabActivity.selectCartTab(3), so it fires once.
        if (gocartTag!=null&&!key.equals("")){
            if (gocartTag.equals("3")){
                SharedPreferences sharedPreferences12= getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit12 = sharedPreferences12.edit();
                edit12.putString("gocartTag","0");
                edit12.commit();
                int currentTab=MainTabActivity.currentTab;
                Log.e(TAG, ""+currentTab);
                MainTabActivity.selectCartTab(3);
            }
        }
        // A value other than -1 in CATEGORY_SHUAXINTAG requests a full reload. Both ConfigValue
        // fields are set back to -1 here. Example: SHUAXINTAG 1 and CHOOSEPOSITION 3 set
        // bigPosition to 3 and reload the tree, and tab 3 is selected once the tabs are built.
        if (ConfigValue.CATEGORY_SHUAXINTAG!=-1){
            ConfigValue.CATEGORY_SHUAXINTAG=-1;
            if (ConfigValue.CATEGORY_CHOOSEPOSITION!=-1) {
                bigPosition = ConfigValue.CATEGORY_CHOOSEPOSITION;
            }else {
                bigPosition = 0;   //初始化时选中的大分类位置
            }
            ConfigValue.CATEGORY_CHOOSEPOSITION =-1;
            showTag = 1;
            // A full reload starts again at the first subcategory with no end-of-list prompt
            // pending.
            leftpositiontag = 0;
            leftpositiontaggo = 0;
            initClassDate();
        }else {
            // A pending tab position without a reload request. goload_tag makes the next
            // onTabSelected use the children at bigPosition.
            if (ConfigValue.CATEGORY_CHOOSEPOSITION!=-1) {
                bigPosition = ConfigValue.CATEGORY_CHOOSEPOSITION;  //初始化时选中的大分类位置
                goload_tag = 1;
            }

            // Only when the tree has already been loaded is the tab selected at once. Selecting it
            // runs onTabSelected, which loads that category's goods.
            if (showTag==1&&ConfigValue.CATEGORY_CHOOSEPOSITION!=-1){
                goload_tag=1;
                ConfigValue.CATEGORY_CHOOSEPOSITION =-1;
                recomputeTlOffset1(bigPosition);
            }

            // The key may have changed while the screen was away, and the adapter's rows depend on
            // it.
            if (showTag == 1) {
                Log.e(TAG, "刷新列表");
                categoryExGoodsListAdapter.setkey(key);
                categoryExGoodsListAdapter.notifyDataSetChanged();
            }
            // On the first resume the tree is loaded. CHOOSEPOSITION is cleared, but bigPosition
            // keeps any value set just above, so the first tab selection after loading still
            // honours it.
            if (showTag==0){
                ConfigValue.CATEGORY_CHOOSEPOSITION =-1;
                showTag = 1;
                initClassDate();
            }
        }
        // Logged out means a cart badge of 0. Logged in triggers fetches of the cart contents and
        // of the user info.
        if (key.equals("")){
            mactivity.updateTwo(0);
        }else {
            getCartgoodlistUsecase();
            getUserInfoUsecase();
        }
        categoryExGoodsListAdapter.setkey(key);
        categoryExGoodsListAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the search box, message icon, promotion toggle and sort label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /******** 搜索框*********/
            case R.id.ll_Search:
                Intent intent = new Intent(getActivity(),SearchGoodsActivity.class);
                intent.putExtra("search",0);
                startActivity(intent);
                break;
            /******** 点击消息*********/
            case R.id.iv_Message:
                // A logged-in user opens the message screen with the key and unread count.
                // Otherwise the login screen opens.
                if (!key.equals("")){
                    Intent intent2 = new Intent(getActivity(),UserInfomationActivity.class);
                    intent2.putExtra("key",key);
                    intent2.putExtra("message_num",message_num);
                    startActivity(intent2);
                }else {
                    Intent intent2 = new Intent(getActivity(),UserLoginFristActivity.class);
                    startActivity(intent2);
                }
                break;
            /******** 促销*********/
            case R.id.tv_cuxiao:
              // Example of the toggle: with flag 0, act_type0 becomes "1", the text is highlighted
              // and the flag turns to 1. The next click sets act_type0 to "0", restores the colour
              // and turns the flag back to 0.
              if (cuxiaoflag0==0){
                  tv_cuxiao.setTextColor(getResources().getColor(R.color.juan_textcolor));
                  act_type0="1";  //促销
                  if (network()){
                      customDialog.show();
                      page=0;
                      getGoodsListUsecase();
                  }
              }else if (cuxiaoflag0==1){
                  tv_cuxiao.setTextColor(getResources().getColor(R.color.home_textcolor3));
                  act_type0="0";//全部
                  if (network()){
                      customDialog.show();
                      page=0;
                      getGoodsListUsecase();
                  }
              }
                // The flag flips even when offline, in which case no request is sent.
                cuxiaoflag0=(cuxiaoflag0+1)%2;
                break;
            /******** 综合排序*********/
            case R.id.tv_chuoospeixu:
                showEasypop();
                break;
        }
    }


    /*--------------------------- 以下是其他方法 ---------------------*/
    //判断网络
    private boolean network() {

        // Utils.isNetworkAvailable returning 0 means no network. Any other value counts as
        // available.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Stops the shared queue's dispatchers so no further requests of this screen are sent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    /**
     * Created lazily on first use from the application context, so the queue keeps no reference to
     * the Activity. Every request in this screen goes through it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return mRequestQueue;
    }

    //大分类
    private void getClassiFytreeUsecase() {
        // POSTs to goods/classifytree. On code "0", the data array is handed to
        // processClassFytressData. Any other code shows msg as a toast. Every branch, including
        // parse and network failures, dismisses the dialog.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "goods/classifytree";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.e("第一第二级分类============");
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processClassFytressData(nwArray.toString());
                                customDialog.dismiss();
                            }
                            else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(),""+msg);
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析失败" + e);
                            customDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The signed string starts with the route, here "goods" + "classifytree", which is
                // the URL path without the slash. It is followed by the short date from TimeUtils
                // and a fixed suffix. Every request below builds its token the same way.
                String s = "goodsclassifytree" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                // Identifies the client to the server with the platform release, brand and model
                // taken from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id",supplier_id);
                map.put("key",key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces the tree and rebuilds the tabs from the category names, then selects bigPosition.
     */
    private void processClassFytressData(String response) {
        Gson gson = new Gson();
        goodsClassifyTreeModels1 = gson.fromJson(response, new TypeToken<List<GoodsClassifyTreeModel>>() {
        }.getType());
        // Clearing first keeps repeated loads from duplicating tabs. Once the layout is empty,
        // adding the first tab selects it, so onTabSelected already runs for tab 0 inside the loop
        // below.
        mTabLayout.removeAllTabs();//先清空tablayout的数据  然后增加长度
        for (int i = 0; i < goodsClassifyTreeModels1.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(goodsClassifyTreeModels1.get(i).getCat_name()));
        }
        // Selects the requested tab and scrolls it into view. When bigPosition is 0 the tab is
        // already selected, and the reselect callback does nothing.
        recomputeTlOffset1(bigPosition);
    }


    /************************************************  下面是商品列表  ****************************************************************************/
    private void getGoodsListUsecase() {
        // POSTs to goods/goodslist with the current filter. On code "0", the data object goes to
        // processGoodsListData. A parse failure also stops the refresh spinner and shows a
        // load-failure toast.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "goods/goodslist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processGoodsListData(data.toString());
                                customDialog.dismiss();
                            }
                            else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(getActivity(),""+msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析失败" + e);
                            customDialog.dismiss();
                            mySwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.show(getActivity(),"加载失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String s = "goodsgoodslist" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id",supplier_id);
                map.put("cat_id",cat_id0);
                map.put("act_type",act_type0);
                // The sort parameter is sent only for subcategories whose act_type is "0".
                if (act_typeshow==0){
                    map.put("sort",choose_sort);
                }
                // page and the filter fields are read here, when Volley builds the body, not when
                // the request is created.
                map.put("page",String.valueOf(page));
                // The page size. The end of a subcategory is detected only when a later page comes
                // back empty.
                map.put("limit","20");
                map.put("key",key);
                return map;
            }
        };
        // Sets a 10-second timeout, no retries and a backoff multiplier of 1, so a request that
        // times out is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Page 0 replaces the shown list and scrolls to the top. A later page is appended. An empty
     * later page either prompts, moves on to the next subcategory, or reports the end.
     */
    private void processGoodsListData(String response) {
        Gson gson = new Gson();
        goodsGoodsListModel = gson.fromJson(response, CategoryGoodsListModel.class);
        goodsBeanlist = goodsGoodsListModel.getList();
        if (page > 0) {
            //加载更多
            if (goodsBeanlist.size() > 0) {
                // Appends to the list instance the adapter already holds, then hides the loading
                // footer.
                goodsBeanlistsss.addAll(goodsBeanlist);
                categoryExGoodsListAdapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
            } else if (goodsBeanlist.size() == 0) {

                // Example with 4 subcategories: at index 1, the first empty page shows the prompt
                // and sets leftpositiontaggo to 1. Scrolling to the end again requests another
                // page; if it is empty too, index 2 becomes current and its page 0 loads. At index
                // 3 only the end message is shown.
                if (leftpositiontag<childClassModles.size()-1){
                    if (leftpositiontaggo==0){
                        footerView.setVisibility(View.VISIBLE);
                        rg_bar.setVisibility(View.GONE);
                        rg_text.setVisibility(View.VISIBLE);
                        rg_text.setText("到底了，上拉跳到下个小分类");
                        leftpositiontaggo=1;
                    }else if (leftpositiontaggo==1){
                        //当前小分类已加载完，直接跳到下一个小分类
                        leftpositiontag=leftpositiontag+1;
                        // Advances the left selection the same way a click on the next row would,
                        // applying that row's act_type rules.
                        tabAdapter.setSelection(leftpositiontag);
                        tabAdapter.notifyDataSetChanged();
                        cat_id0=childClassModles.get(leftpositiontag).getCat_id();
                        act_type0=childClassModles.get(leftpositiontag).getAct_type();
                        if (act_type0.equals("0")){
                            ll_shuaixuanshow.setVisibility(View.VISIBLE);
                            tv_cuxiao.setTextColor(getResources().getColor(R.color.home_textcolor3));
                            cuxiaoflag0=0;
                            act_typeshow=0;
                        }else {
                            ll_shuaixuanshow.setVisibility(View.GONE);
                            act_typeshow=1;
                        }
                        if (network()){
                            customDialog.show();
                            page=0;
                            getGoodsListUsecase();
                        }
                    }
                }else {
                    footerView.setVisibility(View.VISIBLE);
                    rg_bar.setVisibility(View.GONE);
                    rg_text.setVisibility(View.VISIBLE);
                    rg_text.setText("到底了，无更多商品");
                }
            }
        } else if (page == 0) {
            // A fresh first page clears any pending end-of-subcategory prompt.
            leftpositiontaggo=0;
            if (goodsBeanlistsss.size() > 0) {
                goodsBeanlistsss.clear();
            }
            goodsBeanlistsss.addAll(goodsBeanlist);
            // An empty first page swaps the list area for the no-goods view. A non-empty one swaps
            // it back.
            if (goodsBeanlistsss.size()==0){
                mySwipeRefreshLayout.setVisibility(View.GONE);
                tv_nogoods.setVisibility(View.VISIBLE);
            }else {
                mySwipeRefreshLayout.setVisibility(View.VISIBLE);
                tv_nogoods.setVisibility(View.GONE);
            }
            // The adapter gets the current key and cart data before it is set again. Setting it
            // again rebinds the list from scratch.
            categoryExGoodsListAdapter.setkey(key);
            categoryExGoodsListAdapter.setCartData(cartgoodslists);
            categoryExGoodsListAdapter.setData(goodsBeanlistsss);
            my_ExpandListView.setAdapter(categoryExGoodsListAdapter);
            categoryExGoodsListAdapter.notifyDataSetChanged();
            mySwipeRefreshLayout.setRefreshing(false);
            // Returns to the top, since the shown goods belong to a new filter or a refresh.
            my_ExpandListView.setSelection(0);//回到列表顶部
        }
    }

    /*   添加购物车 */
    private void getAddGoodCartUsecase(final String wholesale_id, final String addnum, final String currentnum) {
        // POSTs the wholesale id with currentnum as num. Success reloads the cart, which updates
        // the adapter and the badge. A server error code shows msg and redraws the rows. A parse
        // failure is ignored and leaves the display unchanged.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "goods/addcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();//重新刷新购物车
                            }
                            else if (!code.equals("0")){
                                ToastUtil.show(getActivity(),""+msg);
                                categoryExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String s = "goodsaddcart" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                map.put("supplier_id",supplier_id);
                map.put("wholesale_id",wholesale_id);
                map.put("num",currentnum);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /*   商品加减  */
    private void getEditGoodCartUsecase(final String wholesale_id,final String num) {
        // POSTs num for the wholesale id to goods/charnum. Success reloads the cart. A server
        // error code shows msg and redraws the rows from the current cart data.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "goods/charnum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();//重新刷新购物车
                            }
                            else if (!code.equals("0")){
                                ToastUtil.show(getActivity(),""+msg);
                                categoryExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String s = "goodscharnum" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                map.put("supplier_id",supplier_id);
                map.put("wholesale_id",wholesale_id);
                map.put("num",num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /*   商品移出  */
    private void getDelGoodCartUsecase(final String wholesale_id) {
        // POSTs the wholesale id to goods/delcart. Success reloads the cart. A server error code
        // shows msg and redraws the rows.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "goods/delcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();//重新刷新购物车
                            }
                            else if (!code.equals("0")){
                                ToastUtil.show(getActivity(),""+msg);
                                categoryExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String s = "goodsdelcart" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                map.put("supplier_id",supplier_id);
                map.put("wholesale_id",wholesale_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /******* 获取购物车数据*********/
    private void getCartgoodlistUsecase() {
        // POSTs to goods/cartlist. On code "0", the data object goes to processCartgoodsListData.
        // Other codes show msg as a toast. Failures are only logged.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "goods/cartlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processCartgoodsListData(data.toString());
                            }
                            else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(),""+msg);
                            }
                        } catch (Exception e) {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String s = "goodscartlist" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id",supplier_id);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Pushes the cart count to the host's badge. It then refills the shared cart list in place and
     * hands it to the adapter again so rows redraw with the current quantities.
     */
    private void processCartgoodsListData(String response) {
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModel = gson.fromJson(response, CartGoodsListModel.class);
        mactivity.updateTwo(cartGoodsListModel.getNumber());
        List<GoodsBean> cartgoodslist = cartGoodsListModel.getGoodslist();
        cartgoodslists.clear();
        cartgoodslists.addAll(cartgoodslist);
        categoryExGoodsListAdapter.setCartData(cartgoodslists);
        categoryExGoodsListAdapter.notifyDataSetChanged();
    }


    /**
     * getTabAt returns null for an index outside the tabs, so nothing happens then. Selecting the
     * tab runs onTabSelected, which still sees goload_tag, unless the tab was already selected.
     */
    private void recomputeTlOffset1(int index) {
        if (mTabLayout.getTabAt(index)!=null){
            mTabLayout.getTabAt(index).select();
            // Cleared after select, so a flag set in onResume does not survive when the tab was
            // already selected and onTabSelected did not run.
            goload_tag=0;
            // The estimate is in dp and is multiplied by density to get pixels. Example: index 3
            // gives 204, and 408 px at density 2.0.
            final int width = (int) (getTablayoutOffsetWidth(index) * getActivity().getResources().getDisplayMetrics().density);
            // Posted so the scroll runs after the pending layout pass.
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.smoothScrollTo(width, 0);
                }
            });
        }
    }

    /**
     * Estimates a tab's scroll offset from placeholder strings, not from the real tab titles.
     */
    private int getTablayoutOffsetWidth(int index) {
        // 由于TabView在屏幕上还没measure，这时候里面的TextView的宽度都是0
        // 所以只能通过计算TabView里面的字符串的长度来简单地算出大概的偏移量
        String str = "";
        for (int i = 0; i < index; i++) {
            str += "TAB" + i;
        }
        // Example: for index 3, str is "TAB0TAB1TAB2", 12 characters long, so the result is 12 ×
        // 14 + 3 × 12 = 204. Index 0 gives 0.
        return str.length() * 14 + index * 12;
    }

    private void showEasypop(){
        // A new popup is built on every click. It dims ll_goodsallqu to 0.4 behind itself and
        // closes when touched outside.
        mWeiboPop=new EasyPopup(getActivity())
                .setContentView(R.layout.layout_center_easypop)
                .setAnimationStyle(R.style.WeiboPopAnim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(getResources().getColor(R.color.home_grayscolor))
                .setDimView(ll_goodsallqu)
                .createPopup();
        TextView tv_zonghe=(TextView)mWeiboPop.getView(R.id.tv_zonghe);//综合排序
        TextView tv_xinping=(TextView)mWeiboPop.getView(R.id.tv_xinping);//新品优先
        TextView tv_xiaoliang=(TextView)mWeiboPop.getView(R.id.tv_xiaoliang);//销量优先

        // Each option sets the label and choose_sort ("1", "2" or "3"), reloads page 0 when
        // online, and closes the popup.
        tv_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_chuoospeixu.setText("综合排序");
                choose_sort="1";
                if (network()){
                    customDialog.show();
                    page=0;
                    getGoodsListUsecase();
                }
                mWeiboPop.dismiss();

            }
        });
        tv_xinping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_chuoospeixu.setText("新品优先");
                choose_sort="2";
                if (network()){
                    customDialog.show();
                    page=0;
                    getGoodsListUsecase();
                }
                mWeiboPop.dismiss();
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_chuoospeixu.setText("销量优先");
                choose_sort="3";
                if (network()){
                    customDialog.show();
                    page=0;
                    getGoodsListUsecase();
                }
                mWeiboPop.dismiss();
            }
        });
        mWeiboPop.showAtAnchorView(tv_chuoospeixu,2,4,-40,0);
    }

    //获取用户基本消息
    private void getUserInfoUsecase() {
        // POSTs to user/userinfo. On code "0", the data goes to processUserInfoData. Code "-220"
        // shows msg and logs the user out locally. Other codes only show msg.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/userinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processUserInfoData(data.toString());
                            }
                            else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(),""+msg);
                                if (code.equals("-220")){
                                    SharedPreferences sharedPreferences= getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edits = sharedPreferences.edit();
                                    // Putting null removes the entry from SharedPreferences, so
                                    // the next getString("key", "") in onResume returns an empty
                                    // string.
                                    edits.putString("key",null);
                                    edits.putString("userid",null);
                                    edits.putString("is_mp",null);
                                    edits.putString("usernumber",null);
                                    edits.putString("is_reg",null);
                                    edits.putString("usermobile",null);
                                    // Unlike the other fields, user_rank and init_data are given
                                    // explicit values instead of being removed.
                                    edits.putString("user_rank","0");
                                    edits.putString("init_data","1");
                                    edits.putString("getFree_money",null);
                                    edits.putString("getStore_name",null);
                                    edits.putString("getStore_address",null);
                                    edits.putString("getStore_id",null);
                                    edits.putString("getIs_storelng",null);
                                    edits.putString("getis_fw",null);
                                    edits.putString("getmax_num",null);
                                    edits.putString("user_yuemoney",null);
                                    edits.putString("for_payment_type",null);
                                    edits.commit();
                                    // Called directly so the screen reruns its setup with the
                                    // now-empty key: the badge goes to 0 and the adapter gets the
                                    // empty key.
                                    onResume();
                                }
                            }
                        } catch (Exception e) {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String s = "useruserinfo" + stringDateShort + "YOUR_API_SALT";
                String token = MD5Util.string2MD5(s);
                map.put("apitoken", token);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id",supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Reads the unread count and stores the user's profile and store fields in the "UserInfo"
     * preferences.
     */
    private void processUserInfoData(String response) {
        Gson gson = new Gson();
        userInfoModel = gson.fromJson(response, UserInfoModel.class);
        message_num=userInfoModel.getMessage_num();
        // A count of 0 hides the badge and a positive count shows it. A negative count leaves it
        // as it was.
        if (message_num==0){
            message_numtag.setVisibility(View.GONE);
        }else if (message_num>0){
            message_numtag.setVisibility(View.VISIBLE);
        }
        String mobile=userInfoModel.getMobile();
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("usermobile",mobile);
        edit.putString("user_rank",userInfoModel.getUser_rank());
        edit.putString("getFree_money",userInfoModel.getFree_money());
        edit.putString("getStore_name",userInfoModel.getStore_name());
        edit.putString("getStore_address",userInfoModel.getStore_address());
        edit.putString("getStore_id",userInfoModel.getStore_id());
        edit.putString("getIs_storelng",userInfoModel.getIs_storelng());
        edit.putString("getis_fw",userInfoModel.getIs_fw());
        edit.putString("getmax_num",userInfoModel.getMax_num());
        edit.putString("user_yuemoney",userInfoModel.getUser_money());
        edit.putString("for_payment_type",userInfoModel.getFor_payment_type());
        // commit writes synchronously on the main thread before the method returns.
        edit.commit();
    }


}
