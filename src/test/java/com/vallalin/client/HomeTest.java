/*
 * Drives the home tab of the main screen under Robolectric and checks what it shows and where each
 * promotion, banner, notice, floor row and grid item leads, for a logged-in user and for a guest.
 * Each test logs in or stays a guest and opens the main activity through home(), which waits until
 * the tab's last block has rendered. It then finds views by walking the tree with all() and taps
 * them directly or through freshly built adapter rows. Navigation is read from the shadow
 * activity's queue of started intents, so each check consumes the intent its tap just produced and
 * the order of taps and checks matters.
 */
package com.vallalin.client;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SearchGoodsListActivity;
import com.vallalin.client.Activity.SubjectGoodsListTwoAcitiviy;
import com.vallalin.client.Activity.user.me.HomeaddlinkWebviewActivity;
import com.vallalin.client.Activity.user.money.MyRedpacketLingQuActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.View.views.ListViewForScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and where its promotions lead. A tall screen lays out every block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class HomeTest {
    /**
     * Base URL of the server, read again in every setUp; the web-link test derives its expected
     * page address from it.
     */
    private static String api;
    /**
     * Set by home(); started() and the badge lookups read this activity, so every test calls
     * home() before tapping anything.
     */
    private MainTabActivity main;

    @Before
    public void setUp() {
        api = Shop.server().baseUrl();
        // currentTab is static, so it keeps its value from one test to the next unless reset here;
        // 0 is the home tab, and the guest test expects it still to be 0 at its end.
        MainTabActivity.currentTab = 0;
        // Written before the activity is built, so the supplier id is already in the ShopInfo
        // preferences when the home tab makes its first requests.
        Shop.prefs("ShopInfo").edit().putString("supplier_id", "32").commit();
    }

    /**
     * Posts the form-encoded body to the configured API URL plus route and returns the whole reply
     * as text. The scanner's "\\A" delimiter matches only at the start of input, so next() reads
     * the stream to its end. An HTTP error status makes getInputStream throw, which fails the
     * calling test.
     */
    static String post(String route, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(com.vallalin.client.Config.ConfigValue.API_URL + route).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Opens the main screen and waits until the home tab's last block is in. */
    private View home() {
        // setup() takes the activity through create, start and resume until it is visible, so the
        // home fragment's loading has already begun.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The discount block counts as the last one in; if it never appears, the assertion fails
        // the test instead of handing back a half-filled tab.
        assertTrue(Shop.idleUntil(() -> Shop.texts(main.getWindow().getDecorView()).contains("折扣商品\n胡萝卜")));
        Shop.settle(300);
        // The home fragment is found by the tag "0", the home tab's index that setUp resets.
        return main.getSupportFragmentManager().findFragmentByTag("0").getView();
    }

    /**
     * Collects every view of the given type under root, root included, depth-first in child order,
     * and returns the same out list. Because the order follows the layout tree, indexes such as
     * floors.get(2) depend on where each floor sits in the layout.
     */
    static <T extends View> List<T> all(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * The home tab's floor lists, in layout order; their adapters hold four floor ads in all.
     */
    private List<ListViewForScrollView> floors(View home) {
        return all(home, ListViewForScrollView.class, new ArrayList<ListViewForScrollView>());
    }

    /**
     * Builds a fresh row with no convertView and clicks that row view, so the listener the adapter
     * sets inside getView fires without the list laying out or scrolling to that position.
     * ListView's own item-click listener is not involved.
     */
    private static void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    /**
     * The grid is taken to be the pager's first child, the adapter view of page 0; the positions
     * passed to performItemClick are positions within that page.
     */
    private AdapterView<?> navGrid(View home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.lv_viewpager2);
        return (AdapterView<?>) pager.getChildAt(0);
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pull(View v) {
        // Every event shares the down time t and is timed t plus its y. After a down at y 100 come
        // 28 moves from 150 to 1500 in steps of 50, then an up at 1500 after 1600 ms: a drag of
        // 1400 pixels straight down.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 100, 1500, 0));
    }

    private Intent started() {
        // Pops one intent from the queue, or null when none is left; a tap that starts nothing
        // therefore leaves the next check with whatever came before.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void browseHomeWithBadgesWhenLoggedIn() throws Exception {
        Shop.login();
        // Three units of goods 101 go into the cart before the tab opens, so the badge has a line
        // to show.
        post("goods/addcart", "key=" + Shop.prefs("UserInfo").getString("key", "") + "&goods_id=101&wholesale_id=5001&num=3");
        View home = home();
        String texts = Shop.texts(home);
        // Each block, lines joined by "\n", must appear as a substring of the tab's texts; the
        // failure message prints the whole text.
        for (String block : new String[]{"蔬菜\n水果\n冻品\n搜索\n", "每日6点前下单，当日送达", "今日特惠\n青菜\n¥1.90-2.00",
                "新品推荐\n青菜", "精品推荐\n菠菜", "热销商品\n土豆", "特价商品\n青菜", "折扣商品\n胡萝卜"}) {
            assertTrue(block + " in\n" + texts, texts.contains(block));
        }
        // The banner's pager is the first child of the banner container; its two pages are the two
        // banners tapped in the next test.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.homebanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((ViewFlipper) home.findViewById(R.id.main_fragment_flipper)).getChildCount());
        // Rows are summed over every floor list: four floor ads spread across the floors.
        int floorAds = 0;
        for (ListView floor : floors(home)) {
            floorAds += floor.getAdapter().getCount();
        }
        assertEquals(4, floorAds);
        // The refreshable list wraps its adapter to hold header views, so the count comes from the
        // wrapped adapter: one row, headers excluded.
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv_main_fragment)).getRefreshableView();
        assertEquals(1, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
        // The cart badge counts the cart lines; the user has unread messages.
        View cartBadge = main.findViewById(R.id.tv_3);
        assertEquals(View.VISIBLE, cartBadge.getVisibility());
        // Three units of one goods make a single line, hence "1" and not "3".
        assertEquals("1", ((android.widget.TextView) cartBadge).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.message_numtag).getVisibility());

        // Pull to refresh loads the blocks again, without doubling the notices.
        PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.lv_main_fragment);
        pull(ptr);
        // Refreshing must already be on straight after the gesture; the wait that follows holds
        // until loading ends.
        assertTrue(ptr.isRefreshing());
        assertTrue(Shop.idleUntil(() -> !ptr.isRefreshing()));
        Shop.settle(1500);
        // After the reload the flipper must still hold 2 notices, not 4.
        assertEquals(2, ((ViewFlipper) home.findViewById(R.id.main_fragment_flipper)).getChildCount());
        assertTrue(Shop.texts(home).contains("折扣商品\n胡萝卜"));
    }

    @Test
    public void promotionsLeadWhereTheirGoTagSays() {
        Shop.login();
        View home = home();
        // The popup ad (visit_show 3) leads to the coupon centre (go_tag 2, me_lqzx).
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_goappall).performClick();
        Intent i = started();
        assertEquals(MyRedpacketLingQuActivity.class.getName(), i.getComponent().getClassName());
        // The coupon centre gets the logged-in user's key from the UserInfo preferences as its
        // "key" extra.
        assertEquals(Shop.prefs("UserInfo").getString("key", ""), i.getStringExtra("key"));
        assertFalse(popup.isShowing());

        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.homebanner)).getChildAt(0);
        // Banner children are taken in adapter order; Shop.next yields the activity of the given
        // class started from main, whose intent carries the id under test.
        banner.getChildAt(0).performClick();                               // go_tag 9: topic 1
        SubjectGoodsListTwoAcitiviy topic = Shop.next(main, SubjectGoodsListTwoAcitiviy.class);
        assertEquals("1", topic.getIntent().getStringExtra("topic_id"));
        banner.getChildAt(1).performClick();                               // go_tag 3: goods 201
        assertEquals("201", Shop.next(main, GoodsInfoActivity.class).getIntent().getStringExtra("getGoods_id"));

        ((ViewGroup) ((ViewFlipper) home.findViewById(R.id.main_fragment_flipper)).getChildAt(1)).performClick();
        assertEquals(MyRedpacketLingQuActivity.class.getName(), started().getComponent().getClassName());

        List<ListViewForScrollView> floors = floors(home);
        // Floors 2 and 3 in layout order hold the web-page ad and the dialer ad.
        tapRow(floors.get(2), 0);                                          // go_tag 1: web page
        HomeaddlinkWebviewActivity web = Shop.next(main, HomeaddlinkWebviewActivity.class);
        assertEquals("配送说明", ((android.widget.TextView) web.findViewById(R.id.title)).getText().toString());
        // The expected link is the server base URL with "v1/index.php/" cut out, followed by
        // "page/notice.html".
        assertEquals(api.replace("v1/index.php/", "") + "page/notice.html", web.getIntent().getStringExtra("link"));

        // With CALL_PHONE already granted, the tap places the call at once; the next test covers
        // the tap made without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapRow(floors.get(3), 0);                                          // go_tag 7: dialer
        i = started();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:4000000000", i.getDataString());

        AdapterView<?> nav = navGrid(home);
        // No view, position 3 and id 3: the fourth item of the grid's first page.
        nav.performItemClick(null, 3, 3);                                  // go_tag 5: search results
        assertEquals("青菜", Shop.next(main, SearchGoodsListActivity.class).getIntent().getStringExtra("keywords"));

        AdapterView<?> promotions = (AdapterView<?>) home.findViewById(R.id.gv_lvh_5);
        ListAdapter pa = (ListAdapter) promotions.getAdapter();
        // Item 1 of the promotions grid is built fresh and its image clicked, because the listener
        // sits on the image and not on the cell.
        pa.getView(1, null, promotions).findViewById(R.id.iv_lvh5_image).performClick();   // go_tag 2: cart tab
        // The cart is tab 3, and its radio button must be checked as well.
        assertEquals(3, MainTabActivity.currentTab);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbShoppingCart)).isChecked());

        // Returns to the home tab first; nav still refers to the grid captured earlier.
        main.findViewById(R.id.rbHome).performClick();
        // Item 1 opens the category tab on the 水果 category, which then must list its fruits.
        nav.performItemClick(null, 1, 1);                                  // go_tag 4: category tab on 水果
        assertEquals(1, MainTabActivity.currentTab);
        Shop.idleUntil(() -> Shop.texts(main.findViewById(R.id.frag_maintab)).contains("苹果梨"));
        String category = Shop.texts(main.findViewById(R.id.frag_maintab));
        assertTrue(category, category.contains("苹果梨\n柑橘"));
    }

    @Test
    public void callTappedBeforeThePermissionIsPlacedOnceItIsGranted() {
        Shop.login();
        View home = home();
        // Without the permission the tap only requests it; floors are looked up in layout order as
        // in the previous test.
        tapRow(floors(home).get(3), 0);                                    // go_tag 7: dialer
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is passed back with the request code the activity asked with, and only then
        // must the call intent appear.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void loggedOutHomeShowsAndEveryTapGoesToLogin() {
        View home = home();
        assertNull(ShadowDialog.getLatestDialog());                        // no popup ad for a guest
        // The cart badge is hidden for a guest.
        assertEquals(View.GONE, main.findViewById(R.id.tv_3).getVisibility());
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.homebanner)).getChildAt(0);
        List<View> taps = new ArrayList<View>();
        taps.add(banner.getChildAt(0));
        taps.add(home.findViewById(R.id.lineLaySearch));
        taps.add(home.findViewById(R.id.iv_Message));
        taps.add(((ViewFlipper) home.findViewById(R.id.main_fragment_flipper)).getChildAt(1));
        // Each tap's intent is checked straight after it, so every tap must start the login screen
        // by itself.
        for (View tap : taps) {
            tap.performClick();
            assertEquals(UserLoginFristActivity.class.getName(), started().getComponent().getClassName());
        }
        navGrid(home).performItemClick(null, 3, 3);
        assertEquals(UserLoginFristActivity.class.getName(), started().getComponent().getClassName());
        tapRow(floors(home).get(2), 0);
        assertEquals(UserLoginFristActivity.class.getName(), started().getComponent().getClassName());
        // The category tab is refused too: login opens and currentTab stays at the home tab's 0.
        main.findViewById(R.id.rbCategory).performClick();
        assertEquals(UserLoginFristActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(0, MainTabActivity.currentTab);
    }
}
