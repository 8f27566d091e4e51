/*
 * Builds a shopping home tab as one pull-to-refresh list. Its header views hold a banner, paged
 * navigation icons, a flipping notice bar, seven louchen image lists, a horizontal jinri strip and
 * several paged goods grids, with a long image list below them. initView inflates and wires every
 * section once per fragment instance. onResume reads the login key and shop id from
 * SharedPreferences and, on the first resume only, calls initData, which queues one Volley POST
 * per section on a single shared RequestQueue. Each response whose code is "0" is parsed with Gson
 * and passed to a process method, which fills that section's adapter or removes its header when
 * is_show is "0". Almost every tap goes through gotoOtherWay, which turns a go_tag and link pair
 * into a web page, tab switch, product, search, topic or phone call; logged-out users are sent to
 * login first.
 */
package com.vallalin.client.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SearchGoodsActivity;
import com.vallalin.client.Activity.SearchGoodsListActivity;
import com.vallalin.client.Activity.SubjectGoodsListTwoAcitiviy;
import com.vallalin.client.Activity.user.UserInfomationActivity;
import com.vallalin.client.Activity.user.me.HomeaddlinkWebviewActivity;
import com.vallalin.client.Activity.user.money.MyRedpacketLingQuActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Adapter.HomeJinriRecycleerAdapter;
import com.vallalin.client.Adapter.MyHomeDanhViewPagerAdapter;
import com.vallalin.client.Adapter.MyHomeDanhanGridViewAdpter;
import com.vallalin.client.Adapter.MyHomeJinPGridViewAdpter;
import com.vallalin.client.Adapter.MyHomeReTeJiaViewAdpter;
import com.vallalin.client.Adapter.MyHomeReXiaoGridViewAdpter;
import com.vallalin.client.Adapter.MyHomeXinPingGridViewAdpter;
import com.vallalin.client.Adapter.MyHomeZheKouViewAdpter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.FirstBaoPingModel;
import com.vallalin.client.Model.FirstBestGoodsModel;
import com.vallalin.client.Model.FirstDaoHangModel;
import com.vallalin.client.Model.FirstGongGaoModel;
import com.vallalin.client.Model.FirstJinPingGoodsModel;
import com.vallalin.client.Model.FirstJinriGoodsModel;
import com.vallalin.client.Model.FirstLouChenModel;
import com.vallalin.client.Model.FirstLunboModel;
import com.vallalin.client.Model.FirstNewGoodsModel;
import com.vallalin.client.Model.FirstReXiaoGoodsModel;
import com.vallalin.client.Model.FirstTeJiaGoodsModel;
import com.vallalin.client.Model.FirstZheKouGoodsModel;
import com.vallalin.client.Model.FirstZhutiModel;
import com.vallalin.client.Model.UserInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.UiTools.ScreenUtils;
import com.vallalin.client.Utils.CustomGridView;
import com.vallalin.client.Utils.GlideHomeImageLoader;
import com.vallalin.client.Utils.GlideRoundTransform;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnBannerClickListener so the banner calls back into OnBannerClick, and
 * View.OnClickListener for the search bar and message icon that initView registers.
 */
public class HomeFragment extends Fragment implements OnBannerClickListener, View.OnClickListener {

    /**
     * Tag for every Log.e call here; it resolves to the simple class name.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Host activity, cast in initView, so the fragment must sit in a MainTabActivity or the cast
     * throws ClassCastException; it receives the cart count through updateOne.
     */
    private MainTabActivity mactivity;
    /**
     * Shop id read from ShopInfo in initView and again on every onResume. It is sent as
     * supplier_id with each section request and with the popup and user-info requests. It is an
     * empty string when never stored.
     */
    private String supplier_id;
    private FirstNewGoodsModel firstNewGoodsModel;
    /**
     * Also read by the convert method of homelistAdapter to size each row by position, so it must
     * be the same list that adapter was filled from.
     */
    private List<FirstBestGoodsModel> firstBestGoodsModels;//最底部列表
    private FirstJinriGoodsModel firstJinriGoodsModel;
    private FirstJinPingGoodsModel firstjingpGoodsModel;
    private FirstReXiaoGoodsModel firstReXiaoGoodsModel;
    private FirstTeJiaGoodsModel firstTeJiaGoodsModel;
    private FirstZheKouGoodsModel firstZheKouGoodsModel;
    private String huiyuantag_ship;
    /**
     * "1" makes the next version-check response with a non-zero code navigate once through
     * gotoOtherWay using the addcome values below; the flag is then reset to "0" both here and in
     * ShopInfo.
     */
    private String go_otherwaytag;
    /**
     * Stored arguments for that one-time gotoOtherWay call, each defaulting to "0" when absent
     * from ShopInfo; they are passed as tag, link, title, cat_name, cat_tag and description, in
     * that order.
     */
    private String addcomego_tag;
    private String addcome_link;
    private String addcomego_urltitle;
    private String addcomego_description;
    private String addcomecat_tag;
    private String addcomecat_name;
    /**
     * Banner image URLs taken from ad_code of each lunbo entry in the same order, so a banner
     * position maps back to an index in firstLunboModel; cleared and rebuilt on every lunbo
     * response.
     */
    List<String> imagelists = new ArrayList<>();
    /**
     * Latest lunbo list; OnBannerClick reads it at tap time, so a newer response changes what an
     * already shown slide opens.
     */
    private List<FirstLunboModel> firstLunboModel;
    /**
     * Inflater kept from onCreateView, reused by processGongGaoData for notice items and by the
     * rows of GridAdapter2.
     */
    private LayoutInflater inflater;
    /**
     * Full nav list; every page adapter gets this whole list plus its own page index and page
     * size.
     */
    private List<FirstDaoHangModel> firstDaoHangModels;
    /**
     * Read by each notice item's click listener at tap time, by the index the item was built with.
     */
    private List<FirstGongGaoModel> firstGongGaoModel;
    /**
     * Parsed floors; only indexes 0 to 6 are shown, one per quickAdapterlou adapter.
     */
    private List<FirstLouChenModel> firstLouChenModel;
    private List<FirstZhutiModel> firstZhutiModel;
    private List<FirstBaoPingModel> firstBaoPingModel;
    //精品
    private List<FirstJinPingGoodsModel.ListBean> jingplistModelss;
    /**
     * Read by the jinri click callback at tap time to find the goods id for the tapped position.
     */
    private List<FirstJinriGoodsModel.ListBean> firstJjnriGoodsModelss;
    //新品
    private List<FirstNewGoodsModel.ListBean> listModelss;
    //分页相关的
    private int totalPage;
    /**
     * Nav icons per ViewPager page; with 23 icons, totalPage = ceil(23 / 10) = 3 pages.
     */
    private int mPageSize = 10;// 每页10个
    /**
     * Goods per page for each paged goods section; 13 items give ceil(13 / 6) = 3 pages holding 6,
     * 6 and 1.
     */
    private int mPageSizexinpin = 6;// 每页6个
    private int mPageSizejingp = 6;// 每页6个
    private int mPageSizerexiao = 6;// 每页6个
    private int mPageSizetejia = 6;// 每页6个
    private int mPageSizezhekou = 6;// 每页6个
    //分页相关
    private int totalPagexinpin;
    private int totalPagejinp;
    private int totalPagerexiao;
    private int totalPagetejia;
    private int totalPagezhekou;
    private List<FirstReXiaoGoodsModel.ListBean> rexiaolistModelss;
    private List<FirstTeJiaGoodsModel.ListBean> tejialistModelss;
    private List<FirstZheKouGoodsModel.ListBean> zhekoulistModelss;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * One adapter per louchen floor: quickAdapterlou1 shows floor index 0 of the response,
     * quickAdapterlou7 floor index 6.
     */
    private QuickAdapter<FirstLouChenModel.AdBean> quickAdapterlou1, quickAdapterlou2, quickAdapterlou3, quickAdapterlou4, quickAdapterlou5, quickAdapterlou6, quickAdapterlou7;
    private QuickAdapter<FirstZhutiModel> gridview6Adapter;
    private QuickAdapter<FirstBestGoodsModel> homelistAdapter;
    /**
     * Target row width from ScreenUtils; ad rows scale their height so the image keeps its ratio
     * at this width.
     */
    private int screenWidth;
    /**
     * Date string captured once in initView and hashed into the apitoken of most requests; the
     * version and user-info requests compute their own at send time instead.
     */
    private String stringDateShort;
    private String key = "0";//"0" 表示未登录
    /**
     * Value of gocartTag in GoCartTag preferences; "3" on a logged-in resume jumps to the cart tab
     * once.
     */
    private String gocartTag;
    /**
     * Single Volley queue shared by every request here, created lazily by getRequestQueue and
     * stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;
    /**
     * Phone number held while the CALL_PHONE permission dialog is open; used and cleared in
     * onRequestPermissionsResult.
     */
    private String pendingCallPhone;
    //各个控件
    private View homeLayout;
    private PullToRefreshListView mPtrlv;
    private ListView lv;
    private View bannerlayout;
    private View hvlayout2;
    /**
     * Header views for the notice bar and louchen floors 1 to 7, all added to lv in initView.
     */
    private View hvlayout3, hvlayout3_luo1, hvlayout4_luo2, hvlayout5_luo3, hvlayout_luo4, hvlayout_luo5, hvlayout_luo6, hvlayout_luo7;
    private View hvlayout5, hvlayout6, hvlayout7, hvlayout8, hvlayout9, hvlayout10, hvlayout11, hvlayout22;

