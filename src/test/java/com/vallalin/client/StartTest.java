/*
 * Drives the app's start in Robolectric against the local ShopServer and follows each screen it
 * opens. Every test gets the server reset to its seed data and then edits the server's JSON
 * through reflection. It can also set the location fix through system properties and switch the
 * network off or redirect the API address. It then launches the app, and Shop.next walks from the
 * welcome screen to the guide, the entry ad or the main tab. The assertions read what each screen
 * stored in the ShopInfo preferences, what it shows, and which activity it starts next.
 */
package com.vallalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SpanlishActivity;
import com.vallalin.client.Activity.WelcomeActivity;
import com.vallalin.client.Activity.WelcomeAdposterActivity;
import com.vallalin.client.Activity.user.money.MyRedpacketLingQuActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Utils.SPUtils;
import com.vallalin.stub.ShopServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

/** The start, the entry ad and the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h5000dp")
public class StartTest {
    /**
     * The server's own seed JSON object, not a copy of it. Edits made here change what the server
     * holds, so they only last until the next Shop.server() call resets it.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        // Shop.server() restores the seed data and points ConfigValue's API and geocoder URLs at
        // the server, so every test starts from the same answers.
        ShopServer server = Shop.server();
        // The field is private in ShopServer, so it is made accessible before it is read.
        Field f = ShopServer.class.getDeclaredField("data");
        f.setAccessible(true);
        data = (JsonObject) f.get(server);
    }

    @After
    public void tearDown() {
        // Clears the fix that at() set, so a test that never calls at() does not inherit an
        // earlier test's place.
        System.clearProperty("vallalin.location.lat");
        System.clearProperty("vallalin.location.lng");
    }

    /** Puts the phone at a place: the fix the location stand-in reports. */
    private static void at(String lat, String lng) {
        System.setProperty("vallalin.location.lat", lat);
        System.setProperty("vallalin.location.lng", lng);
    }

    /** The stand-in's entry ad: shown, with the target a tap on it leads to. */
    private void entryAd(String goTag, String link) {
        // Turns on the entry ad in the member answer. ad_code is an image URL under the current
        // API_URL, and go_tag with link picks the target. For example, go_tag "3" with link "201"
        // leads a logged-in tap to GoodsInfoActivity with goods id 201, while "9" with "1" leads a
        // logged-out user to the login screen.
        JsonObject ad = data.getAsJsonObject("huiyuanrelated");
        ad.addProperty("is_ad", "1");
        ad.addProperty("ad_code", ConfigValue.API_URL + "img/ad.png");
        ad.addProperty("go_tag", goTag);
        ad.addProperty("link", link);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A start after the guide has been seen, up to the main screen. */
    private static MainTabActivity startAgain() throws Exception {
        // Each launch in these tests first shows WelcomeActivity, whatever comes after it.
        Activity welcome = AppStart.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // Shop.next asserts that the next screen is the main tab. Callers must therefore have seen
        // the guide already, either by putting appfirststart "1" or by going through
        // SpanlishActivity earlier in the same test.
        return Shop.next(welcome, MainTabActivity.class);
    }

    /** Logs in through the login screen and drops the screens it started. */
    private static void login() {
        Shop.login();
        // Empties the application's queue of started intents. Otherwise the screens opened by the
        // login screen would be taken by a later getNextStartedActivity or Shop.next call instead
        // of the screen under test.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    private static String home(MainTabActivity main) {
        // Reads only the views that are visible under the home list, one text a line, so
        // assertions can search it with contains.
        return Shop.texts(main.findViewById(R.id.lv_main_fragment));
    }

    @Test
    public void startReachesMainTabWithTheHomeOfTheChosenSupplier() throws Exception {
        Activity welcome = AppStart.launch();
        SpanlishActivity guide = Shop.next(welcome, SpanlishActivity.class);
        assertEquals("32", Shop.prefs("ShopInfo").getString("supplier_id", null));
        guide.findViewById(R.id.tv_spanlish_go).performClick();
        MainTabActivity main = Shop.next(guide, MainTabActivity.class);
        // The home content arrives asynchronously. The loop waits for the last item in the list
        // below to appear, and only then checks all of them.
        Shop.idleUntil(() -> home(main).contains("速冻汤圆"));
        String home = home(main);
        for (String s : new String[]{"蔬菜", "水果", "冻品", "搜索", "每日6点前下单，当日送达", "今日特惠", "新品推荐", "香梨",
                "猪肉水饺", "精品推荐", "菠菜", "热销商品", "土豆", "特价商品", "砂糖橘", "折扣商品", "胡萝卜", "速冻汤圆"}) {
            assertTrue(s + " missing in\n" + home, home.contains(s));
        }
        Banner banner = (Banner) main.findViewById(R.id.homebanner);
        // The banner's first child is its ViewPager. Its adapter holds 2 pages for supplier 32's
        // data, compared with 1 for supplier 45 below.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        at("39.91", "116.40");   // a start in another supplier's area shows that supplier's home
        // The guide was completed earlier in this test, so this second launch goes straight from
        // the welcome screen to the main tab.
        MainTabActivity beijing = startAgain();
        assertEquals("45", Shop.prefs("ShopInfo").getString("supplier_id", null));
        Shop.idleUntil(() -> home(beijing).contains("京白梨"));
        home = home(beijing);
        // Items from supplier 32's home must no longer appear; only supplier 45's items do.
        assertTrue(home, home.contains("大白菜") && !home.contains("青菜"));
        assertEquals(1, ((ViewPager) ((Banner) beijing.findViewById(R.id.homebanner)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aStartFarFromEveryAreaStoresNoSupplier() throws Exception {
        // A fix at 0,0 lies in no supplier's area. The guide still opens, but supplier_id stays
        // unset.
        at("0", "0");
        Shop.next(AppStart.launch(), SpanlishActivity.class);
        assertNull(Shop.prefs("ShopInfo").getString("supplier_id", null));
    }

    @Test
    public void firstLaunchSavesSupplierAndMembershipAndShowsTheGuideOnceBeforeAnyAd() throws Exception {
        at("39.91", "116.40");
        // Membership "1" in the member answer is expected to be copied into ShopInfo as
        // huiyuantag_ship.
        data.getAsJsonObject("huiyuanrelated").addProperty("membership", "1");
        entryAd("3", "201");
        // A leftover go_otherwaytag of "1" must be reset to "0" by the first start.
        Shop.prefs("ShopInfo").edit().putString("go_otherwaytag", "1").commit();
        Activity welcome = AppStart.launch();
        SpanlishActivity guide = Shop.next(welcome, SpanlishActivity.class);
        // The welcome screen finishes once it has started the next screen.
        assertTrue(welcome.isFinishing());
        assertEquals("45", Shop.prefs("ShopInfo").getString("supplier_id", null));
        assertEquals("1", Shop.prefs("ShopInfo").getString("huiyuantag_ship", null));
        assertEquals("0", Shop.prefs("ShopInfo").getString("go_otherwaytag", null));
        guide.findViewById(R.id.tv_spanlish_go).performClick();
        Shop.next(guide, MainTabActivity.class);
        // The ad was enabled before the first launch, yet only this second launch, after the
        // guide, shows WelcomeAdposterActivity.
        Shop.next(AppStart.launch(), WelcomeAdposterActivity.class);
    }

    @Test
    public void offlineStartUsesSupplier32() throws Exception {
        at("39.91", "116.40");
        // The original network info is kept so it can be restored below.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Shop.next(AppStart.launch(), SpanlishActivity.class);
        // With no network the start falls back to supplier 32, even though the fix lies in
        // supplier 45's area.
        assertEquals("32", Shop.prefs("ShopInfo").getString("supplier_id", null));

        // offline when the screen is made, online again before it shows and when it goes
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create();
        shadowOf(cm).setActiveNetworkInfo(network);
        welcome.start().resume();
        Shop.next(welcome.get(), SpanlishActivity.class);
        // Runs the rest of the lifecycle so that pausing and destroying the welcome screen after a
        // network change is exercised as well.
        welcome.pause().stop().destroy();
    }

    @Test
    public void unreachableServerStillLeavesTheWelcomeScreen() throws Exception {
        // The closed port makes every request fail. The start must still reach the guide, and no
        // supplier is stored.
        Shop.unreachable();
        Shop.next(AppStart.launch(), SpanlishActivity.class);
        assertNull(Shop.prefs("ShopInfo").getString("supplier_id", null));
    }

    @Test
    public void answersThatCannotBeReadStillLeaveTheWelcomeScreen() throws Exception {
        data.getAsJsonObject("huiyuanrelated").remove("link");   // a member answer without one of its fields
        Shop.next(AppStart.launch(), SpanlishActivity.class);

        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);   // a page, not the shop API
        portal.createContext("/", x -> {
            // An HTML body with status 200 in place of the JSON the app expects.
            byte[] page = "<html>请先登录网络</html>".getBytes("UTF-8");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        portal.start();
        try {
            // Keeps the same path suffix that the app appends routes to, so only the host and port
            // change.
            ConfigValue.API_URL = "http://127.0.0.1:" + portal.getAddress().getPort() + "/v1/index.php/";
            Shop.next(AppStart.launch(), SpanlishActivity.class);
        } finally {
            // Stops the page server in finally, so its port is freed even when an assertion fails.
            portal.stop(0);
        }
    }

    @Test
    public void entryAdCountsDownToTheMainScreen() throws Exception {
        entryAd("3", "201");
        // Marks the guide as seen, so this launch goes to the ad screen instead of
        // SpanlishActivity.
        SPUtils.put(app(), "appfirststart", "1");
        WelcomeAdposterActivity ad = Shop.next(AppStart.launch(), WelcomeAdposterActivity.class);
        // The ad image URL reaches the ad screen as the ad_codeimg extra.
        assertEquals(ConfigValue.API_URL + "img/ad.png", ad.getIntent().getStringExtra("ad_codeimg"));
        TextView miao = (TextView) ad.findViewById(R.id.tv_miao);
        // The countdown starts at 3 and drops by one for each second of looper time: 3, 2, then 1.
        assertEquals("3", miao.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", miao.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", miao.getText().toString());
        // Nothing is started before the third second has passed.
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the third second the ad screen finishes and starts the main tab on its own.
        assertTrue(ad.isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // Letting the countdown run out leaves the tag at "0", because no target is opened.
        assertEquals("0", Shop.prefs("ShopInfo").getString("go_otherwaytag", null));
    }

    @Test
    public void tappingTheEntryAdOpensItsTargetAndSkippingDoesNot() throws Exception {
        entryAd("3", "201");
        SPUtils.put(app(), "appfirststart", "1");
        // The goods target is only reached by a logged-in user. The test-local login also clears
        // the intents the login screen queued.
        login();
        WelcomeAdposterActivity ad = Shop.next(AppStart.launch(), WelcomeAdposterActivity.class);
        // Tapping the ad image finishes the ad screen and starts the main tab. The main tab then
        // opens the goods screen with the link as getGoods_id.
        ad.findViewById(R.id.iv_gotootherway).performClick();
        assertTrue(ad.isFinishing());
        MainTabActivity main = Shop.next(ad, MainTabActivity.class);
        assertEquals("201", Shop.next(main, GoodsInfoActivity.class).getIntent().getStringExtra("getGoods_id"));
        // Once the goods screen has been opened, the tag is back at "0".
        assertEquals("0", Shop.prefs("ShopInfo").getString("go_otherwaytag", null));

        ad = Shop.next(AppStart.launch(), WelcomeAdposterActivity.class);
        // Skipping goes home without the ad target.
        ad.findViewById(R.id.ll_goHome).performClick();
        main = Shop.next(ad, MainTabActivity.class);
        // Allows 1.5 s of real time for a late start. If anything was started, it must not be the
        // goods screen.
        Shop.settle(1500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertFalse(next != null && next.getComponent().getClassName().equals(GoodsInfoActivity.class.getName()));
    }

    @Test
    public void loggedOutTapOnTheEntryAdGoesToLogin() throws Exception {
        // With go_tag "9" and no login, the main tab sends the user to the login screen.
        entryAd("9", "1");
        SPUtils.put(app(), "appfirststart", "1");
        WelcomeAdposterActivity ad = Shop.next(AppStart.launch(), WelcomeAdposterActivity.class);
        ad.findViewById(R.id.iv_gotootherway).performClick();
        MainTabActivity main = Shop.next(ad, MainTabActivity.class);
        Shop.next(main, UserLoginFristActivity.class);
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // A version newer than the app's own makes the main tab show the update popup.
        data.getAsJsonObject("app_version").addProperty("ver", "1.1.5");
        SPUtils.put(app(), "appfirststart", "1");
        MainTabActivity main = startAgain();
        // The popup appears after the version answer arrives, so the test waits for it.
        Shop.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(update.isShowing());
        String texts = Shop.texts(update.getContentView());
        assertTrue(texts, texts.contains("升级到新版本1.1.5"));
        assertTrue(texts, texts.contains("修复已知问题，提升稳定性"));
        update.getContentView().findViewById(R.id.course_ok).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ConfigValue.API_URL.replace("v1/index.php/", "") + "app/latest.apk", view.getDataString());
        // Tapping OK both opens the URL and dismisses the popup.
        assertFalse(update.isShowing());
    }

    @Test
    public void upToDateShowsThePopupAdToALoggedInUser() throws Exception {
        SPUtils.put(app(), "appfirststart", "1");
        login();
        MainTabActivity main = startAgain();
        // Waits for a dialog that holds iv_goappall specifically, because other dialogs, such as a
        // loading one, can be the latest for a while.
        Shop.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_goappall) != null);
        // When the app is up to date, no update popup window is shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_goappall).performClick();
        Intent coupons = shadowOf(main).getNextStartedActivity();
        assertEquals(MyRedpacketLingQuActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupons screen receives the current supplier, 32 from the seed location.
        assertEquals("32", coupons.getStringExtra("supplier_id"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void upToDateShowsNoPopupAdWhenLoggedOut() throws Exception {
        SPUtils.put(app(), "appfirststart", "1");
        startAgain();
        // Allows 1.5 s for a late answer. A logged-out user gets neither an update popup nor the
        // ad dialog.
        Shop.settle(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
