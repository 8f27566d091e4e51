/*
 * Robolectric tests for the goods details screen and the 常买 tab, again on a 400dp by 6000dp screen
 * so every row is laid out. setUp only sets the server, supplier and home tab, so each test logs
 * in itself when needed, often seeding cart, favourites or viewed goods by posting straight to the
 * server through HomeTest.post. Details are opened from a home floor row or built directly from
 * goods-id extras. The 常买 tests read three expandable lists (favourites, recommended, viewed) and
 * check how they page, refresh and remove favourites when the server cannot be reached.
 */
package com.vallalin.client;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.View.views.ListViewForScrollView;
import com.vallalin.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details and the 常买 tab. A tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class GoodsInfoTest {
    private MainTabActivity main;

    @Before
    public void setUp() {
        Shop.server();
        Shop.prefs("ShopInfo").edit().putString("supplier_id", "32").commit();
        // Static tab state outlives a test, so home is selected again before any MainTabActivity
        // is built.
        MainTabActivity.currentTab = 0;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the main screen, then goods 101 from the home floor that shows it (go_tag 3). */
    private GoodsInfoActivity openGoodsFromHome() {
        // Waits for the home floor text 折扣商品 followed by 胡萝卜 before reading its lists.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertTrue(Shop.idleUntil(() -> Shop.texts(main.getWindow().getDecorView()).contains("折扣商品\n胡萝卜")));
        View home = main.getSupportFragmentManager().findFragmentByTag("0").getView();
        // The second ListViewForScrollView on home is the floor whose first row opens goods 101.
        ListView floor = HomeTest.all(home, ListViewForScrollView.class, new ArrayList<ListViewForScrollView>()).get(1);
        // getView with a null convertView builds a fresh row, and its click starts the details
        // screen.
        floor.getAdapter().getView(0, null, floor).performClick();
        GoodsInfoActivity info = Shop.next(main, GoodsInfoActivity.class);
        assertTrue(Shop.idleUntil(() -> "青菜".equals(text(info, R.id.tv_goodsname))));
        // The extra settle lets the later detail requests, such as specs and cart count, finish
        // after the name appears.
        Shop.settle(500);
        return info;
    }

    /** Taps the 常买 tab of {@code main} and gives its view. */
    private View oftenTab() {
        main.findViewById(R.id.rbfind).performClick();
        // Tag "2" is the 常买 fragment, added only after its tab is first tapped.
        assertTrue(Shop.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("2") != null));
        return main.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    /** The names in the expandable goods lists under {@code root}. */
    static List<String> names(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView t : HomeTest.all(root, TextView.class, new ArrayList<TextView>())) {
            // Only visible goods-name views count, so hidden or recycled rows are skipped.
            if (t.getId() == R.id.tv_biggoodname && t.isShown()) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void goodsDetailsShowSpecsPricesDepositCartQuantityAndFavourite() throws Exception {
        Shop.login();
        // Puts 4 of wholesale 5002 into the cart before the details open, so the second spec opens
        // with 4 in it.
        HomeTest.post("goods/addcart", "key=" + Shop.prefs("UserInfo").getString("key", "") + "&wholesale_id=5002&num=4");
        GoodsInfoActivity info = openGoodsFromHome();
        assertEquals("本地新鲜青菜", text(info, R.id.tv_goodmiaosu));
        // The banner's first child is a ViewPager holding one image page.
        assertEquals(1, ((ViewPager) ((ViewGroup) info.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        GridView specs = (GridView) info.findViewById(R.id.guige_gridview);
        assertEquals("每5斤\n每20斤\n", Shop.texts(specs));
        assertTrue(text(info, R.id.tv_eachprice).startsWith("￥10.00/"));
        assertEquals("￥2.00", text(info, R.id.tv_goodscurrentprice));
        assertEquals("￥12.00", text(info, R.id.tv_origin_price));
        assertEquals(View.GONE, info.findViewById(R.id.tr_yajingshow0).getVisibility());
        // The first spec has none in the cart, while the cart badge shows 1.
        assertEquals("0", text(info, R.id.goods_nums));
        assertEquals("1", text(info, R.id.tv_shopcarnum));

        specs.performItemClick(specs.getChildAt(1), 1, 1);                  // the 箱 spec, 4 of it in the cart
        assertTrue(Shop.idleUntil(() -> "4".equals(text(info, R.id.goods_nums))));
        assertTrue(text(info, R.id.tv_eachprice).startsWith("￥38.00/"));
        assertEquals("2箱起批", text(info, R.id.tv_bigstartnum));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tr_manjshow0).getVisibility());
        assertEquals("满5箱每箱36元", text(info, R.id.tv_mjmiaosu2));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tr_yajingshow0).getVisibility());
        assertEquals("购物需另付押金￥5.00(可退)", text(info, R.id.tv_yajingprice));

        // ☆ on, then off: the star and its label change colour only when the stand-in agrees.
        TextView star = (TextView) info.findViewById(R.id.tv_shoucan2);
        // The unstarred colour is kept so both toggles can be checked against it.
        int off = star.getCurrentTextColor();
        info.findViewById(R.id.iv_shoucan).performClick();
        assertTrue(Shop.idleUntil(() -> star.getCurrentTextColor() != off));
        // Reads the server's favourites list directly to confirm goods 101 was added.
        assertTrue(HomeTest.post("goods/collectlist", "supplier_id=32&key=" + Shop.prefs("UserInfo").getString("key", "")).contains("\"goods_id\":\"101\""));
        info.findViewById(R.id.iv_shoucan).performClick();
        assertTrue(Shop.idleUntil(() -> star.getCurrentTextColor() == off));
        assertTrue(!HomeTest.post("goods/collectlist", "supplier_id=32&key=" + Shop.prefs("UserInfo").getString("key", "")).contains("\"goods_id\":\"101\""));
    }

    @Test
    public void loggedOutDetailsShowSpecPricesAndSendTheStarToLogin() throws Exception {
        GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("getGoods_id", "101").putExtra("getposition", 1)).setup().get();
        assertTrue(Shop.idleUntil(() -> "青菜".equals(text(info, R.id.tv_goodsname))));
        assertEquals("￥38.00/箱", text(info, R.id.tv_eachprice));
        assertEquals("购物需另付押金￥5.00(可退)", text(info, R.id.tv_yajingprice));
        // Logged out, the cart count badge is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.tv_shopcarnum).getVisibility());
        info.findViewById(R.id.iv_shoucan).performClick();
        // Tapping the star while logged out starts the login screen instead.
        assertEquals(UserLoginFristActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        GridView specs = (GridView) info.findViewById(R.id.guige_gridview);
        specs.performItemClick(specs.getChildAt(0), 0, 0);
        assertEquals("请先登录", FindGoodsTest.toast());

        // A goods id the server lacks only leads to the 商品不存在或已下架 toast.
        Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("getGoods_id", "999")).setup();
        assertTrue(Shop.idleUntil(() -> "商品不存在或已下架".equals(FindGoodsTest.toast())));

        Shop.unreachable();   // the details lost on the network
        GoodsInfoActivity lost = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("getGoods_id", "101")).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog's base context must be this details activity, so that an older screen's
        // dialog does not pass the check.
        assertEquals(lost, ((android.content.ContextWrapper) loading.getContext()).getBaseContext());
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void oftenBoughtTabListsFavouritesRecommendationsAndRecentlyViewed() {
        Shop.login();
        GoodsInfoActivity info = openGoodsFromHome();                    // viewed, and made a favourite
        TextView star = (TextView) info.findViewById(R.id.tv_shoucan2);
        int off = star.getCurrentTextColor();
        info.findViewById(R.id.iv_shoucan).performClick();
        assertTrue(Shop.idleUntil(() -> star.getCurrentTextColor() != off));
        // The details screen was both viewed and starred, so it feeds the viewed and favourites
        // lists.
        info.findViewById(R.id.fl_Left).performClick();

        View often = oftenTab();
        assertTrue(Shop.texts(often).contains("常买"));
        View favourites = often.findViewById(R.id.search_ExpandListView1);
        View recommended = often.findViewById(R.id.search_ExpandListView2);
        View viewed = often.findViewById(R.id.search_ExpandListView3);
        // Expects 1 favourite, 9 recommended and 1 viewed. All three lists load independently, so
        // they are waited on together.
        assertTrue(Shop.idleUntil(() -> names(favourites).size() == 1 && names(recommended).size() == 9 && names(viewed).size() == 1));
        assertEquals("青菜", names(favourites).get(0));
        assertEquals("土豆", names(recommended).get(0));                  // best seller first
        assertEquals("青菜", names(viewed).get(0));

        // Removing the favourite empties the list and shows the empty view.
        View row = favourites.findViewById(R.id.iv_huishou);
        // iv_huishou removes the only favourite.
        row.performClick();
        assertTrue(Shop.idleUntil(() -> often.findViewById(R.id.search_swipe_ly1).getVisibility() == View.GONE));
        // The empty view is a sibling of the hidden swipe layout, found through their shared
        // parent.
        View empty = ((View) often.findViewById(R.id.search_swipe_ly1).getParent()).findViewById(R.id.tv_nogoods);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void oftenBoughtRefreshWithTheServerUnreachableStopsEachSpinner() throws Exception {
        Shop.login();
        // Favourites and views are seeded by posting straight to the server before the tab is
        // opened.
        String key = "key=" + Shop.prefs("UserInfo").getString("key", "");
        HomeTest.post("goods/collect", key + "&goods_id=101");
        HomeTest.post("goods/goodsinfo", key + "&goods_id=101&supplier_id=32");   // viewed
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View often = oftenTab();
        // The sum of the three lists: 1 favourite, 9 recommended and 1 viewed.
        assertTrue(Shop.idleUntil(() -> names(often).size() == 1 + 9 + 1));
        Shop.unreachable();
        for (int id : new int[]{R.id.search_swipe_ly1, R.id.search_swipe_ly2, R.id.search_swipe_ly3}) {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) often.findViewById(id);
            // Each of the three swipe layouts is pulled in turn, and each spinner must stop on its
            // own after its refresh fails.
            HomeTest.pull(swipe);
            assertTrue(swipe.isRefreshing());
            // The spinner's animation, whose end calls the tab's refresh, does not run here.
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            assertTrue(Shop.idleUntil(() -> !swipe.isRefreshing()));
        }
    }

    @Test
    public void oftenBoughtNextPageThatFailsIsAskedForAgain() throws Exception {
        // 21 ids: 20 copies of goods 101 (青菜) and then 102 (菠菜), so the first page holds 20 rows
        // and the 21st arrives on the next page.
        String ids = String.join(",", Collections.nCopies(20, "\"101\"")) + ",\"102\"";   // a page of 青菜, then 菠菜
        // Inserts the collect and browse arrays into the seed text, right after the message_num
        // entry.
        Shop.ownSeed(seed -> seed.replace("\"message_num\": \"3\",", "\"message_num\": \"3\", \"collect\": [" + ids + "], \"browse\": [" + ids + "],"));
        try {
            // The server is started after ownSeed, and its base URL is needed later to restore the
            // address.
            ShopServer server = Shop.server();
            Shop.login();
            main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            View often = oftenTab();
            View favourites = often.findViewById(R.id.search_ExpandListView1);
            View viewed = often.findViewById(R.id.search_ExpandListView3);
            assertTrue(Shop.idleUntil(() -> names(favourites).size() == 20 && names(viewed).size() == 20));
            Shop.unreachable();
            FindGoodsTest.swipeUp(favourites);
            FindGoodsTest.swipeUp(viewed);
            // These page requests fail. The test then expects the same page to be requested again,
            // not skipped.
            Shop.settle(1000);                                               // page 1 fails
            // Pointing API_URL back at the server lets the next pulls reach it.
            ConfigValue.API_URL = server.baseUrl();
            FindGoodsTest.swipeUp(favourites);
            FindGoodsTest.swipeUp(viewed);
            assertTrue(Shop.idleUntil(() -> names(favourites).size() == 21 && names(viewed).size() == 21));
            // Index 20, the 21st row, is the only 菠菜, so it must come from the retried page.
            assertEquals("菠菜", names(favourites).get(20));
            assertEquals("菠菜", names(viewed).get(20));
        } finally {
            // Runs in finally, so the property is cleared even when an assertion fails.
            System.clearProperty("vallalin.shop.data");
        }
    }

    @Test
    public void removingAFavouriteWithTheServerUnreachableClosesTheLoadingDialog() throws Exception {
        Shop.login();
        HomeTest.post("goods/collect", "key=" + Shop.prefs("UserInfo").getString("key", "") + "&goods_id=101");
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View favourites = oftenTab().findViewById(R.id.search_ExpandListView1);
        assertTrue(Shop.idleUntil(() -> names(favourites).size() == 1));
        Shop.unreachable();
        favourites.findViewById(R.id.iv_huishou).performClick();
        // The loading dialog opens on the tap and must close after the removal request fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }
}
