/*
 * Drives the coupon centre and both checkout screens through Robolectric against a ShopServer
 * stub, which setUp reassigns and logs into before each test. Each test fills the cart through the
 * server's API and opens the cart tab of the main activity. It then taps through the screens and
 * checks two things: what they show, and what the server recorded in its order list, wallet
 * balance and cart. Helpers from CartTest and OrdersTest do the waiting, the row lookups and the
 * reflective field reads. Two tests swap in an edited seed and must clear it afterwards.
 */
package com.vallalin.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.order.ConfirmOrderActivity;
import com.vallalin.client.Activity.order.ConfirmOrderOpenTwoActivity;
import com.vallalin.client.Activity.order.MyGoodsOrderInfoActivity;
import com.vallalin.client.Activity.user.me.LocationAddress2Activity;
import com.vallalin.client.Activity.user.money.MyRedpacketActivity;
import com.vallalin.client.Activity.user.money.MyRedpacketLingQuActivity;
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.client.View.views.WheelView;
import com.vallalin.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import static com.vallalin.client.CartTest.addToCart;
import static com.vallalin.client.CartTest.cart;
import static com.vallalin.client.CartTest.find;
import static com.vallalin.client.CartTest.main;
import static com.vallalin.client.CartTest.post;
import static com.vallalin.client.CartTest.tab;
import static com.vallalin.client.CartTest.text;
import static com.vallalin.client.CartTest.toast;
import static com.vallalin.client.CartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon centre, and checking out from the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CheckoutTest {
    /**
     * Reassigned in setUp before every test. Every order, wallet and cart query below goes to this
     * instance.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
        Shop.prefs("ShopInfo").edit().putString("supplier_id", "32").commit();   // as WelcomeActivity leaves it
        // The order matters: the supplier id is stored first, then login runs, then whatever login
        // started is drained.
        Shop.login();
        CartTest.drainStarted();
    }

    /**
     * Fetches the server's order list for a type code. Type "0" is used for the order paid in full
     * from the wallet, and type "1" for orders that still owe an amount.
     */
    private JSONArray orders(String type) throws Exception {
        return post(server, "order/orderlist", "type=" + type).getJSONArray("data");
    }

    /**
     * Reads the wallet balance as a double, which callers compare with a 0.001 tolerance. For
     * example, it is 200 before an 86 wallet payment and 114 after it.
     */
    private static double money(ShopServer server) throws Exception {
        return post(server, "user/userinfo", "").getJSONObject("data").getDouble("user_money");
    }

    /**
     * Opens the cart tab and blocks until two things hold: the checkout button no longer reads
     * 去结算(0), and the check-all row is shown. At that point the cart lines have loaded and been
     * counted. It then settles once more before any tap.
     */
    private static MainTabActivity cartTab() {
        final MainTabActivity m = main();
        tab(m, R.id.rbShoppingCart, R.id.lv_listview);
        Shop.idleUntil(() -> !text(m, R.id.btn_check_out).equals("去结算(0)") && m.findViewById(R.id.ll_check_all).isShown());
        Shop.settle(500);
        return m;
    }


    /** The content of the popup window shown last over {@code a}. */
    private static View popup(Activity a) {
        // Walks the window manager's views from newest to oldest and returns the first one that
        // holds course_ok, so an older popup that is still attached is skipped. Returns null when
        // no such view has been added yet, which is why callers poll it.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--)
            if (views.get(i).findViewById(R.id.course_ok) != null) return views.get(i);
        return null;
    }

    /**
     * Clicks the view, then returns the newest dialog Robolectric has seen. The test fails if that
     * dialog is not showing.
     */
    private static Dialog dialogAfter(View tap) {
        tap.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Taps a grid cell with a null view and passes the position as both the position and the item
     * id.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(null, position, position);
    }

    /** Leaves the cart tab and comes back to it: the cart rereads the login prefs. */
    private static void reenterCart(MainTabActivity m) {
        // Home serves both as the tab and as the view waited for, so leaving the cart completes
        // before switching back.
        tab(m, R.id.rbHome, R.id.rbHome);
        tab(m, R.id.rbShoppingCart, R.id.lv_listview);
        Shop.settle(1000);
    }

    // ------------------------------------------------------------------ the coupon centre

    @Test
    public void claimedCouponShowsInMyCouponsAndAtCheckout() throws Exception {
        addToCart(server, "5011", 2);
        MainTabActivity m = cartTab();
        m.findViewById(R.id.iv_youhuijuan).performClick();
        MyRedpacketLingQuActivity centre = Shop.next(m, MyRedpacketLingQuActivity.class);
        final ListView list = (ListView) centre.findViewById(R.id.listview);
        // The list fills asynchronously, so this waits for at least one claimable row before
        // looking up the ￥3.00 row.
        Shop.idleUntil(() -> find(list, "马上领券") != null);
        View row = CartTest.row(list, "￥3.00", R.id.tv_goto);
        assertEquals("马上领券", text(row, R.id.tv_goto));
        row.findViewById(R.id.tv_goto).performClick();
        Shop.idleUntil(() -> "领取成功".equals(toast()));
        assertEquals("领取成功", toast());
        // Once no row offers 马上领券, the list has been refetched after the claim. The ￥3.00 row now
        // shows its kind label where the claim button was.
        Shop.idleUntil(() -> find(list, "马上领券") == null);
        assertEquals("运费券", text(CartTest.row(list, "￥3.00", R.id.tv_goto), R.id.tv_style));

        // Opens my-coupons directly rather than through the wallet. It passes the login key from
        // prefs, supplier 32, RedpacketTag 2 and gotointag "1", and the freight list it shows is
        // read below.
        MyRedpacketActivity mine = Robolectric.buildActivity(MyRedpacketActivity.class, new Intent()
                .putExtra("key", Shop.prefs("UserInfo").getString("key", "")).putExtra("supplier_id", "32")
                .putExtra("RedpacketTag", 2).putExtra("gotointag", "1")).setup().get();
        final View yunfei = mine.findViewById(R.id.listview_yunfei);
        Shop.idleUntil(() -> find(yunfei, "￥3.00") != null);
        assertNotNull(find(yunfei, "全额"));

        centre.finish();
        m.findViewById(R.id.btn_check_out).performClick();
        ConfirmOrderActivity confirm = Shop.next(m, ConfirmOrderActivity.class);
        // Without claiming, one freight coupon is usable (the single-parcel checkout below sees
        // 1张可用). The claimed one makes it 2.
        waitFor(confirm, R.id.tv_yunfeidijuan, "2张可用");
    }

    // ------------------------------------------------------------------ checking out

    @Test
    public void checkOutOneParcelWithCouponsPayingFromTheWallet() throws Exception {
        addToCart(server, "5002", 2);
        addToCart(server, "5011", 1);
        MainTabActivity m = cartTab();
        m.findViewById(R.id.btn_check_out).performClick();
        final ConfirmOrderActivity c = Shop.next(m, ConfirmOrderActivity.class);
        assertEquals("城西便利店", text(c, R.id.user_name));
        c.findViewById(R.id.rl_gotochooseaddress).performClick();
        // The request intent is peeked before Shop.next consumes the started activity, because
        // receiveResult below needs that same intent to route the result.
        Intent asked = shadowOf(c).peekNextStartedActivityForResult().intent;
        final UserShopManagerActivity stores = Shop.next(c, UserShopManagerActivity.class);
        final ListView storeList = (ListView) stores.findViewById(R.id.listView);
        Shop.idleUntil(() -> find(storeList, "城北小超市") != null);
        Shop.tap(find(storeList, "城北小超市"));   // a finger on the store's name picks it
        Shop.idleUntil(stores::isFinishing);
        // Robolectric does not deliver activity results on its own, so the store screen's result
        // code and intent are handed back to the checkout here.
        shadowOf(c).receiveResult(asked, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("城北小超市", text(c, R.id.user_name));
        String lines = Shop.texts(c.findViewById(R.id.lv_goodslist));
        assertTrue(lines, lines.contains("单件重约:5.0kg") && !lines.contains("单件重约:10.0kg"));   // 5 kg a box, x2
        assertEquals("总重约11.0kg", text(c, R.id.tv_zongwwight));
        // Goods ￥91.00, plus ￥10.00, plus freight ￥5.0, make the ￥106.00 to pay that is awaited
        // below.
        assertEquals("￥91.00", text(c, R.id.tv_zonge));
        assertEquals("￥10.00", text(c, R.id.tv_yjzonge));
        waitFor(c, R.id.tv_yunfei, "￥5.0");
        waitFor(c, R.id.tv_fukuanzone, "￥106.00");
        waitFor(c, R.id.tv_youhuijuan, "1张可用");
        waitFor(c, R.id.tv_xianjingjuan, "1张可用");
        waitFor(c, R.id.tv_yunfeidijuan, "1张可用");
        Shop.settle(300);

        // the three coupon kinds, with the total following each choice
        pick((GridView) c.findViewById(R.id.gridview_youhuijuan), 0);
        // Each pick takes the first offered coupon of its kind. The total goes 106 - 5 = 101, then
        // the cash coupon takes 10 to reach 91, then the freight coupon zeroes the 5 freight to
        // reach 86.
        assertEquals("￥101.00", text(c, R.id.tv_fukuanzone));
        pick((GridView) c.findViewById(R.id.gridview_xianjingjuan), 0);
        assertEquals("￥91.00", text(c, R.id.tv_fukuanzone));
        pick((GridView) c.findViewById(R.id.gridview_yunfeidijuan), 0);
        assertEquals("￥0.0", text(c, R.id.tv_yunfei));
        assertEquals("￥86.00", text(c, R.id.tv_fukuanzone));

        // a coupon code: 满100减15 is added but not offered under its minimum
        ((EditText) c.findViewById(R.id.et_youhuijuanma)).setText("YH15");
        // The count stays at 1张可用 afterwards: 86 is under the new coupon's 100 minimum, even
        // though the server's bonus list already holds it.
        c.findViewById(R.id.iv_exchange).performClick();
        Shop.idleUntil(() -> "添加优惠券成功".equals(toast()));
        assertEquals("添加优惠券成功", toast());
        Shop.settle(500);
        assertEquals("1张可用", text(c, R.id.tv_youhuijuan));
        assertTrue(post(server, "user/bonus", "").getJSONArray("data").toString().contains("满100减15"));

        // delivery day, time and way
        Dialog day = dialogAfter(c.findViewById(R.id.tv_gopay));   // no time picked yet: 提交订单 asks for one
        // Confirming without turning the wheels takes the first slot offered, tomorrow
        // 06:00-08:00.
        day.findViewById(R.id.txt_ok).performClick();
        assertTrue(text(c, R.id.tv_choosedated).startsWith("明天("));
        assertTrue(text(c, R.id.tv_choosedated).endsWith("06:00-08:00"));
        // The delivery-way dialog, confirmed without turning, leaves 送货上门.
        dialogAfter(c.findViewById(R.id.rl_peisongstyle)).findViewById(R.id.txt_ok).performClick();
        assertEquals("送货上门", text(c, R.id.tv_peisongmode));

        // pay everything from the wallet
        Dialog pay = dialogAfter(c.findViewById(R.id.tv_gopay));
        assertEquals("待支付￥86.00", ((TextView) pay.findViewById(R.id.last_plices)).getText().toString());
        // Choosing the wallet sets its 200 balance against 86, so nothing is left due.
        pay.findViewById(R.id.rl_chooseyue).performClick();
        assertEquals("待支付￥0.00", ((TextView) pay.findViewById(R.id.last_plices)).getText().toString());
        pay.findViewById(R.id.txt_ok).performClick();
        // Paying in full opens the order detail and finishes the checkout.
        MyGoodsOrderInfoActivity detail = Shop.next(c, MyGoodsOrderInfoActivity.class);
        // The first type-0 order is taken as the new one. Its id must equal the extra that the
        // detail screen was started with.
        JSONObject order = orders("0").getJSONObject(0);
        assertEquals(order.getString("order_id"), detail.getIntent().getStringExtra("order_id"));
        waitFor(detail, R.id.tv_ordertagnumber, order.getString("order_sn"));
        assertEquals("订单待发货", text(detail, R.id.tv_orderstate));
        assertEquals("2", order.getString("order_status"));
        assertEquals("86.00", order.getString("surplus"));
        assertEquals("城北小超市", order.getString("store_name"));
        // 200 - 86 = 114 is left in the wallet.
        assertEquals(114.0, money(server), 0.001);
        assertEquals(0, cart(server).size());
        assertTrue(c.isFinishing());
    }

    /** Greens and dumplings checked out from the cart: two parcels, with the pay ways in. */
    private ConfirmOrderOpenTwoActivity twoParcelCheckout() throws Exception {
        // One 5011 and two 7001 make two parcels totalling ￥68.00, so checkout opens the
        // two-parcel screen rather than ConfirmOrderActivity.
        addToCart(server, "5011", 1);
        addToCart(server, "7001", 2);
        MainTabActivity m = cartTab();
        m.findViewById(R.id.btn_check_out).performClick();
        ConfirmOrderOpenTwoActivity c = Shop.next(m, ConfirmOrderOpenTwoActivity.class);
        waitFor(c, R.id.tv_fukuanzone, "￥68.00");
        Shop.idleUntil(() -> OrdersTest.field(c, "weixingpay_id") != null);   // the pay ways are in
        return c;
    }

    @Test
    public void twoParcelsPaidByWeChatStayUnpaid() throws Exception {
        ConfirmOrderOpenTwoActivity c = twoParcelCheckout();
        // Tapping pay with no time picked opens the time dialog. The first ok moves it on to a
        // step whose button reads 确定, and the second ok closes it, leaving 更改时间 on the screen.
        Dialog days = dialogAfter(c.findViewById(R.id.tv_gopay));
        days.findViewById(R.id.txt_ok).performClick();
        assertEquals("确定", ((TextView) days.findViewById(R.id.txt_ok)).getText().toString());
        days.findViewById(R.id.txt_ok).performClick();
        assertEquals("更改时间", text(c, R.id.tv_choosedated));
        Dialog pay = dialogAfter(c.findViewById(R.id.tv_gopay));
        assertEquals("待支付￥68.00", ((TextView) pay.findViewById(R.id.last_plices)).getText().toString());
        // Confirming with the default pay way leaves both orders unpaid and stores an order id in
        // prefs. It takes nothing from the 200 wallet and starts no screen.
        pay.findViewById(R.id.txt_ok).performClick();
        Shop.idleUntil(() -> Shop.prefs("UserInfo").getString("baocunorder_id", null) != null);
        JSONArray unpaid = orders("1");
        assertEquals(2, unpaid.length());
        // The saved id belongs to the second unpaid order.
        assertEquals(Shop.prefs("UserInfo").getString("baocunorder_id", null), unpaid.getJSONObject(1).getString("order_id"));
        assertEquals(200.0, money(server), 0.001);
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void couponsUnderTheirMinimumAreNotOffered() throws Exception {
        addToCart(server, "5011", 1);   // 15 yuan: under 满50减5 and the 30-yuan cash coupon
        MainTabActivity m = cartTab();
        m.findViewById(R.id.btn_check_out).performClick();
        final ConfirmOrderActivity c = Shop.next(m, ConfirmOrderActivity.class);
        final int[] grids = {R.id.gridview_youhuijuan, R.id.gridview_xianjingjuan, R.id.gridview_yunfeidijuan};
        // All three grids receive adapters only once the coupon lists are in. Waiting for all
        // three tells an empty grid apart from one that has not loaded yet.
        Shop.idleUntil(() -> {
            for (int g : grids) if (((GridView) c.findViewById(g)).getAdapter() == null) return false;
            return true;
        });
        assertEquals(0, ((GridView) c.findViewById(grids[0])).getAdapter().getCount());
        assertEquals(0, ((GridView) c.findViewById(grids[1])).getAdapter().getCount());
        // At 15 yuan, the bonus and cash grids are empty while the single freight coupon is still
        // offered.
        assertEquals(1, ((GridView) c.findViewById(grids[2])).getAdapter().getCount());
        assertEquals("无可用", text(c, R.id.tv_youhuijuan));
        assertEquals("1张可用", text(c, R.id.tv_yunfeidijuan));
        waitFor(c, R.id.tv_fukuanzone, "￥25.00");
    }

    /** 240 goods and 6 deposit checked out from the cart, a delivery time picked. */
    private ConfirmOrderActivity checkoutOf246WithATime() throws Exception {
        addToCart(server, "6001", 3);
        MainTabActivity m = cartTab();
        m.findViewById(R.id.btn_check_out).performClick();
        ConfirmOrderActivity c = Shop.next(m, ConfirmOrderActivity.class);
        waitFor(c, R.id.tv_fukuanzone, "￥246.00");
        Shop.settle(300);
        // The time dialog, confirmed without turning, picks the first slot, so later pay taps open
        // the pay dialog directly.
        dialogAfter(c.findViewById(R.id.rl_datachoose)).findViewById(R.id.txt_ok).performClick();
        return c;
    }

    /** Sends the order half an hour after the checkout fetched its time: refused, 确定 fetches a fresh time, and it goes. */
    private void lateOrderGoesOnAFreshTime(Activity c) throws Exception {
        // servertime is a private field that holds seconds since the epoch as a string. It is
        // overwritten by reflection to plant an old fetch time.
        Field time = c.getClass().getDeclaredField("servertime");
        time.setAccessible(true);
        // The current time in seconds, minus 3600.
        String late = "" + (System.currentTimeMillis() / 1000 - 3600);
        time.set(c, late);
        // A time is already picked, so this dialog is the pay dialog. Its ok sends the order,
        // which the checkout refuses.
        dialogAfter(c.findViewById(R.id.tv_gopay)).findViewById(R.id.txt_ok).performClick();
        // The refusal arrives as a window popup rather than a Dialog, so popup() is polled until
        // it appears.
        assertTrue(Shop.idleUntil(() -> popup(c) != null));
        View tip = popup(c);
        assertEquals("抱歉，下单时间超时，请重新选择配送时间", text(tip, R.id.txt_groupname));
        // Confirming keeps the checkout open and refetches the time. The refetch is seen as
        // servertime moving away from the planted value.
        tip.findViewById(R.id.course_ok).performClick();
        assertFalse(c.isFinishing());
        assertTrue(Shop.idleUntil(() -> !late.equals(OrdersTest.field(c, "servertime"))));
        dialogAfter(c.findViewById(R.id.tv_gopay)).findViewById(R.id.txt_ok).performClick();
        // An emptied cart shows that the second send created the order.
        assertTrue(Shop.idleUntil(() -> cart(server).isEmpty()));
    }

    @Test
    public void anOrderSentTooLateGoesOnAFreshTimeFromEitherCheckout() throws Exception {
        lateOrderGoesOnAFreshTime(checkoutOf246WithATime());

        // The two-parcel screen needs its time picked through the two-step dialog before it takes
        // the same late-order path.
        ConfirmOrderOpenTwoActivity two = twoParcelCheckout();
        Dialog days = dialogAfter(two.findViewById(R.id.tv_gopay));
        days.findViewById(R.id.txt_ok).performClick();
        days.findViewById(R.id.txt_ok).performClick();
        lateOrderGoesOnAFreshTime(two);
    }

    @Test
    public void aDeliveryWayConfirmedAgainWithoutTurningStaysChosen() throws Exception {
        // The seed gets a pickup way with all fees at zero, placed ahead of the existing ways, so
        // it becomes the default choice.
        Shop.ownSeed(seed -> seed.replace("\"deliveryway\": [", "\"deliveryway\": [{\"shipping_id\": \"2\", \"shipping_name\": \"到店自提\", "
                + "\"configure\": {\"stage_one_fee\": \"0.00\", \"stage_two_fee\": \"0.00\", \"stage_one_free_money\": \"0.00\", \"free_money\": \"0.00\", \"pay_fee\": \"0.00\"}}, "));
        try {
            // The server is reset so the edited seed takes effect. Login and draining are then
            // redone in the same order as in setUp.
            server.reset();
            Shop.login();
            CartTest.drainStarted();
            ConfirmOrderActivity c = checkoutOf246WithATime();
            assertEquals("到店自提", text(c, R.id.tv_peisongmode));
            Dialog ways = dialogAfter(c.findViewById(R.id.rl_peisongstyle));
            // One step on the wheel selects the second way, 送货上门.
            Shop.turn((WheelView) ways.findViewById(R.id.wheel_class1), 1);
            ways.findViewById(R.id.txt_ok).performClick();
            assertEquals("送货上门", text(c, R.id.tv_peisongmode));
            // Reopened and confirmed without turning, the dialog must keep 送货上门 rather than fall
            // back to the first way.
            dialogAfter(c.findViewById(R.id.rl_peisongstyle)).findViewById(R.id.txt_ok).performClick();
            assertEquals("送货上门", text(c, R.id.tv_peisongmode));
        } finally {
            // Cleared in finally so the edited seed does not reach later tests, even when an
            // assertion fails.
            System.clearProperty("vallalin.shop.data");
        }
    }

    @Test
    public void walletPaysPartOfAnOrderAndTheRestStaysDue() throws Exception {
        ConfirmOrderActivity c = checkoutOf246WithATime();
        Dialog pay = dialogAfter(c.findViewById(R.id.tv_gopay));
        // The wallet's 200 is set against 246, leaving 46 due.
        pay.findViewById(R.id.rl_chooseyue).performClick();
        assertEquals("待支付￥46.00", ((TextView) pay.findViewById(R.id.last_plices)).getText().toString());
        pay.findViewById(R.id.txt_ok).performClick();
        Shop.idleUntil(() -> cart(server).isEmpty());
        Shop.settle(500);
        JSONObject order = orders("1").getJSONObject(0);
        // surplus records the wallet's share of 200, and order_amount records the 46 still owed.
        // The wallet ends at 0.
        assertEquals("200.00", order.getString("surplus"));
        assertEquals("46.00", order.getString("order_amount"));
        assertEquals(0.0, money(server), 0.001);
    }

    @Test
    public void payIsRetriedWithoutTheWalletAfterTheOrderIsRefused() throws Exception {
        ConfirmOrderActivity c = checkoutOf246WithATime();
        Dialog pay = dialogAfter(c.findViewById(R.id.tv_gopay));
        pay.findViewById(R.id.rl_chooseyue).performClick();
        // The wallet is emptied through the API after it was chosen, so the server refuses the
        // order with 余额不足.
        post(server, "user/userrepay", "money=200");   // the wallet is emptied meanwhile
        pay.findViewById(R.id.txt_ok).performClick();
        Shop.idleUntil(() -> "余额不足".equals(toast()));
        // The reopened pay dialog no longer applies the wallet, so the full 246 is due.
        pay = dialogAfter(c.findViewById(R.id.tv_gopay));
        assertEquals("待支付￥246.00", ((TextView) pay.findViewById(R.id.last_plices)).getText().toString());
        pay.findViewById(R.id.txt_ok).performClick();   // WeChat, no wallet
        assertTrue(Shop.idleUntil(() -> cart(server).isEmpty()));
        JSONObject order = orders("1").getJSONObject(0);
        // The retried order takes nothing from the wallet.
        assertEquals("0.00", order.getString("surplus"));
        assertEquals("246.00", order.getString("order_amount"));
    }

    @Test
    public void redeemedCouponIsTheOneMarked() throws Exception {
        addToCart(server, "6001", 3);
        MainTabActivity m = cartTab();
        m.findViewById(R.id.btn_check_out).performClick();
        ConfirmOrderActivity c = Shop.next(m, ConfirmOrderActivity.class);
        waitFor(c, R.id.tv_youhuijuan, "1张可用");
        ((EditText) c.findViewById(R.id.et_youhuijuanma)).setText("YH5");
        c.findViewById(R.id.iv_exchange).performClick();
        // YH5 adds a second usable bonus coupon to the one already held.
        waitFor(c, R.id.tv_youhuijuan, "2张可用");
        // Opening the coupon section draws the grid. Its cells are told apart by the drawable
        // resource each background was created from.
        c.findViewById(R.id.rl_youhuijuan).performClick();
        Shop.settle(300);
        GridView grid = (GridView) c.findViewById(R.id.gridview_youhuijuan);
        assertEquals(R.drawable.sureorder_youhuijuan, shadowOf(grid.getChildAt(0).findViewById(R.id.rl_chooseyouhuijuan).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sureorder_youhuijuan66, shadowOf(grid.getChildAt(1).findViewById(R.id.rl_chooseyouhuijuan).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noDeliveryWayNeitherCouponNorPayCrashes() throws Exception {
        // The seed's delivery-way array is replaced by an empty one.
        Shop.ownSeed(seed -> seed.replaceFirst("\"deliveryway\": \\[.*\\],", "\"deliveryway\": [],"));
        try {
            server.reset();
            Shop.login();
            CartTest.drainStarted();
            addToCart(server, "6001", 3);
            MainTabActivity m = cartTab();
            m.findViewById(R.id.btn_check_out).performClick();
            ConfirmOrderActivity c = Shop.next(m, ConfirmOrderActivity.class);
            waitFor(c, R.id.tv_youhuijuan, "1张可用");
            Shop.settle(300);
            // Picking a coupon and a time with no delivery way must not crash.
            pick((GridView) c.findViewById(R.id.gridview_youhuijuan), 0);
            dialogAfter(c.findViewById(R.id.rl_datachoose)).findViewById(R.id.txt_ok).performClick();
            // This is a plain click because no dialog is expected from the pay tap here.
            c.findViewById(R.id.tv_gopay).performClick();
            Shop.settle(300);
            // The cart still holds its line, so no order went out.
            assertEquals(1, cart(server).size());
        } finally {
            System.clearProperty("vallalin.shop.data");
        }
    }

    @Test
    public void checkoutIsRefusedWithoutAUsableStore() throws Exception {
        addToCart(server, "5011", 1);
        MainTabActivity m = cartTab();
        // the three states userinfo can leave in the login prefs: no store, out of range, no location
        Shop.prefs("UserInfo").edit().putString("getis_fw", "1").commit();
        // The prefs are written directly, then the cart tab is left and re-entered so the cart
        // reads them.
        reenterCart(m);
        m.findViewById(R.id.btn_check_out).performClick();
        // getis_fw "1" gives the out-of-range popup, and its ok opens the store manager.
        View p = popup(m);
        assertEquals("您当前店铺不在配送范围，请修改店铺地址信息？", text(p, R.id.txt_groupname));
        p.findViewById(R.id.course_ok).performClick();
        Shop.next(m, UserShopManagerActivity.class);

        // Setting getis_fw back to "0" with store id "0" gives the no-store popup, and course_no
        // just closes it.
        Shop.prefs("UserInfo").edit().putString("getis_fw", "0").putString("getStore_id", "0").commit();
        reenterCart(m);
        m.findViewById(R.id.btn_check_out).performClick();
        assertEquals("您当前无有效店铺，添加店铺？", text(popup(m), R.id.txt_groupname));
        popup(m).findViewById(R.id.course_no).performClick();

        // With a store id and getIs_storelng "1", ok opens the location screen carrying that id,
        // 12, and starts nothing else.
        Shop.prefs("UserInfo").edit().putString("getStore_id", "12").putString("getIs_storelng", "1").commit();
        reenterCart(m);
        m.findViewById(R.id.btn_check_out).performClick();
        popup(m).findViewById(R.id.course_ok).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(LocationAddress2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("getStore_id"));
        assertNull(shadowOf(m).getNextStartedActivity());
        // None of the three states places an order, so the cart keeps its one line.
        assertEquals(1, cart(server).size());
    }

    @Test
    public void checkoutThatCannotBeSentLetsGoOfTheCart() throws Exception {
        addToCart(server, "5011", 1);
        MainTabActivity m = cartTab();
        // The server stops answering after the cart has loaded, so the checkout request fails.
        Shop.unreachable();
        Dialog loading = dialogAfter(m.findViewById(R.id.btn_check_out));
        // The loading dialog opened by the tap must close once the failure comes back.
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }
}