    private Banner homebanner;
    private ViewPager lv_viewpager2;
    private LinearLayout grouplv_points2;
    /**
     * One dot per nav page; only the dot at the selected page index gets the focused drawable.
     */
    private ImageView[] ivPoints;
    private ViewFlipper mFlipper;
    private CustomGridView gv_lvh_5, gv_lvh_6;
    private QuickAdapter<FirstBaoPingModel> gridview5Adapter;
    private LinearLayout lineLaySearch;
    private ImageView iv_Message;
    private ViewPager lv_viewpagerxinpin, lv_viewpagerjinpin, lv_viewpagerrexiao, lv_viewpagertejia, lv_viewpagerzhekou;
    /**
     * Page views for each paged section, one CustomGridView per page, handed to a
     * MyHomeDanhViewPagerAdapter.
     */
    private List<View> viewPagerList, viewPagerxinpinList, viewPagerjingpList, viewPagerrexiaoList, viewPagertejiaList, viewPagerzhekouList;
    /**
     * Embedded in every apifrom value and compared by plain string equality with the server's ver;
     * any difference, older or newer, shows the update popup.
     */
    private String currentversion = "1.1.4";
    /**
     * 0 until the first onResume finishes; it gates the single automatic initData call and the nav
     * request inside initData.
     */
    private int taginitData = 0;
    private TextView message_numtag;
    private RecyclerView rv_jinriListView;
    private HomeJinriRecycleerAdapter homeJinriRecycleerAdapter;
    /**
     * Ad dialog built by showAdPopuwindow, kept in a field so its image click can dismiss it.
     */
    private Dialog dialog;
    private RequestOptions options;
    private RequestOptions options1;
    /**
     * Update popup, dismissed by its confirm button after opening the download link.
     */
    private PopupWindow popupWindow1;
    private RelativeLayout rl_showzhiti;
    /**
     * Becomes 1 once an ad popup response has content, so later version-check responses do not
     * request another popup for this fragment instance.
     */
    private int popchuangtag = 0;
    private UserInfoModel userInfoModel;
    /**
     * Set from user info; "3", "4" or "6" allows the ad popup request. Until processUserInfoData
     * has run it keeps its initial value and no popup is requested.
     */
    private String visit_show = "";
    private String user_rank;
    /**
     * Unread message count from the latest user info; drives the badge and is passed to
     * UserInfomationActivity.
     */
    private int message_num;

    /**
     * Returns the same homeLayout on every call. The first call inflates fragment_home with no
     * parent and builds all sections through initView; later calls skip initView, so adapters and
     * loaded data survive view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initView because processGongGaoData and GridAdapter2 inflate with it
        // later.
        this.inflater = inflater;
        if (homeLayout == null) {
            homeLayout = inflater.inflate(R.layout.fragment_home, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) homeLayout.getParent();
        }
        return homeLayout;
    }


    /**
     * 初始化listview
     */
    private void initView() {
        // Needs an attached activity, since getActivity() is used throughout and cast here.
        // updateOne starts at 0; processUserInfoData later passes the cart_num from the server.
        mactivity = ((MainTabActivity) getActivity());
        mactivity.updateOne(0);
//图片加载
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.img_alldefault)
                .error(R.drawable.img_alldefault);
        // options (center crop, default image as placeholder and error) is applied to zhuti grid
        // images and GridAdapter2 icons; options1 rounds corners through GlideRoundTransform with
        // argument 12 and has its own error image.
        options1 = new RequestOptions()
                .transform(new GlideRoundTransform(getActivity(), 12))
                .error(R.drawable.img_zhuti1);
        // Computed once, so rows sized later use this width even if the screen width changes.
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Fixed at creation time for every request token that uses the field, even if the fragment
        // lives past that date.
        stringDateShort = TimeUtils.getStringDateShort();
        // Only supplier_id is re-read later, in onResume; values written afterwards to the other
        // ShopInfo keys reach only a new fragment instance.
        SharedPreferences sp1 = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sp1.getString("supplier_id", "");
        huiyuantag_ship = sp1.getString("huiyuantag_ship", "0");
        //开启其他方式
        go_otherwaytag = sp1.getString("go_otherwaytag", "0");
        addcomego_tag = sp1.getString("addcomego_tag", "0");
        addcome_link = sp1.getString("addcome_link", "0");
        addcomego_urltitle = sp1.getString("addcomego_urltitle", "0");
        addcomego_description = sp1.getString("addcomego_description", "0");
        addcomecat_tag = sp1.getString("addcomecat_tag", "0");
        addcomecat_name = sp1.getString("addcomecat_name", "0");
        rl_showzhiti = (RelativeLayout) homeLayout.findViewById(R.id.rl_showzhiti);
        lineLaySearch = (LinearLayout) homeLayout.findViewById(R.id.lineLaySearch);
        message_numtag = (TextView) homeLayout.findViewById(R.id.message_numtag);

        iv_Message = (ImageView) homeLayout.findViewById(R.id.iv_Message);

        // Both clicks land in onClick, which switches on the view id.
        lineLaySearch.setOnClickListener(this);
        iv_Message.setOnClickListener(this);
        mPtrlv = (PullToRefreshListView) homeLayout.findViewById(R.id.lv_main_fragment);
        // Inverts whatever the library reports at this point, so the final setting depends on its
        // default.
        mPtrlv.setScrollingWhileRefreshingEnabled(!mPtrlv.isScrollingWhileRefreshingEnabled());
        // OnRefreshListener2 separates pull-down from pull-up; only pull-down does work, pull-up
        // leaves the list as it is.
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A new task on each pull because an AsyncTask instance can execute only once; the
                // task reloads all sections after its delay.
                new RefreshTask().execute("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });

        /**************************轮播图************************************/
        bannerlayout = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_banner, null);
        // Banner sits in the first header; processlunboData feeds it, and onStart and onStop start
        // and stop its autoplay, which works because initView runs in onCreateView before onStart.
        homebanner = (Banner) bannerlayout.findViewById(R.id.homebanner);
        /**图标2楼**/
        hvlayout2 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragmenttwo_2, null);
        // Nav pager and its dot container; processDaoHangData fills both.
        lv_viewpager2 = (ViewPager) hvlayout2.findViewById(R.id.lv_viewpager2);
        grouplv_points2 = (LinearLayout) hvlayout2.findViewById(R.id.lv_points2);
        /**公告栏**/
        hvlayout3 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_3, null);
        // Notice flipper, rebuilt by processGongGaoData.
        mFlipper = (ViewFlipper) hvlayout3.findViewById(R.id.main_fragment_flipper);
        /**楼陈1**/
        hvlayout3_luo1 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen, null);
        // Floor 1 rows live in a ListViewForScrollView inside a header of the outer list.
        ListViewForScrollView lv_louchen1 = (ListViewForScrollView) hvlayout3_luo1.findViewById(R.id.lv_louchen);
        // Each row of a floor is one ad image whose height follows the image's stated size;
        // tapping it runs gotoOtherWay for logged-in users or opens login otherwise.
        quickAdapterlou1 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                // Row index used to read the size from adModelLou1, the list this adapter was
                // filled from, so it refers to the same entry as item.
                int position = helper.getPosition();
                // adModelLou1 is null until the first louchen response; until then the row keeps
                // its layout height.
                if (adModelLou1 != null) {
                    Integer img_height = Integer.valueOf(adModelLou1.get(position).getImg_height());
                    // Scaled height = img_height * screenWidth / img_width in integer math. A
                    // 750x300 image at width 1080 gives 300 * 1080 = 324000, then 324000 / 750 =
                    // 432. Both sizes must parse as integers and img_width must not be 0, or this
                    // throws.
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou1.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }

                // No RequestOptions here, so there is no placeholder or error image.
                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);


                // Listener on the whole row, attached again on each convert so it captures the
                // item now bound to the reused view.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // key is read at tap time, so a login made after the list was built takes
                        // effect without rebuilding; "0" sends the user to login instead.
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            // Argument order must match gotoOtherWay's signature, where cat_name
                            // comes before cat_tag.
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            // Logged-out taps only open the login screen; the tapped target is not
                            // remembered.
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        // Floor 1 starts empty and is filled by processLouChenData.
        lv_louchen1.setAdapter(quickAdapterlou1);
        /**今日特惠**/
        hvlayout22 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_22, null);
        // Hidden until the jinri response arrives; processFirstJinriListData then shows it or
        // removes it from the list.
        hvlayout22.setVisibility(View.GONE);
        rv_jinriListView = (RecyclerView) hvlayout22.findViewById(R.id.rv_jinriListView);
        // Horizontal, non-reversed row of deals.
        rv_jinriListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Adapter gets its context now but its data only in processFirstJinriListData, which is
        // also where it is attached to the RecyclerView.
        homeJinriRecycleerAdapter = new HomeJinriRecycleerAdapter();
        homeJinriRecycleerAdapter.setContent(getActivity());
        /**宝贝**/
        hvlayout5 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_5, null);
        gv_lvh_5 = (CustomGridView) hvlayout5.findViewById(R.id.gv_lvh_5);
        // One image per promotion entry, with the same login rule on tap as the floors.
        gridview5Adapter = new QuickAdapter<FirstBaoPingModel>(getActivity(), R.layout.gv_lhv5_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstBaoPingModel item) {
                ImageView iv_lvh5_image = helper.getView(R.id.iv_lvh5_image);
                int position = helper.getPosition();
                Glide.with(getActivity()).load(item.getAd_code()).into(iv_lvh5_image);

                // Listener is on the image, not the whole cell, so only the image reacts to taps.
                iv_lvh5_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });

            }
        };
        // Filled by processBaoPingData with clear then addAll.
        gv_lvh_5.setAdapter(gridview5Adapter);
        /**楼陈2**/
        hvlayout4_luo2 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen2, null);
        ListViewForScrollView lv_louchen2 = (ListViewForScrollView) hvlayout4_luo2.findViewById(R.id.lv_louchen);
        // Same sizing and tap rules as floor 1, reading adModelLou2 (floor index 1).
        quickAdapterlou2 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                // Sizing waits for adModelLou2, which is set only when the response has at least
                // two floors.
                if (adModelLou2 != null) {
                    Integer img_height = Integer.valueOf(adModelLou2.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou2.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }
                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);
                // Whole-row tap listener for floor 2, same routing as floor 1.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {

                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        lv_louchen2.setAdapter(quickAdapterlou2);

        /**主体**/
        hvlayout6 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_6, null);
        gv_lvh_6 = (CustomGridView) hvlayout6.findViewById(R.id.gv_lvh_6);
        // Zhuti cells load with options, so they show the default image while loading or after a
        // failed load.
        gridview6Adapter = new QuickAdapter<FirstZhutiModel>(getActivity(), R.layout.gv_lhv6_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstZhutiModel item) {
                ImageView iv_lvh6_image = helper.getView(R.id.iv_lvh6_image);
                int position = helper.getPosition();
                Glide.with(getActivity()).load(item.getAd_code()).apply(options).into(iv_lvh6_image);

                // Image-only tap listener with the same login check as the other sections.
                iv_lvh6_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });

            }
        };

        // Filled by processZhutiData.
        gv_lvh_6.setAdapter(gridview6Adapter);
        /**楼陈3**/
        hvlayout5_luo3 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen3, null);
        ListViewForScrollView lv_louchen3 = (ListViewForScrollView) hvlayout5_luo3.findViewById(R.id.lv_louchen);
        // Floor 3 rows from adModelLou3, set when the response has at least three floors.
        quickAdapterlou3 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                if (adModelLou3 != null) {
                    Integer img_height = Integer.valueOf(adModelLou3.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou3.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }

                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        lv_louchen3.setAdapter(quickAdapterlou3);
        /**新品**/
        hvlayout7 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_frgxinpin, null);
        // Pages are built later in processFirstNewgoodsListData.
        lv_viewpagerxinpin = (ViewPager) hvlayout7.findViewById(R.id.lv_viewpager7);
        /**楼陈4**/
        hvlayout_luo4 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen4, null);
        ListViewForScrollView lv_louchen4 = (ListViewForScrollView) hvlayout_luo4.findViewById(R.id.lv_louchen);
        // Floor 4 rows, sized from adModelLou4.
        quickAdapterlou4 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                if (adModelLou4 != null) {
                    Integer img_height = Integer.valueOf(adModelLou4.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou4.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }
                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);
                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        lv_louchen4.setAdapter(quickAdapterlou4);
        /**精品**/
        hvlayout8 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_frgjinpin, null);
        // Pages are built later in processFirstJingpData.
        lv_viewpagerjinpin = (ViewPager) hvlayout8.findViewById(R.id.lv_viewpager8);
     /**楼陈5**/
        hvlayout_luo5 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen5, null);
        ListViewForScrollView lv_louchen5 = (ListViewForScrollView) hvlayout_luo5.findViewById(R.id.lv_louchen);
        // Floor 5 rows, sized from adModelLou5.
        quickAdapterlou5 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                if (adModelLou5 != null) {
                    Integer img_height = Integer.valueOf(adModelLou5.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou5.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }
                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);
                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        lv_louchen5.setAdapter(quickAdapterlou5);
        /**热销**/
        hvlayout9 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_frgrexiao, null);
        // Pages are built later in processFirstRexiaoData.
        lv_viewpagerrexiao = (ViewPager) hvlayout9.findViewById(R.id.lv_viewpager9);
        /**楼陈6**/
        hvlayout_luo6 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen6, null);
        ListViewForScrollView lv_louchen6 = (ListViewForScrollView) hvlayout_luo6.findViewById(R.id.lv_louchen);
        // Floor 6 rows, sized from adModelLou6.
        quickAdapterlou6 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                if (adModelLou6 != null) {
                    Integer img_height = Integer.valueOf(adModelLou6.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou6.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }
                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        lv_louchen6.setAdapter(quickAdapterlou6);
        /**特价**/
        hvlayout10 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_frgtejia, null);
        // Pages are built later in processFirstTeJiaData.
        lv_viewpagertejia = (ViewPager) hvlayout10.findViewById(R.id.lv_viewpager10);
         /**楼陈7**/
        hvlayout_luo7 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_fragment_louchen6, null);
        // Floor 7 list found inside its header view; its rows come from adModelLou7.
        ListViewForScrollView lv_louchen7 = (ListViewForScrollView) hvlayout_luo7.findViewById(R.id.lv_louchen);
        // Floor 7 adapter, filled only when the response has seven or more floors.
        quickAdapterlou7 = new QuickAdapter<FirstLouChenModel.AdBean>(getActivity(), R.layout.item_home_louchen) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstLouChenModel.AdBean item) {
                LinearLayout subject_ll = helper.getView(R.id.subject_ll);
                ImageView tv_louchenimg = helper.getView(R.id.tv_louchenimg);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                if (adModelLou7 != null) {
                    Integer img_height = Integer.valueOf(adModelLou7.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(adModelLou7.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll.setLayoutParams(linearParams);
                }

                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };
        lv_louchen7.setAdapter(quickAdapterlou7);
        /**折扣**/
        hvlayout11 = getActivity().getLayoutInflater().inflate(R.layout.lvh_main_frgzhekou, null);
        // Pages are built later in processFirstZheKouData.
        lv_viewpagerzhekou = (ViewPager) hvlayout11.findViewById(R.id.lv_viewpager11);
        //初始化listview
        lv = mPtrlv.getRefreshableView();
        // Headers appear top to bottom in the order added; false for isSelectable keeps them from
        // acting as selectable list items. Removing one later when is_show is "0" moves the
        // sections below it up.
        lv.addHeaderView(bannerlayout, null, false);//轮播图
        lv.addHeaderView(hvlayout2, null, false);
        lv.addHeaderView(hvlayout3, null, false);
        lv.addHeaderView(hvlayout3_luo1, null, false);
        lv.addHeaderView(hvlayout22, null, false);
        lv.addHeaderView(hvlayout5, null, false);
        lv.addHeaderView(hvlayout4_luo2, null, false);
        lv.addHeaderView(hvlayout6, null, false);
        lv.addHeaderView(hvlayout5_luo3, null, false);
        lv.addHeaderView(hvlayout7, null, false);
        lv.addHeaderView(hvlayout_luo4, null, false);
        lv.addHeaderView(hvlayout8, null, false);
        lv.addHeaderView(hvlayout_luo5, null, false);
        lv.addHeaderView(hvlayout9, null, false);
        lv.addHeaderView(hvlayout_luo6, null, false);
        lv.addHeaderView(hvlayout10, null, false);
        lv.addHeaderView(hvlayout_luo7, null, false);
        lv.addHeaderView(hvlayout11, null, false);

        // No divider lines after the header views.
        lv.setHeaderDividersEnabled(false);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= lv.getHeaderViewsCount() - 1) {
                }
            }
        });
        /**********************listview*********************/
        homelistAdapter = new QuickAdapter<FirstBestGoodsModel>(getActivity(), R.layout.item_homelastlist) {
            // Bottom list rows use the same ratio sizing as the floors, reading
            // firstBestGoodsModels, then the same tap routing.
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstBestGoodsModel item) {
                LinearLayout subject_ll0 = helper.getView(R.id.subject_lllast);
                ImageView tv_louchenimg0 = helper.getView(R.id.tv_louchenimglast);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_ll0.getLayoutParams(); // 取控件当前的布局参数
                int position = helper.getPosition();
                // firstBestGoodsModels is the list passed to addAll in
                // processFirstBestgoodsListData, so position indexes line up with item.
                if (firstBestGoodsModels != null) {
                    Integer img_height = Integer.valueOf(firstBestGoodsModels.get(position).getImg_height());
                    int allzongji = img_height * screenWidth;
                    Integer img_width = Integer.valueOf(firstBestGoodsModels.get(position).getImg_width());
                    int lastheigth = allzongji / img_width;
                    linearParams.height = lastheigth;// 按图片宽高比设置高度
                    subject_ll0.setLayoutParams(linearParams);
                }

                Glide.with(getActivity()).load(item.getAd_code()).into(tv_louchenimg0);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!key.equals("0")) {
                            String go_tag = item.getGo_tag();
                            String link = item.getLink();
                            String go_urltitle1 = item.getGo_urltitle();
                            String cat_name = item.getCat_name();
                            String cat_tag = item.getCat_tag();
                            String description = item.getArticle_desc();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);

                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }
                    }
                });
            }
        };

        // Set after every addHeaderView; on Android releases before 4.4, headers had to be added
        // before the adapter.
        lv.setAdapter(homelistAdapter);
    }

    /**
     * Runs on each return to the fragment: refreshes supplier_id and the login key, may jump to
     * the cart tab, asks for user info when logged in, and loads all sections only on the first
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sp1 = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sp1.getString("supplier_id", "");
        SharedPreferences sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // A missing key reads as "0", the logged-out value; a key removed by the -220 logout path
        // also reads as "0".
        key = sp.getString("key", "0");
        SharedPreferences sp5 = getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
        // null when never written, which skips the cart check.
        gocartTag = sp5.getString("gocartTag", null);

        if (gocartTag != null) {
            if (!key.equals("0")) {
                // The flag is reset to "0" before switching so the jump happens once; a logged-out
                // user keeps the flag until a later logged-in resume.
                if (gocartTag.equals("3")) {
                    SharedPreferences sp6 = getActivity().getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit6 = sp6.edit();
                    edit6.putString("gocartTag", "0");
                    edit6.commit();
                    // currentTab is only logged.
                    int currentTab = MainTabActivity.currentTab;
                    Log.e(TAG, "" + currentTab);
                    MainTabActivity.selectCartTab(3);
                }
            }
        }

        // User info is requested on every logged-in resume with network, not only the first, so
        // the badge and cart count follow the server.
        if (!key.equals("0")) {
            if (network()) {
                getUserInfoUsecase();
            }

        }
        // Only the first resume loads sections; later reloads come from pull-to-refresh, which
        // calls initData directly.
        if (taginitData == 0) {
            initData();
        }
        // Set after initData, so the nav request inside initData still sees 0 on the first load;
        // every later initData call, refreshes included, skips it.
        taginitData = 1;

    }

    /**
     * Queues one request per section when network() reports a connection; with no network nothing
     * is sent and shown content stays. Requests run side by side on the shared queue, so sections
     * fill in whatever order responses return.
     */
    private void initData() {
        if (network()) {
            getHomeFirstLunboListUsecase();
            // Nav loads once per fragment: this is true only during the call made from the first
            // onResume.
            if (taginitData == 0) {
                getHomeFirstDaoHangListUsecase();
            }
            getHomeFirstGongGaoUsecase();
            getHomeFirstLouChenUsecase();
            getHomeFirstJinriListUsecase();
            getHomeFirstBaoPingUsecase();
            getHomeFirstZhutiUsecase();
            getHomeFirstnewgoodsListUsecase();
            getHomeFirstJingpUsecase();
            getHomeFirstRexiaoUsecase();
            getHomeFirstTeJiaUsecase();
            getHomeFirstZheKouUsecase();
            getHomeFirstBestgoodsListUsecase();
            // Version check is queued last, though its response may still arrive before any other.
            getVersionDataUsecase();
        }
    }

    /**
     * Both targets need login. The search bar opens SearchGoodsActivity with search=0, and the
     * message icon opens UserInfomationActivity with key and message_num. Logged-out taps open
     * login instead, and any other id falls through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineLaySearch://搜索框
                if (!key.equals("0")) {
                    Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
                    intent.putExtra("search", 0);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.iv_Message://消息
                if (!key.equals("0")) {
                    Intent intent2 = new Intent(getActivity(), UserInfomationActivity.class);
                    // message_num is whatever the latest user-info response gave, 0 if none has
                    // arrived.
                    intent2.putExtra("key", key);
                    intent2.putExtra("message_num", message_num);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * 网络是否可用
     */
    private boolean network() {
        // Utils.isNetworkAvailable returns an int; 0 means no connection and any other value
        // counts as connected.
        return (Utils.isNetworkAvailable(getActivity()) == 0 ? false : true);
    }


    /************************首页轮播图********************************/
    /**
     * 获取首页轮播图数据
     */
    private void getHomeFirstLunboListUsecase() {
        // Shared pattern of every section loader: POST to ConfigValue.API_URL plus a path, read
        // the JSON envelope, pass data to a process method when code is "0", toast msg otherwise,
        // and log parse or network errors.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/lunbo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Logger.json prints the raw body as formatted JSON to the log.
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    // getString throws if code or msg is missing; the catch below logs it and the
                    // screen stays unchanged.
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Only "0" counts as success; here data must be a JSON array or getJSONArray
                    // throws.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        // Turned back into a string so Gson can parse it into a typed list.
                        processlunboData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        // Any non-zero code shows the server's message; the banner keeps its old
                        // images.
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown inside processlunboData, such as a null parse
                    // result.
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged; no retry is queued from here.
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            // Form body built when Volley prepares the request, so it carries supplier_id as it is
            // at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Token = MD5 of the endpoint path without its slash ("firstlunbo"), the captured
                // date and a fixed suffix; each endpoint uses its own prefix.
                map.put("apitoken", MD5Util.string2MD5("firstlunbo" + stringDateShort + "YOUR_API_SALT"));
                // Client description: "androidapp" plus currentversion, then "-Android" with the
                // OS release, then brand and model, hyphen-joined, giving
                // "androidapp1.1.4-Android" followed by the release and device fields.
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        // Queued on the shared queue; Volley delivers the response on the main thread, so the
        // listener may touch views.
        requestQueue.add(stringRequest);
    }

    /**
     * 轮播图数据处理
     *
     * @param response
     */
    private void processlunboData(String response) {
        // Parses data into firstLunboModel, rebuilds imagelists from ad_code in order, and
        // restarts the banner with the new images.
        Gson gson = new Gson();
        firstLunboModel = gson.fromJson(response, new TypeToken<List<FirstLunboModel>>() {
        }.getType());

        // An empty array just leaves an empty banner; a JSON null makes size() throw, which the
        // caller's catch logs.
        if (firstLunboModel.size() > 0) {
            Log.e(TAG, "轮播图============" + firstLunboModel.size());
        }
        // Cleared first so repeated responses replace the images instead of appending to them.
        imagelists.clear();
        for (int j = 0; j < firstLunboModel.size(); j++) {
            String ad_code = firstLunboModel.get(j).getAd_code();
            imagelists.add(ad_code);
        }
        // start() runs after every response, restarting the banner with the new list and a 5000 ms
        // slide interval.
        Log.e(TAG, "轮播图imagelists============" + imagelists.size());
        //轮播图点击事件
        homebanner.setImages(imagelists)
                .setImageLoader(new GlideHomeImageLoader())
                .setDelayTime(5000)
                .setOnBannerClickListener(this)
                .start();


    }

    /**
     * Banner positions are treated as 1-based: position 1 reads firstLunboModel index 0, position
     * 3 index 2. Logged-in taps route through gotoOtherWay; logged-out taps open login.
     */
    @Override
    public void OnBannerClick(int position) {
        if (!key.equals("0")) {
            String go_tag = firstLunboModel.get(position - 1).getGo_tag();
            String link = firstLunboModel.get(position - 1).getLink();
            String go_urltitle1 = firstLunboModel.get(position - 1).getGo_urltitle();
            String description = firstLunboModel.get(position - 1).getArticle_desc();
            String cat_name = firstLunboModel.get(position - 1).getCat_name();
            String cat_tag = firstLunboModel.get(position - 1).getCat_tag();
            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);
        } else {
            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
            startActivity(intent2);
        }
    }

    /**
     * Stops the dispatchers of the shared queue when the fragment is destroyed; mRequestQueue
     * stays non-null, so getRequestQueue does not build a new queue afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    /**
     * Creates the queue with the activity context on first use; every loader goes through here, so
     * there is one queue per fragment.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Banner autoplay runs only while the fragment is started; onStop pauses it.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        homebanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        homebanner.stopAutoPlay();
    }

    /************************首页分类导航目录********************************/
    private void getHomeFirstDaoHangListUsecase() {
        // Nav request, sent once per fragment (see initData); the full body is logged before
        // parsing.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/daohang";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "分类导航栏目============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        // data must be an array of FirstDaoHangModel entries.
                        processDaoHangData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                map.put("apitoken", MD5Util.string2MD5("firstdaohang" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 首页导航栏数据处理
     *
     * @param response
     */
    private void processDaoHangData(String response) {
        // Splits the nav list into pages of mPageSize icons, one CustomGridView per page, then
        // builds one indicator dot per page.
        Gson gson = new Gson();
        firstDaoHangModels = gson.fromJson(response, new TypeToken<List<FirstDaoHangModel>>() {
        }.getType());
        // 总的页数=总数/每页数量，并取整
        this.totalPage = (int) Math.ceil(firstDaoHangModels.size() * 1.0 / mPageSize);
        // Multiplying by 1.0 forces floating division so ceil rounds up: 10 icons give 1 page, 11
        // give 2, an empty list gives 0 pages and an empty pager.
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            //每个页面都是inflate出一个新实例
            final CustomGridView gridView = (CustomGridView) View.inflate(getActivity(), R.layout.item_danhanggridview, null);
            // Each page adapter receives the full list with its page index i and mPageSize; which
            // items it shows is decided inside that adapter.
            gridView.setAdapter(new MyHomeDanhanGridViewAdpter(getActivity(), firstDaoHangModels, i, mPageSize));
            //每个grideview的监听
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Item comes from this page's own grid adapter, so position is relative to the
                    // page.
                    Object obj = gridView.getItemAtPosition(position);
                    // instanceof also rejects null, so an item that is not a nav model does
                    // nothing.
                    if (obj != null && obj instanceof FirstDaoHangModel) {

                        if (!key.equals("0")) {
                            String go_tag = ((FirstDaoHangModel) obj).getGo_tag();
                            String link = ((FirstDaoHangModel) obj).getLink();
                            String go_urltitle1 = ((FirstDaoHangModel) obj).getGo_urltitle();
                            String description = ((FirstDaoHangModel) obj).getArticle_desc();
                            String cat_name = ((FirstDaoHangModel) obj).getCat_name();
                            String cat_tag = ((FirstDaoHangModel) obj).getCat_tag();
                            gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);
                        } else {
                            Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                            startActivity(intent2);
                        }

                    }
                }
            });

            // Page order in the list is page order in the pager.
            viewPagerList.add(gridView);
        }
        //加载数据
        lv_viewpager2.setAdapter(new MyHomeDanhViewPagerAdapter(viewPagerList));
        // 显示点
        ivPoints = new ImageView[totalPage];
        // Dot 0 starts focused to match the pager's first page.
        for (int i = 0; i < totalPage; i++) {
            ivPoints[i] = new ImageView(getActivity());
            if (i == 0) {
                ivPoints[i].setImageResource(R.drawable.page_focuese);
            } else {
                ivPoints[i].setImageResource(R.drawable.page_unfocused);
            }
            // Padding 5, 1, 5, 5 in pixels spaces the dots apart.
            ivPoints[i].setPadding(5, 1, 5, 5);
            // Dots are appended to the container; because the nav request runs once per fragment,
            // this runs once.
            grouplv_points2.addView(ivPoints[i]);
        }
        // On every page change all dots are reset and only the selected index is focused; with 3
        // pages, selecting page 1 gives unfocused, focused, unfocused.
        lv_viewpager2.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        ivPoints[i].setImageResource(R.drawable.page_focuese);
                    } else {
                        ivPoints[i].setImageResource(R.drawable.page_unfocused);

                    }
                }
            }
        });
        // With 10 or fewer icons there is a single page, since mPageSize is 10, so the dots are
        // hidden.
        if (firstDaoHangModels.size()<=10){
            grouplv_points2.setVisibility(View.GONE);
        }else {
            grouplv_points2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取首页模块公告数据
     */
    private void getHomeFirstGongGaoUsecase() {
        // Notice request; on success processGongGaoData rebuilds the flipper.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/gonggao";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processGongGaoData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                map.put("apitoken", MD5Util.string2MD5("firstgonggao" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 公告栏数据处理
     *
     * @param response
     */
    private void processGongGaoData(String response) {
        // Parses the notices and rebuilds the flipper with one title view per notice, each tap
        // routed by its own index.
        Gson gson = new Gson();
        firstGongGaoModel = gson.fromJson(response, new TypeToken<List<FirstGongGaoModel>>() {
        }.getType());
        // Removes old notice views first so refreshes do not stack duplicates.
        mFlipper.removeAllViews();
        for (int i = 0; i < firstGongGaoModel.size(); i++) {
            final View itemlayout = inflater.inflate(R.layout.viewflipitem, null);
            TextView tvTitle = (TextView) (itemlayout.findViewById(R.id.tv_viewflipper_title));
            // Only ad_name is shown; the routing fields are read when tapped.
            tvTitle.setText(firstGongGaoModel.get(i).getAd_name());
            //添加点击监听事件
            final int finalI = i;
            // Reads firstGongGaoModel at tap time with finalI; each response replaces the list and
            // the views together, so the index stays aligned with its view.
            itemlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!key.equals("0")) {
                        String go_tag = firstGongGaoModel.get(finalI).getGo_tag();
                        String link = firstGongGaoModel.get(finalI).getLink();
                        String go_urltitle1 = firstGongGaoModel.get(finalI).getGo_urltitle();
                        String description = firstGongGaoModel.get(finalI).getArticle_desc();
                        String cat_name = firstGongGaoModel.get(finalI).getCat_name();
                        String cat_tag = firstGongGaoModel.get(finalI).getCat_tag();
                        gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);
                    } else {
                        Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                        startActivity(intent2);
                    }
                }
            });
            mFlipper.addView(itemlayout);
        }
        // Slide-up animations are loaded on every call before flipping starts; with zero notices
        // the flipper is simply empty.
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
        mFlipper.startFlipping();


    }

    /************************楼陈********************************/
    private void getHomeFirstLouChenUsecase() {
        // Floor request; the response carries a list of floors, each holding its own list of ads.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/indeximgad";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, " 楼层============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processLouChenData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                map.put("apitoken", MD5Util.string2MD5("firstindeximgad" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 楼陈数据处理
     *
     * @param response
     */
    private void processLouChenData(String response) {
        // Floor i of the response goes to adapter i+1, and its ads are stored in adModelLou1 to
        // adModelLou7, which the row converters read for sizing.
        Gson gson = new Gson();
        firstLouChenModel = gson.fromJson(response, new TypeToken<List<FirstLouChenModel>>() {
        }.getType());
        // With zero floors nothing changes, not even the outer list.
        if (firstLouChenModel.size() > 0) {
            // getAd() must not be null or size() throws; the caller's catch logs it and later
            // floors are skipped.
            adModelLou1 = firstLouChenModel.get(0).getAd();
            // A floor whose ad list is empty leaves its adapter's existing rows in place.
            if (adModelLou1.size() > 0) {
                quickAdapterlou1.clear();
                quickAdapterlou1.addAll(adModelLou1);
            }

            // Each later floor is guarded by the response size: 3 floors fill adapters 1 to 3 and
            // leave 4 to 7 as they were.
            if (firstLouChenModel.size() > 1) {
                adModelLou2 = firstLouChenModel.get(1).getAd();
                if (adModelLou2.size() > 0) {
                    quickAdapterlou2.clear();
                    quickAdapterlou2.addAll(adModelLou2);
                }
            }
            if (firstLouChenModel.size() > 2) {
                adModelLou3 = firstLouChenModel.get(2).getAd();
                if (adModelLou3.size() > 0) {
                    quickAdapterlou3.clear();
                    quickAdapterlou3.addAll(adModelLou3);
                }
            }

            if (firstLouChenModel.size() > 3) {
                adModelLou4 = firstLouChenModel.get(3).getAd();
                if (adModelLou4.size() > 0) {
                    quickAdapterlou4.clear();
                    quickAdapterlou4.addAll(adModelLou4);
                }
            }
            if (firstLouChenModel.size() > 4) {
                adModelLou5 = firstLouChenModel.get(4).getAd();
                if (adModelLou5.size() > 0) {
                    quickAdapterlou5.clear();
                    quickAdapterlou5.addAll(adModelLou5);
                }
            }
            if (firstLouChenModel.size() > 5) {
                adModelLou6 = firstLouChenModel.get(5).getAd();
                if (adModelLou6.size() > 0) {
                    quickAdapterlou6.clear();
                    quickAdapterlou6.addAll(adModelLou6);
                }
            }
            if (firstLouChenModel.size() > 6) {
                adModelLou7 = firstLouChenModel.get(6).getAd();
                if (adModelLou7.size() > 0) {
                    quickAdapterlou7.clear();
                    quickAdapterlou7.addAll(adModelLou7);
                }
            }


            // Notifies the outer list so it redraws together with its header views after floor
            // contents change.
            homelistAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Ad lists of floors 1 to 7, null until that floor first arrives; each row converter indexes
     * into its floor's list by row position.
     */
    private List<FirstLouChenModel.AdBean> adModelLou1, adModelLou2, adModelLou3, adModelLou4, adModelLou5, adModelLou6, adModelLou7;
    //******    今日特惠*******
    private void getHomeFirstJinriListUsecase() {
        // Deals request; unlike the array sections, data here is a JSON object with is_show and
        // list.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/firstprolist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, " 今日=====" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        // getJSONObject throws if data is an array or missing, which the catch
                        // logs.
                        JSONObject data = _joResult.getJSONObject("data");
                        processFirstJinriListData(data.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "新品" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firstfirstprolist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 今日数据处理
     *
     * @param response
     */
    private void processFirstJinriListData(String response) {
        // Shows the deals header, then either removes it when is_show is "0" or binds the list to
        // the horizontal RecyclerView.
        Gson gson = new Gson();
        firstJinriGoodsModel = gson.fromJson(response, FirstJinriGoodsModel.class);

        // Made visible before the check, so the header is shown on the branch that keeps it.
        hvlayout22.setVisibility(View.VISIBLE);
        // getIs_show() must not be null or equals throws; the caller's catch then logs it.
        if (firstJinriGoodsModel.getIs_show().equals("0")) {
            // Once removed, the header does not come back on a later refresh, since nothing adds
            // it again.
            lv.removeHeaderView(hvlayout22);
            homelistAdapter.notifyDataSetChanged();
        } else {
            firstJjnriGoodsModelss = firstJinriGoodsModel.getList();
            homeJinriRecycleerAdapter.setData(firstJjnriGoodsModelss);
            // The adapter is attached only here, after its data has been set.
            rv_jinriListView.setAdapter(homeJinriRecycleerAdapter);
            // Each response installs a new click callback, replacing the earlier one.
            homeJinriRecycleerAdapter.setOnSeckillRecyclerView(new HomeJinriRecycleerAdapter.OnSeckillRecyclerView() {
                @Override
                public void onClick(int position) {
                    if (!key.equals("0")) {
                        Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                        // Goods id taken from firstJjnriGoodsModelss at tap time and sent as a
                        // string, with getposition 0.
                        intent.putExtra("getGoods_id", "" + firstJjnriGoodsModelss.get(position).getGoods_id());
                        intent.putExtra("getposition", 0);
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                        startActivity(intent2);
                    }

                }
            });
        }
    }

    /**************************宝贝********************************/
    private void getHomeFirstBaoPingUsecase() {
        // Promotion request; data is an array of FirstBaoPingModel.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/indexpromotion";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processBaoPingData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                map.put("apitoken", MD5Util.string2MD5("firstindexpromotion" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 宝贝数据处理
     *
     * @param response
     */
    private void processBaoPingData(String response) {
        Gson gson = new Gson();
        firstBaoPingModel = gson.fromJson(response, new TypeToken<List<FirstBaoPingModel>>() {
        }.getType());

        // clear then addAll so each response replaces the grid contents.
        gridview5Adapter.clear();
        gridview5Adapter.addAll(firstBaoPingModel);
    }
    /*******************************************主体***********************/

    private void getHomeFirstZhutiUsecase() {
        // Topic request; data is an array of FirstZhutiModel.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/indextopic";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processZhutiData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                map.put("apitoken", MD5Util.string2MD5("firstindextopic" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 主体数据处理
     *
     * @param response
     */
    private void processZhutiData(String response) {
        Gson gson = new Gson();
        firstZhutiModel = gson.fromJson(response, new TypeToken<List<FirstZhutiModel>>() {
        }.getType());

        // clear then addAll so each response replaces the grid contents.
        gridview6Adapter.clear();
        gridview6Adapter.addAll(firstZhutiModel);
    }

    /**************************新品********************************/

    private void getHomeFirstnewgoodsListUsecase() {
        // New goods request; data is an object with is_show and list.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/newlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        // An object is required here; an array or missing data throws and is
                        // logged.
                        JSONObject data = _joResult.getJSONObject("data");
                        processFirstNewgoodsListData(data.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "新品" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firstnewlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 新品数据处理
     *
     * @param response
     */
    private void processFirstNewgoodsListData(String response) {
        // Removes the section header when is_show is "0"; otherwise splits the list into pages of
        // six, one CustomGridView each, in a fresh ViewPager adapter.
        Gson gson = new Gson();
        firstNewGoodsModel = gson.fromJson(response, FirstNewGoodsModel.class);


        // A removed header is not added back for this fragment instance, whatever later responses
        // say.
        if (firstNewGoodsModel.getIs_show().equals("0")) {
            lv.removeHeaderView(hvlayout7);
            homelistAdapter.notifyDataSetChanged();
        }else {
            // getList() must not be null, since its size is read next.
            listModelss = firstNewGoodsModel.getList();
            // 总的页数=总数/每页数量，并取整
            this.totalPagexinpin = (int) Math.ceil(listModelss.size() * 1.0 / mPageSizexinpin);
            // Page list recreated on each response, so the old pages are dropped when the new
            // adapter is set.
            viewPagerxinpinList = new ArrayList<>();
            for (int i = 0; i < totalPagexinpin; i++) {
                //每个页面都是inflate出一个新实例
                final CustomGridView gridView = (CustomGridView) View.inflate(getActivity(), R.layout.item_xinpingridview, null);
                // Each page adapter gets the whole list, its page index and the page size.
                gridView.setAdapter(new MyHomeXinPingGridViewAdpter(getActivity(), listModelss, i, mPageSizexinpin));
                //每个grideview的监听
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = gridView.getItemAtPosition(position);
                        // Logged-in taps open GoodsInfoActivity with the goods id as a string and
                        // getposition 0; others open login.
                        if (obj != null && obj instanceof FirstNewGoodsModel.ListBean) {
                            if (!key.equals("0")) {
                                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                                intent.putExtra("getGoods_id", "" + ((FirstNewGoodsModel.ListBean) obj).getGoods_id());
                                intent.putExtra("getposition", 0);
                                startActivity(intent);
                            } else {
                                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                                startActivity(intent2);
                            }
                        }
                    }
                });

                viewPagerxinpinList.add(gridView);
            }
            //加载数据
            lv_viewpagerxinpin.setAdapter(new MyHomeDanhViewPagerAdapter(viewPagerxinpinList));
        }
    }
    /**************************精品********************************/

    private void getHomeFirstJingpUsecase() {
        // Jingp request; data is an object with is_show and list.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/bestlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processFirstJingpData(data.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "精品" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firstbestlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 精品数据处理
     *
     * @param response
     */
    private void processFirstJingpData(String response) {
        Gson gson = new Gson();
        firstjingpGoodsModel = gson.fromJson(response, FirstJinPingGoodsModel.class);
        // "0" removes this section's header and skips page building.
        if (firstjingpGoodsModel.getIs_show().equals("0")) {
            lv.removeHeaderView(hvlayout8);
            homelistAdapter.notifyDataSetChanged();
        }else {
            // Page count is ceil(size / 6); 7 goods give 2 pages.
            jingplistModelss = firstjingpGoodsModel.getList();
            // 总的页数=总数/每页数量，并取整
            this.totalPagejinp = (int) Math.ceil(jingplistModelss.size() * 1.0 / mPageSizejingp);
            viewPagerjingpList = new ArrayList<>();
            for (int i = 0; i < totalPagejinp; i++) {
                //每个页面都是inflate出一个新实例
                final CustomGridView gridView = (CustomGridView) View.inflate(getActivity(), R.layout.item_xinpingridview, null);
                // Each page uses the shared item_xinpingridview layout with its own adapter type.
                gridView.setAdapter(new MyHomeJinPGridViewAdpter(getActivity(), jingplistModelss, i, mPageSizexinpin));
                //每个grideview的监听
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = gridView.getItemAtPosition(position);
                        // Same goods-detail routing as the new goods pages.
                        if (obj != null && obj instanceof FirstJinPingGoodsModel.ListBean) {
                            if (!key.equals("0")) {
                                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                                intent.putExtra("getGoods_id", "" + ((FirstJinPingGoodsModel.ListBean) obj).getGoods_id());
                                intent.putExtra("getposition", 0);
                                startActivity(intent);
                            } else {
                                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                                startActivity(intent2);
                            }
                        }
                    }
                });

                viewPagerjingpList.add(gridView);
            }
            //加载数据
            lv_viewpagerjinpin.setAdapter(new MyHomeDanhViewPagerAdapter(viewPagerjingpList));
        }
    }

    /**************************热销********************************/
    //热销
    private void getHomeFirstRexiaoUsecase() {
        // Rexiao request; data is an object with is_show and list.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/hotlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processFirstRexiaoData(data.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "热销" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firsthotlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 热销数据处理
     *
     * @param response
     */
    private void processFirstRexiaoData(String response) {
        // Same page building as new goods, with mPageSizerexiao per page.
        Gson gson = new Gson();
        firstReXiaoGoodsModel = gson.fromJson(response, FirstReXiaoGoodsModel.class);
        if (firstReXiaoGoodsModel.getIs_show().equals("0")) {
            lv.removeHeaderView(hvlayout9);
            homelistAdapter.notifyDataSetChanged();
        }else {
            rexiaolistModelss = firstReXiaoGoodsModel.getList();
            // 总的页数=总数/每页数量，并取整
            this.totalPagerexiao = (int) Math.ceil(rexiaolistModelss.size() * 1.0 / mPageSizerexiao);
            // Pages rebuilt from scratch on each response.
            viewPagerrexiaoList = new ArrayList<>();
            for (int i = 0; i < totalPagerexiao; i++) {
                //每个页面都是inflate出一个新实例
                final CustomGridView gridView = (CustomGridView) View.inflate(getActivity(), R.layout.item_xinpingridview, null);
                // Each page adapter gets the whole list, its index and page size.
                gridView.setAdapter(new MyHomeReXiaoGridViewAdpter(getActivity(), rexiaolistModelss, i, mPageSizerexiao));
                //每个grideview的监听
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = gridView.getItemAtPosition(position);
                        if (obj != null && obj instanceof FirstReXiaoGoodsModel.ListBean) {
                            if (!key.equals("0")) {
                                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                                intent.putExtra("getGoods_id", "" + ((FirstReXiaoGoodsModel.ListBean) obj).getGoods_id());
                                intent.putExtra("getposition", 0);
                                startActivity(intent);
                            } else {
                                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                                startActivity(intent2);
                            }
                        }
                    }
                });

                viewPagerrexiaoList.add(gridView);
            }
            //加载数据
            lv_viewpagerrexiao.setAdapter(new MyHomeDanhViewPagerAdapter(viewPagerrexiaoList));
        }
    }
    /**************************特价********************************/

    private void getHomeFirstTeJiaUsecase() {
        // Tejia request; data is an object with is_show and list.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/promotelist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processFirstTeJiaData(data.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "特价" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firstpromotelist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 特价数据处理
     *
     * @param response
     */
    private void processFirstTeJiaData(String response) {
        // Same is_show rule and page building as the other goods sections.
        Gson gson = new Gson();
        firstTeJiaGoodsModel = gson.fromJson(response, FirstTeJiaGoodsModel.class);
        if (firstTeJiaGoodsModel.getIs_show().equals("0")) {
            lv.removeHeaderView(hvlayout10);
            homelistAdapter.notifyDataSetChanged();
        }else {

            // getList() must not be null, since its size is read next.
            tejialistModelss = firstTeJiaGoodsModel.getList();
            // 总的页数=总数/每页数量，并取整
            this.totalPagetejia = (int) Math.ceil(tejialistModelss.size() * 1.0 / mPageSizetejia);
            viewPagertejiaList = new ArrayList<>();
            for (int i = 0; i < totalPagetejia; i++) {
                //每个页面都是inflate出一个新实例
                final CustomGridView gridView = (CustomGridView) View.inflate(getActivity(), R.layout.item_xinpingridview, null);
                // Each page adapter gets the whole list, its index and mPageSizetejia.
                gridView.setAdapter(new MyHomeReTeJiaViewAdpter(getActivity(), tejialistModelss, i, mPageSizetejia));
                //每个grideview的监听
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = gridView.getItemAtPosition(position);
                        if (obj != null && obj instanceof FirstTeJiaGoodsModel.ListBean) {
                            if (!key.equals("0")) {
                                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                                intent.putExtra("getGoods_id", "" + ((FirstTeJiaGoodsModel.ListBean) obj).getGoods_id());
                                intent.putExtra("getposition", 0);
                                startActivity(intent);
                            } else {
                                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                                startActivity(intent2);
                            }
                        }
                    }
                });

                viewPagertejiaList.add(gridView);
            }
            //加载数据
            lv_viewpagertejia.setAdapter(new MyHomeDanhViewPagerAdapter(viewPagertejiaList));
        }
    }
    /**************************折扣********************************/

    private void getHomeFirstZheKouUsecase() {
        // Zhekou request; data is an object with is_show and list.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/supsalelist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processFirstZheKouData(data.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "折扣" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firstsupsalelist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 折扣数据处理
     *
     * @param response
     */
    private void processFirstZheKouData(String response) {
        // Same is_show rule and page building as the other goods sections.
        Gson gson = new Gson();
        firstZheKouGoodsModel = gson.fromJson(response, FirstZheKouGoodsModel.class);

        if (firstZheKouGoodsModel.getIs_show().equals("0")) {
            lv.removeHeaderView(hvlayout11);
            homelistAdapter.notifyDataSetChanged();
        }else {

            // getList() must not be null, since its size is read next.
            zhekoulistModelss = firstZheKouGoodsModel.getList();
            // 总的页数=总数/每页数量，并取整
            this.totalPagezhekou = (int) Math.ceil(zhekoulistModelss.size() * 1.0 / mPageSizezhekou);
            viewPagerzhekouList = new ArrayList<>();
            for (int i = 0; i < totalPagezhekou; i++) {
                //每个页面都是inflate出一个新实例
                final CustomGridView gridView = (CustomGridView) View.inflate(getActivity(), R.layout.item_xinpingridview, null);
                // Each page adapter gets the whole list, its index and mPageSizezhekou.
                gridView.setAdapter(new MyHomeZheKouViewAdpter(getActivity(), zhekoulistModelss, i, mPageSizezhekou));
                //每个grideview的监听
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = gridView.getItemAtPosition(position);
                        if (obj != null && obj instanceof FirstZheKouGoodsModel.ListBean) {
                            if (!key.equals("0")) {
                                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                                intent.putExtra("getGoods_id", "" + ((FirstZheKouGoodsModel.ListBean) obj).getGoods_id());
                                intent.putExtra("getposition", 0);
                                startActivity(intent);
                            } else {
                                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                                startActivity(intent2);
                            }
                        }
                    }
                });

                viewPagerzhekouList.add(gridView);
            }
            //加载数据
            lv_viewpagerzhekou.setAdapter(new MyHomeDanhViewPagerAdapter(viewPagerzhekouList));
        }
    }
    /**************************最底部列表********************************/
    private void getHomeFirstBestgoodsListUsecase() {
        // Bottom list request; data is an array of FirstBestGoodsModel.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/indexfoot";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "获取============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processFirstBestgoodsListData(nwArray.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "最底部列表" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("firstindexfoot" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 最底部商品列表数据处理
     *
     * @param response
     */
    private void processFirstBestgoodsListData(String response) {
        // Stores the list in firstBestGoodsModels before filling homelistAdapter, because row
        // sizing reads that field by position.
        Gson gson = new Gson();
        firstBestGoodsModels = gson.fromJson(response, new TypeToken<List<FirstBestGoodsModel>>() {
        }.getType());

        // clear then addAll so each response replaces the bottom list.
        homelistAdapter.clear();
        homelistAdapter.addAll(firstBestGoodsModels);
    }

    /**
     * Version check. A success with a different ver opens the update popup; a non-zero code
     * instead triggers the one-time stored navigation or the ad popup.
     */
    private void getVersionDataUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/androidappversion";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject jsondata = _joResult.getJSONObject("data");
                        // url, ver and info are all required; a missing one throws and nothing is
                        // shown.
                        String url = jsondata.getString("url");
                        String ver = jsondata.getString("ver");
                        String info = jsondata.getString("info");
                        // Equal strings mean nothing happens; against "1.1.4", both "1.1.5" and
                        // "1.1.3" show the popup.
                        if (ver.equals(currentversion)) {

                        } else {
                            //弹窗更新下载
                            showVersionUpPopuwindow(url, ver, info);
                        }


                    } else if (!code.equals("0")) {
                        // Non-zero codes are not toasted here; msg is only logged.
                        Log.e(TAG, "" + msg);
                        // Stored navigation wins over the ad popup; the flag is cleared in
                        // preferences and in memory before navigating, so it fires once.
                        if (go_otherwaytag.equals("1")) {
                            SharedPreferences sp1 = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit1 = sp1.edit();
                            edit1.putString("go_otherwaytag", "0");
                            edit1.commit();
                            go_otherwaytag = "0";
                            // Arguments are tag, link, title, cat_name, cat_tag, description,
                            // matching gotoOtherWay's order.
                            gotoOtherWay(addcomego_tag, addcome_link, addcomego_urltitle, addcomecat_name, addcomecat_tag, addcomego_description);
                        } else {
                            // The ad popup is requested only for logged-in users whose visit_show
                            // is "3", "4" or "6", and only while popchuangtag is still 0.
                            if (!key.equals("0")) {
                                if (visit_show.equals("3")) {
                                    if (popchuangtag == 0) {
                                        getCallAppnumpopUsecase();
                                    }
                                }
                                if (visit_show.equals("4")) {
                                    if (popchuangtag == 0) {
                                        getCallAppnumpopUsecase();
                                    }
                                }
                                if (visit_show.equals("6")) {
                                    if (popchuangtag == 0) {
                                        getCallAppnumpopUsecase();
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                // Date computed at send time, unlike the field captured in initView.
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("firstandroidappversion" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // Sends the app version as its own parameter; no supplier_id is sent with this
                // request.
                map.put("version", currentversion);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Full-screen popup with the new version in the title and info as the body; its confirm button
     * opens url in an outside app and closes the popup.
     */
    private void showVersionUpPopuwindow(final String url, String ver, String info) {
        View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_versionupnew, null);

        // MATCH_PARENT both ways, so the popup covers the screen.
        popupWindow1 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow1.setAnimationStyle(R.style.popupAnimation);
        // Focusable and outside-touchable, so the popup takes input while shown.
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        // lineLaySearch only supplies the window to attach to; CENTER with offsets 0, 0 centers
        // the popup.
        popupWindow1.showAtLocation(lineLaySearch, Gravity.CENTER, 0, 0); // 显示在水平和垂直方向的中间

        TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
        TextView txt_groupname = (TextView) popupView.findViewById(R.id.txt_groupname);
        TextView txt_word = (TextView) popupView.findViewById(R.id.txt_word);
        // Title is the fixed prefix followed by ver; info is shown as given.
        txt_groupname.setText("升级到新版本" + ver);
        txt_word.setText(info + "");
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the url lets the system pick an app; if none can handle it,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                popupWindow1.dismiss();
            }
        });


    }

    /***************************首页弹窗广告**********************************/
    private void getCallAppnumpopUsecase() {
        // Ad popup request carrying key and visit_show besides the usual fields; non-zero codes
        // are ignored without a message.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "first/popup";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "首页弹窗广告============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processCallAppnumpopData(nwArray.toString());

                    } else if (!code.equals("0")) {

                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                map.put("apitoken", MD5Util.string2MD5("firstpopup" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                // key is sent as read at send time; this request is only made while logged in.
                map.put("key", key);
                map.put("visit_show", visit_show);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Uses only the first entry of the array; an empty array shows nothing and leaves popchuangtag
     * at 0, so a later version check may ask again.
     */
    private void processCallAppnumpopData(String response) {
        Gson gson = new Gson();
        ArrayList<FirstLunboModel> firstCallAppumpopModels = gson.fromJson(response, new TypeToken<List<FirstLunboModel>>() {
        }.getType());

        if (firstCallAppumpopModels.size() > 0) {
            String ad_code = firstCallAppumpopModels.get(0).getAd_code();
            String go_tag = firstCallAppumpopModels.get(0).getGo_tag();
            String link = firstCallAppumpopModels.get(0).getLink();
            String go_urltitle1 = firstCallAppumpopModels.get(0).getGo_urltitle();
            String description = firstCallAppumpopModels.get(0).getArticle_desc();
            String cat_name = firstCallAppumpopModels.get(0).getCat_name();
            String cat_tag = firstCallAppumpopModels.get(0).getCat_tag();
            // Set before showing, so later version checks skip the popup request.
            popchuangtag = 1;
            showAdPopuwindow(ad_code, go_tag, link, go_urltitle1, cat_name, cat_tag, description);
        }
    }

    /**
     * Builds a dialog with one Glide-loaded image; tapping it navigates through gotoOtherWay and
     * dismisses. It is cancelable, so back closes it without navigating.
     */
    private void showAdPopuwindow(String ad_code, final String go_tag, final String link, final String go_urltitle1, final String cat_name, final String cat_tag, final String description) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyless);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View inflate = inflater.inflate(R.layout.popupwindow_comappnum, null);
        ImageView iv_goappall = (ImageView) inflate.findViewById(R.id.iv_goappall);
        Glide.with(getActivity()).load(ad_code).into(iv_goappall);
        iv_goappall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOtherWay(go_tag, link, go_urltitle1, cat_name, cat_tag, description);
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, centered, with no vertical offset.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Pull-down refresh: waits two seconds off the main thread, then on the main thread reloads
     * every section and ends the refresh animation.
     */
    class RefreshTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Simulates a background job.
            try {
                // Fixed 2000 ms delay; an interrupt ends it early and the task still returns.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "更新成功";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // initData only queues requests, so the spinner stops before responses arrive; the nav
            // request is skipped because taginitData is already 1.
            initData();
            // Called after initData so the list leaves refreshing state on every run.
            mPtrlv.onRefreshComplete();
        }
    }

    /**
     * Routes a tapped item by go_tag: "1" web page, "2" tab or account page by link, "3" goods
     * with link as id, "4" category tab by cat_tag, "5" search with link as keywords, "7" phone
     * call to link, "9" topic with link as id. "0", "6" and other tags do nothing; go_tag must not
     * be null.
     */
    private void gotoOtherWay(String go_tag, String link, String go_urltitle1, String cat_name, String cat_tag, String description) {
        if (go_tag.equals("0")) {
        } else if (go_tag.equals("1")) {
            // This branch does not check key itself; title, link and description go to
            // HomeaddlinkWebviewActivity.
            Intent intent = new Intent(getActivity(), HomeaddlinkWebviewActivity.class);
            intent.putExtra("go_urltitle", go_urltitle1);
            intent.putExtra("link", link);
            intent.putExtra("description", description);
            startActivity(intent);
        } else if (go_tag.equals("2")) {
            //tab页跳转
            if (link.equals("hometab0")) {
            } else if (link.equals("hometab1")) {
                // The category tab opens without a login check.
                MainTabActivity.selectCategoryTab(1);
            } else if (link.equals("hometab2")) {
                // Tabs 2 and 3 require login; tab 4 opens without one.
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                    MainTabActivity.selectOftenTab(2);
                }
            } else if (link.equals("hometab3")) {
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                    MainTabActivity.selectCartTab(3);
                }
            } else if (link.equals("hometab4")) {
                MainTabActivity.selectMeTab(4);
            } else if (link.equals("me_yhj")) {
                // me_yhj, me_xjj, me_yfj and me_yaoqing only send logged-out users to login;
                // logged-in users stay where they are.
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                }
            } else if (link.equals("me_xjj")) {
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                }
            } else if (link.equals("me_yfj")) {
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                }
            } else if (link.equals("me_yaoqing")) {
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                }
            } else if (link.equals("me_vip")) {
            } else if (link.equals("me_help")) {
            } else if (link.equals("me_lqzx")) {
                // me_lqzx opens MyRedpacketLingQuActivity with key and supplier_id when logged in.
                if (key.equals("0")) {
                    Intent intent19 = new Intent(getActivity(), UserLoginFristActivity.class);
                    startActivity(intent19);
                } else {
                    //跳转我的红包
                    Intent intent12 = new Intent(getActivity(), MyRedpacketLingQuActivity.class);
                    intent12.putExtra("key", key);
                    intent12.putExtra("supplier_id", supplier_id);
                    startActivity(intent12);
                }
            }
        } else if (go_tag.equals("3")) {
            if (!key.equals("0")) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                // link is sent as the goods id; no getposition extra is added here, unlike the
                // goods grids.
                intent.putExtra("getGoods_id", "" + link);
                startActivity(intent);
            } else {
                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                startActivity(intent2);
            }

        } else if (go_tag.equals("4")) {
            //跳转分类内容页
            ConfigValue.CATEGORY_CHOOSEPOSITION = Integer.valueOf(cat_tag);
            // cat_tag has just been parsed into ConfigValue.CATEGORY_CHOOSEPOSITION; a non-numeric
            // cat_tag makes Integer.valueOf throw before the tab switch.
            MainTabActivity.selectCategoryTab(1);
        } else if (go_tag.equals("5")) {
            if (!key.equals("0")) {
                //跳转搜索商品并搜索内容
                Intent intent1 = new Intent(getActivity(), SearchGoodsListActivity.class);
                // link is sent as the search keywords.
                intent1.putExtra("keywords", "" + link);
                startActivity(intent1);
            } else {
                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                startActivity(intent2);
            }

        } else if (go_tag.equals("6")) {
            //暂不做处理
        } else if (go_tag.equals("7")) {
            //拨打电话
            getcallPhonepermission(link + "");
        } else if (go_tag.equals("9")) {//专题
            if (!key.equals("0")) {
                // link is sent as topic_id for logged-in users.
                Intent intent = new Intent(getActivity(), SubjectGoodsListTwoAcitiviy.class);
                intent.putExtra("topic_id", "" + link);
                startActivity(intent);
            } else {
                Intent intent2 = new Intent(getActivity(), UserLoginFristActivity.class);
                startActivity(intent2);
            }
        }
    }

    /**
     * Checks CALL_PHONE. If granted, it calls at once. If the system says a rationale should be
     * shown, it opens this app's settings page instead of asking. Otherwise it stores the number
     * and asks, and onRequestPermissionsResult finishes the call.
     */
    private void getcallPhonepermission(String getphone) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            //尚未授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                //打开应用设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Package URI that points the settings screen at this app.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                //申请权限，并提供用于回调返回的获取码
                pendingCallPhone = getphone;
                // Fragment.requestPermissions routes the result back to this fragment's
                // onRequestPermissionsResult, where pendingCallPhone is used.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

            }
        } else {
            //已经授权过了
            callPhone(getphone);
        }


    }


    //拨打电话
    private void callPhone(String getphone) {
        // ACTION_CALL dials straight away, which is why CALL_PHONE is required; the number is
        // appended to tel: as given.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL); //设置打开activity的action
        intent.setData(Uri.parse("tel:" + getphone));
        startActivity(intent);
    }

    /**
     * Dials the pending number only when the first result is granted and a number is waiting;
     * pending is cleared for this request code either way, so a denial drops the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // The grantResults length check covers an interrupted request, which returns empty
            // arrays.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCallPhone != null) {
                callPhone(pendingCallPhone);
            }
            pendingCallPhone = null;
        }
    }

    /**************个人信息*******************/

    /**
     * 会员信息
     */
    private void getUserInfoUsecase() {
        // User info request sent with key; a success updates the cart count, message badge,
        // visit_show and the cached preferences.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/userinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processUserInfoData(data.toString());

                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        // -220 logs the user out locally: putString with null removes each cached
                        // field, user_rank becomes "0" and init_data "1", then onResume re-reads
                        // key as "0".
                        if (code.equals("-220")) {
                            SharedPreferences sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edits = sp.edit();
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
                            edits.putString("getCustomer_tel", null);
                            edits.commit();
                            // Direct call that repeats onResume's logic, not the lifecycle; with
                            // key now "0" it skips user info, and taginitData is 1 so nothing
                            // reloads.
                            onResume();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据处理失败", e);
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
                // Date computed at send time, unlike the field captured in initView.
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("useruserinfo" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + currentversion + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // key must be the logged-in value here; callers only send this while key is not
                // "0".
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the user, updates the host's cart count and the message badge, stores visit_show,
     * then caches profile fields in UserInfo and the user's supplier_id in ShopInfo.
     */
    private void processUserInfoData(String response) {
        Gson gson = new Gson();
        userInfoModel = gson.fromJson(response, UserInfoModel.class);

        // The host receives the server's cart_num, replacing the 0 set in initView.
        mactivity.updateOne(userInfoModel.getCart_num());

        //*****************************消息未读取个数******************************************************
        message_num = userInfoModel.getMessage_num();
        visit_show = userInfoModel.getVisit_show();
        // 0 hides the badge and a positive count shows it; a negative count leaves it as it was.
        if (message_num == 0) {
            message_numtag.setVisibility(View.GONE);
        } else if (message_num > 0) {
            message_numtag.setVisibility(View.VISIBLE);
        }
        String mobile = userInfoModel.getMobile();
        String user_rank = userInfoModel.getUser_rank();
//用户信息缓存
        SharedPreferences sp2 = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit2 = sp2.edit();
        edit2.putString("usermobile", mobile);
        edit2.putString("user_rank", user_rank);
        edit2.putString("getFree_money", userInfoModel.getFree_money());
        edit2.putString("getStore_name", userInfoModel.getStore_name());
        edit2.putString("getStore_address", userInfoModel.getStore_address());
        edit2.putString("getStore_id", userInfoModel.getStore_id());
        edit2.putString("getIs_storelng", userInfoModel.getIs_storelng());
        edit2.putString("getis_fw", userInfoModel.getIs_fw());
        edit2.putString("getmax_num", userInfoModel.getMax_num());
        edit2.putString("user_yuemoney", userInfoModel.getUser_money());
        edit2.putString("for_payment_type", userInfoModel.getFor_payment_type());
        edit2.putString("getCustomer_tel", userInfoModel.getCustomer_tel());
        // commit writes synchronously before the supplier_id write below.
        edit2.commit();

        //供应商信息缓存
        SharedPreferences sp1 = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit3 = sp1.edit();
        // The supplier_id field of this fragment takes this value at the next onResume, not now.
        edit3.putString("supplier_id", userInfoModel.getSupplier_id());
        edit3.commit();
        // The field takes the local of the same name read above.
        this.user_rank = user_rank;
        Log.e(TAG, "个人信息请求============" + this.user_rank);
    }


    //************************内部类**********************************************


    /****************************************************
     * 内部类，GridView的adapter
     ***************************************************/
    class GridAdapter2 extends BaseAdapter {
        /**
         * Nav list for this adapter; setData must be called before getCount, which reads its size.
         */
        private List<FirstDaoHangModel> firstDaoHangModels;

        public void setData(List<FirstDaoHangModel> firstDaoHangModels) {
            this.firstDaoHangModels = firstDaoHangModels;
        }

        /**
         * Item count is the full list size, with no paging.
         */
        @Override
        public int getCount() {
            return firstDaoHangModels.size();
        }

        /**
         * getItem returns null, so getItemAtPosition yields nothing for these rows.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call and ignores the recycled view; each row shows a fixed
         * icon and the item's name.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final View itemlayout = inflater.inflate(R.layout.gv_lhv2_item, null);

            ImageView iv = (ImageView) (itemlayout.findViewById(R.id.iv_lvh2_image));
            TextView tv_lvh2name = (TextView) itemlayout.findViewById(R.id.tv_lvh2name);
            // The icon is a fixed drawable loaded with options, not a URL from the model.
            Glide.with(getActivity()).load(R.drawable.img_fenleiiconces).apply(options).into(iv);
            tv_lvh2name.setText(firstDaoHangModels.get(i).getName());
            return itemlayout;
        }

    }

}
