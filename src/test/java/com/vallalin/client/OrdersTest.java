/*
 * Drives the order screens under Robolectric against a local ShopServer: each test logs in, makes
 * orders through the server's HTTP routes, opens the order manager from the Me tab of
 * MainTabActivity, then clicks rows, dialogs and popups and checks both the shown text and the
 * server's own record. The helpers share the fields server, main and myOrders. place, server_ and
 * userMoney all go through post, which sends the key kept in the UserInfo preferences. list,
 * details and payDialog poll the main looper through Shop.idleUntil until the screen has caught up
 * with the server.
 */
package com.vallalin.client;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meiqia.meiqiasdk.util.MQChatStandInActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.order.GoodOrderMagageAllFragment;
import com.vallalin.client.Activity.order.GoodOrderMagageDaiFaHuoFragment;
import com.vallalin.client.Activity.order.GoodOrderMagageDaiShouHuoFragment;
import com.vallalin.client.Activity.order.GoodOrderMagageDaiZhiFuFragment;
import com.vallalin.client.Activity.order.GoodsOrderMagageActivity;
import com.vallalin.client.Activity.order.MyGoodsOrderInfoActivity;
import com.vallalin.client.Activity.order.MyGoodsOrderOnlyGoodsListActivity;
import com.vallalin.stub.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, paying later, cancelling and deleting, urging, re-ordering. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Set fresh in setUp. post builds its URLs from this instance's baseUrl, and deadline reaches
     * into its private orders list by reflection.
     */
    private ShopServer server;
    /**
     * Assigned only by myOrders(). job9 later pauses and resumes it to bring the Me tab back.
     */
    private ActivityController<MainTabActivity> main;
    /**
     * Stays null in any test that never opens the order manager, and tearDown checks for that null
     * before shutting it down.
     */
    private ActivityController<GoodsOrderMagageActivity> myOrders;

    @Before
    public void setUp() {
        server = Shop.server();
        // currentTab is static, so a value left by one test would carry into the next. Resetting
        // it to 0 gives job9's check that it becomes 3 a known starting point.
        MainTabActivity.currentTab = 0;
        Shop.login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the login's store list
    }

    @After
    public void tearDown() {
        if (myOrders != null) myOrders.pause().stop().destroy();   // stops the 待支付 tab's reload timer
        // Cleared after every test so a property set during one test cannot change the data the
        // next one starts from.
        System.clearProperty("vallalin.shop.data");
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void job5_ordersByStatusThenDetailsThenGoodsList() {
        // One 5021 item. The row below expects it to come to ￥35.00 payable.
        String id = place("5021", 1);
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_daizhifu);
        // list waits until the unpaid tab holds exactly one row.
        ListView unpaid = list(orders, GoodOrderMagageDaiZhiFuFragment.class, 1);
        String row = Shop.texts(row(unpaid, 0));
        // The row's full text is the assertion message, so a failure shows what the row actually
        // held.
        assertTrue(row, row.contains("待支付") && row.contains("立即支付") && row.contains("应付款：￥35.00") && !row.contains("删除订单"));
        assertTrue(row, row.contains("剩余") && row.contains("自动取消"));
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        assertTrue(Shop.texts(row(list(orders, GoodOrderMagageDaiFaHuoFragment.class, 1), 0)).contains("待发货"));
        pager.setCurrentItem(2);
        assertTrue(Shop.texts(row(list(orders, GoodOrderMagageDaiShouHuoFragment.class, 1), 0)).contains("待收货"));
        pager.setCurrentItem(3);
        // Five rows here: the order placed above plus the four that the all tab shows when a test
        // places nothing, as in job7_deleteAFinishedOrderFromTheList.
        list(orders, GoodOrderMagageAllFragment.class, 5);

        // Switches back to the unpaid tab first, because the list captured earlier belongs to that
        // page.
        pager.setCurrentItem(0);
        row(unpaid, 0).findViewById(R.id.tv_gotodo).performClick();
        MyGoodsOrderInfoActivity info = details(orders);
        assertEquals(server_(id).get("order_sn").getAsString(), text(info, R.id.tv_ordertagnumber));
        assertEquals("订单等待付款", text(info, R.id.tv_orderstate));
        assertTrue(info.findViewById(R.id.tv_orderstate).isShown());
        assertEquals("5分钟内未支付，订单自动取消", text(info, R.id.tv_miaosu));
        assertEquals("剩余时间", text(info, R.id.tv_bbb));
        // The countdown starts at 05:00. A match on 04:5\d means between 50 and 59 seconds of the
        // four-minute mark remain, i.e. it has ticked at least once.
        assertTrue(Shop.idleUntil(() -> text(info, R.id.tv_sss).matches("04:5\\d")));   // counting down from 05:00
        assertEquals("共1件", text(info, R.id.tv_goodsallnum));
        // The switch row for split orders stays hidden when an order has no second half.
        assertEquals(View.GONE, info.findViewById(R.id.rl_changeorder).getVisibility());

        info.findViewById(R.id.tv_goodsallnum).performClick();
        MyGoodsOrderOnlyGoodsListActivity goods = Shop.next(info, MyGoodsOrderOnlyGoodsListActivity.class);
        assertEquals("菜单详情", text(goods, R.id.title));
        ListView lines = (ListView) goods.findViewById(R.id.lv_goodslist);
        assertEquals(1, lines.getAdapter().getCount());
        assertTrue(Shop.texts(row(lines, 0)).contains("x1"));
    }

    @Test
    public void job5_splitOrderSwitchesBetweenItsHalves() {
        // Two wholesale ids in one cart come back as two orders, linked on the server by
        // brother_order_id.
        String first = place("5021", 1, "7001", 1);
        String second = server_(first).get("brother_order_id").getAsString();
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_daizhifu);
        ListView unpaid = list(orders, GoodOrderMagageDaiZhiFuFragment.class, 2);
        row(unpaid, 1).findViewById(R.id.tv_gotodo).performClick();   // newest first: the first half is the second row
        MyGoodsOrderInfoActivity info = details(orders);
        assertEquals(server_(first).get("order_sn").getAsString(), text(info, R.id.tv_ordertagnumber));
        assertEquals("下一单", text(info, R.id.tv_brother));
        assertEquals("注：分两个包裹配送，当前为第1个订单", text(info, R.id.tv_brother2));

        info.findViewById(R.id.rl_changeorder).performClick();
        final String sn2 = server_(second).get("order_sn").getAsString();
        // The wait's result is not asserted here. The assertEquals below reports the actual number
        // if the switch never happened.
        Shop.idleUntil(() -> sn2.equals(text(info, R.id.tv_ordertagnumber)));
        assertEquals(sn2, text(info, R.id.tv_ordertagnumber));
        assertEquals("上一单", text(info, R.id.tv_brother));
        assertEquals("注：分两个包裹配送，当前为第2个订单", text(info, R.id.tv_brother2));
        info.findViewById(R.id.rl_changeorder).performClick();
        final String sn1 = server_(first).get("order_sn").getAsString();
        // A second click on the switch row returns to the first half.
        assertTrue(Shop.idleUntil(() -> sn1.equals(text(info, R.id.tv_ordertagnumber))));
    }

    @Test
    public void job6_payAnUnpaidOrderLaterFromTheWallet() {
        String id = place("5021", 1);
        MyGoodsOrderInfoActivity info = unpaidDetails();
        Dialog pay = payDialog(info);
        // The wallet starts at ￥200.00 in this seed, and one 5021 item costs ￥35.00.
        assertEquals("( 账户余额￥200.00 )", text(pay, R.id.tv_useryue));
        assertEquals("待支付￥35.00", text(pay, R.id.last_plices));
        pay.findViewById(R.id.rl_chooseyue).performClick();
        // The wallet covers the whole ￥35.00, so nothing is left for another pay way.
        assertEquals("待支付￥0.00", text(pay, R.id.last_plices));
        pay.findViewById(R.id.txt_ok).performClick();

        assertTrue(Shop.idleUntil(() -> "订单待发货".equals(text(info, R.id.tv_orderstate))));
        assertEquals("催   单", text(info, R.id.tv_gotodo));
        assertEquals("￥35.00", text(info, R.id.tv_yuezonge));
        // Status 2 is what a paid order shows in these tests. Unpaid orders show 1 and cancelled
        // ones 5.
        assertEquals("2", server_(id).get("order_status").getAsString());
        // 200.00 − 35.00 = 165.00.
        assertEquals("165.00", userMoney());
    }

    @Test
    public void job6_anOrderSeededUnpaidIsPaidLater() throws Exception {
        // Puts one status-1 order of two 5011 items, placed today, at the front of the seed's
        // order array. server.reset and a fresh login then pick it up.
        Shop.ownSeed(seed -> seed.replace("\"orders\": [", "\"orders\": [{\"status\": \"1\", \"lines\": [[\"5011\", 2]], \"days_ago\": 0},"));
        server.reset();
        Shop.login();
        MyGoodsOrderInfoActivity info = unpaidDetails();
        Dialog pay = payDialog(info);
        // Two 5011 items come to ￥30.00, so the wallet is left with 200.00 − 30.00 = 170.00 below.
        assertEquals("待支付￥30.00", text(pay, R.id.last_plices));
        pay.findViewById(R.id.rl_chooseyue).performClick();
        pay.findViewById(R.id.txt_ok).performClick();
        assertTrue(Shop.idleUntil(() -> "订单待发货".equals(text(info, R.id.tv_orderstate))));
        assertEquals("170.00", userMoney());
    }

    @Test
    public void job6_anOrderPastItsDeadlineIsCancelledWhenPaidFromTheList() throws Exception {
        String id = place("5021", 1);
        // Moves the order's deadline one second into the past before the list loads.
        expire(id);
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_alldingdan);
        // Five rows: the expired order plus the four from the seed.
        ListView all = list(orders, GoodOrderMagageAllFragment.class, 5);
        View row = row(all, 0);
        assertTrue(Shop.texts(row).contains("已自动取消订单"));
        row.findViewById(R.id.tv_gotodo).performClick();   // 立即支付

        MyGoodsOrderInfoActivity info = details(orders);
        assertEquals("订单已取消", text(info, R.id.tv_orderstate));
        assertEquals("5", server_(id).get("order_status").getAsString());
        // The cancel leaves the wallet untouched at its starting 200.00.
        assertEquals("200.00", userMoney());
    }

    @Test
    public void job7_cancelAnUnpaidOrder() {
        String id = place("5021", 1);
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_daizhifu);
        ListView unpaid = list(orders, GoodOrderMagageDaiZhiFuFragment.class, 1);
        row(unpaid, 0).findViewById(R.id.tv_gotodelect).performClick();   // 取消订单
        // The cancelled order drops out of the unpaid tab, which then holds zero rows.
        assertTrue(Shop.idleUntil(() -> rows(unpaid) == 0));
        assertEquals("订单已取消", toast());
        assertEquals("5", server_(id).get("order_status").getAsString());
    }

    @Test
    public void job7_deleteAFinishedOrderFromTheList() {
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_alldingdan);
        ListView all = list(orders, GoodOrderMagageAllFragment.class, 4);
        // Rows run newest first, so index 3 is the oldest of the four.
        View finished = row(all, 3);   // the oldest is 已完成
        assertTrue(Shop.texts(finished).contains("已完成"));
        finished.findViewById(R.id.tv_delectorder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();   // "您确认删除该订单吗？"
        assertTrue(Shop.texts(popup.getContentView()).contains("您确认删除该订单吗？"));
        popup.getContentView().findViewById(R.id.course_ok).performClick();
        assertTrue(Shop.idleUntil(() -> rows(all) == 3));
        // The server's list for type 0 now holds three orders, matching the three rows left in the
        // list.
        assertEquals(3, post("order/orderlist", "type", "0").getAsJsonArray("data").size());
    }

    @Test
    public void job8_urgeShipmentAndOpenCustomerService() {
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_daifahuo);
        ListView toShip = list(orders, GoodOrderMagageDaiFaHuoFragment.class, 1);
        row(toShip, 0).findViewById(R.id.tv_gotodo).performClick();
        MyGoodsOrderInfoActivity info = details(orders);
        assertEquals("订单待发货", text(info, R.id.tv_orderstate));
        info.findViewById(R.id.tv_gotodo).performClick();   // 催单
        assertTrue(Shop.idleUntil(() -> "催单成功".equals(toast())));
        // A second tap on the same order gets a different toast.
        info.findViewById(R.id.tv_gotodo).performClick();   // the server takes one reminder an order
        assertTrue(Shop.idleUntil(() -> "已催单，请耐心等待".equals(toast())));

        info.findViewById(R.id.iv_titlemessage).performClick();   // asks for storage first; the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result itself. The test grants the
        // permission on the shadow application and then calls the callback with
        // PERMISSION_GRANTED.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        MQChatStandInActivity chat = Shop.next(info, MQChatStandInActivity.class);
        // The chat screen receives the customer details as a serializable HashMap extra. The order
        // number and the user's mobile number are read from it.
        HashMap<?, ?> client = (HashMap<?, ?>) chat.getIntent().getSerializableExtra(MQIntentBuilder.EXTRA_CLIENT_INFO);
        assertEquals(text(info, R.id.tv_ordertagnumber), client.get("订单号"));
        assertEquals(Shop.MOBILE, client.get("name"));
    }

    @Test
    public void job9_reorderAFinishedOrderFillsTheCartAndLandsOnTheCartTab() {
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_alldingdan);
        ListView all = list(orders, GoodOrderMagageAllFragment.class, 4);
        row(all, 3).findViewById(R.id.tv_gotodo).performClick();   // the finished order: 5002 x2, 6001 x1
        MyGoodsOrderInfoActivity info = details(orders);
        assertEquals("再次购买", text(info, R.id.tv_gotodo));
        info.findViewById(R.id.tv_gotodo).performClick();
        // Re-ordering closes both the details screen and the order manager.
        assertTrue(Shop.idleUntil(info::isFinishing));
        assertTrue(orders.isFinishing());

        // The pause and resume run MainTabActivity's resume path, which the next assertion expects
        // to have switched currentTab to 3.
        main.pause().resume();   // back on the Me tab, which turns to the cart
        assertEquals(3, MainTabActivity.currentTab);
        // Both lines of the finished order are back in the server's cart, so it has two entries.
        JsonArray cart = post("goods/cartlist").getAsJsonObject("data").getAsJsonArray("goodslist");
        assertEquals(2, cart.size());
        // The cart tab's fragment is registered under the tag "3".
        Fragment cartTab = main.get().getSupportFragmentManager().findFragmentByTag("3");
        ListView lines = (ListView) cartTab.getView().findViewById(R.id.lv_listview);
        // Waits for the adapter to be set as well, because the cart list starts without one.
        assertTrue(Shop.idleUntil(() -> lines.getAdapter() != null && rows(lines) == 2));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void walletPartOfAPaymentLeavesTheRestToWeChatAndTheOrderUnpaid() {
        String id = place("6001", 3);   // 240 + 6 deposit, more than the 200 in the wallet
        MyGoodsOrderInfoActivity info = unpaidDetails();
        Dialog pay = payDialog(info);
        assertEquals("待支付￥246.00", text(pay, R.id.last_plices));
        pay.findViewById(R.id.rl_chooseyue).performClick();
        // The wallet's 200.00 comes off 246.00, leaving ￥46.00 for the other pay way.
        assertEquals("待支付￥46.00", text(pay, R.id.last_plices));
        pay.findViewById(R.id.txt_ok).performClick();

        // The order id is saved under baocunorder_id in UserInfo when the remainder is handed to
        // the other pay way. The test waits for that.
        assertTrue(Shop.idleUntil(() -> id.equals(Shop.prefs("UserInfo").getString("baocunorder_id", null))));
        JsonObject order = server_(id);
        assertEquals("1", order.get("order_status").getAsString());
        // The order stays unpaid (status 1), with its amount cut to the 46.00 still owed, and the
        // wallet drops to zero.
        assertEquals("46.00", order.get("order_amount").getAsString());
        assertEquals("0.00", userMoney());
    }

    @Test
    public void payRefusedPastTheDeadlineTakesNothingFromTheWallet() throws Exception {
        String id = place("5021", 1);
        MyGoodsOrderInfoActivity info = unpaidDetails();
        Dialog pay = payDialog(info);
        // The order expires only after the dialog is open. The screen still offers payment, but
        // the server refuses it.
        expire(id);
        pay.findViewById(R.id.rl_chooseyue).performClick();
        pay.findViewById(R.id.txt_ok).performClick();
        assertTrue(Shop.idleUntil(() -> !pay.isShowing()));
        assertFalse(info.isFinishing());
        // A refused payment leaves the order at status 1 and the wallet at 200.00.
        assertEquals("1", server_(id).get("order_status").getAsString());
        assertEquals("200.00", userMoney());
    }

    @Test
    public void cancelRefusedForAnOrderPaidMeanwhileReloadsTheList() {
        String id = place("5021", 1);
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_daizhifu);
        ListView unpaid = list(orders, GoodOrderMagageDaiZhiFuFragment.class, 1);
        // Pays the full 35.00 straight on the server after the list has loaded. The list row still
        // shows the order as unpaid.
        post("order/repay", "order_id", id, "surplus", "35.00", "pay_id", "1");   // paid on another phone
        row(unpaid, 0).findViewById(R.id.tv_gotodelect).performClick();
        assertTrue(Shop.idleUntil(() -> rows(unpaid) == 0));
        assertEquals("该订单不能取消", toast());
        // The server kept the payment: status 2, not the 5 a cancel gives.
        assertEquals("2", server_(id).get("order_status").getAsString());
    }

    @Test
    public void reorderRefusedForAnotherSuppliersOrder() {
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_alldingdan);
        ListView all = list(orders, GoodOrderMagageAllFragment.class, 4);
        // Changes supplier_id only after the list is loaded, so the orders shown still carry the
        // old supplier.
        Shop.prefs("ShopInfo").edit().putString("supplier_id", "99").commit();   // the shop is now served by another supplier
        row(all, 3).findViewById(R.id.tv_gotodo).performClick();
        MyGoodsOrderInfoActivity info = details(orders);
        info.findViewById(R.id.tv_gotodo).performClick();   // 再次购买
        assertEquals("抱歉，该订单商品所在的店铺不在当前店铺", toast());
        assertFalse(info.isFinishing());
        // The refused re-order put nothing in the cart.
        assertEquals(0, post("goods/cartlist").getAsJsonObject("data").getAsJsonArray("goodslist").size());
    }

    @Test
    public void cancelWithTheServerUnreachableClosesTheLoadingDialog() throws Exception {
        place("5021", 1);
        ListView unpaid = list(myOrders(R.id.ll_daizhifu), GoodOrderMagageDaiZhiFuFragment.class, 1);
        // Called after the list is loaded, so only the cancel request meets the unreachable
        // server.
        Shop.unreachable();
        row(unpaid, 0).findViewById(R.id.tv_gotodelect).performClick();   // 取消订单
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void deleteWithTheServerUnreachableClosesTheLoadingDialog() throws Exception {
        ListView all = list(myOrders(R.id.ll_alldingdan), GoodOrderMagageAllFragment.class, 4);
        row(all, 3).findViewById(R.id.tv_delectorder).performClick();   // 删除订单 on the finished order
        // Called after the popup opened but before it is confirmed, so only the delete request
        // meets the unreachable server.
        Shop.unreachable();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.course_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void aRowReusedForAnotherUnpaidOrderCountsDownThatOrdersTime() {
        // This older order gets a 120-second deadline, so its row counts down from 02:00.
        deadline(place("5021", 1), 120);   // two minutes left to pay
        place("5021", 1);                  // five minutes left; the newest is row 0
        ListView unpaid = list(myOrders(R.id.ll_daizhifu), GoodOrderMagageDaiZhiFuFragment.class, 2);
        // getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
        // gives the child that shows row 1.
        View older = unpaid.getChildAt(1 - unpaid.getFirstVisiblePosition());   // counting down its two minutes
        // Passing the older view as convertView rebinds that same view to row 0, as scrolling
        // would.
        unpaid.getAdapter().getView(0, older, unpaid);   // scrolling recycles it for row 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next tick
        // After one tick the view must show row 0's five-minute countdown (04:xx), not the 01:xx
        // left on the order it used to show.
        assertTrue(Shop.texts(older), Shop.texts(older.findViewById(R.id.shengyu_dates)).startsWith("04:"));
    }

    // ------------------------------------------------------------------ helpers

    /** MainTabActivity → Me tab → one of its order rows → 我的订单. */
    private GoodsOrderMagageActivity myOrders(int orderRow) {
        // setup() takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        main.get().findViewById(R.id.rbMe).performClick();
        // Waits until the balance shows a ￥ value, i.e. the Me tab has loaded its data, before
        // tapping an order row.
        Shop.idleUntil(() -> text(main.get(), R.id.tv_yuezongnum).startsWith("￥"));
        main.get().findViewById(orderRow).performClick();
        // Robolectric only records the started intent. The order manager is then built by hand
        // from that same intent, so it sees the same extras.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GoodsOrderMagageActivity.class.getName(), started.getComponent().getClassName());
        myOrders = Robolectric.buildActivity(GoodsOrderMagageActivity.class, started).setup();
        // The unpaid, to-ship and to-receive rows open pages 0, 1 and 2. Any other row id, such as
        // ll_alldingdan, is expected to open page 3.
        int tab = orderRow == R.id.ll_daizhifu ? 0 : orderRow == R.id.ll_daifahuo ? 1 : orderRow == R.id.ll_daishouhuo ? 2 : 3;
        assertEquals(tab, ((ViewPager) myOrders.get().findViewById(R.id.viewpager)).getCurrentItem());
        return myOrders.get();
    }

    /** The list of one tab, once it holds {@code rows} orders. */
    private static ListView list(GoodsOrderMagageActivity orders, Class<? extends Fragment> tab, int rows) {
        // A one-element array lets the polling lambda hand the found ListView back out.
        ListView[] lv = new ListView[1];
        Shop.idleUntil(() -> {
            // Scans the fragments again on every poll, because a page's view may not exist until
            // the pager creates it.
            for (Fragment f : orders.getSupportFragmentManager().getFragments())
                if (tab.isInstance(f) && f.getView() != null) lv[0] = (ListView) f.getView().findViewById(R.id.lv_listview);
            return lv[0] != null && rows(lv[0]) == rows;
        });
        // Repeats the count check after the wait, so a timeout fails with the tab's name and the
        // actual row count.
        assertEquals(tab.getSimpleName(), rows, rows(lv[0]));
        return lv[0];
    }

    private static int rows(ListView lv) {
        // The adapter's count includes footer views such as a load-more row, so they are taken off
        // to count only orders.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh row view with no convertView on each call, so two calls for the same
        // index give two separate views.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static MyGoodsOrderInfoActivity details(GoodsOrderMagageActivity orders) {
        MyGoodsOrderInfoActivity info = Shop.next(orders, MyGoodsOrderInfoActivity.class);
        // An empty state text means the details have not loaded yet. The wait ends once the
        // server's answer has filled it in.
        assertTrue(Shop.idleUntil(() -> text(info, R.id.tv_orderstate).length() > 0));
        return info;
    }

    private MyGoodsOrderInfoActivity unpaidDetails() {
        GoodsOrderMagageActivity orders = myOrders(R.id.ll_daizhifu);
        row(list(orders, GoodOrderMagageDaiZhiFuFragment.class, 1), 0).findViewById(R.id.tv_gotodo).performClick();
        return details(orders);
    }

    /** 立即支付 once the balance and the pay ways are in. */
    private static Dialog payDialog(MyGoodsOrderInfoActivity info) {
        // Reads two private fields by reflection. Both must be loaded before the tap, or the pay
        // dialog opens without the balance or the pay way.
        assertTrue(Shop.idleUntil(() -> field(info, "getUser_money") != null && field(info, "weixingpay_id") != null));
        info.findViewById(R.id.tv_gotodo).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses. A missing
     * field fails the test with an AssertionError.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(android.app.Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        // A missing view gives "" instead of throwing, so polling lambdas can call this before the
        // layout is ready.
        return v == null ? "" : v.getText().toString();
    }

    private static String text(Dialog d, int id) {
        // Unlike the Activity version, a missing view throws here.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. The text is read from the toast's own layout
        // through textView_toast.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.textView_toast)).getText().toString();
    }

    /** The pay deadline of an order is over (its five minutes have passed). */
    private void expire(String id) {
        // One second in the past.
        deadline(id, -1);
    }

    /** The pay deadline of an order is {@code seconds} from now. */
    @SuppressWarnings("unchecked")
    private void deadline(String id, long seconds) {
        // Sets qdjtime on every order in the server's list whose order_id matches, in epoch
        // seconds plus the given offset.
        for (JsonObject o : (List<JsonObject>) field(server, "orders"))
            if (o.get("order_id").getAsString().equals(id)) o.addProperty("qdjtime", System.currentTimeMillis() / 1000 + seconds);
    }

    /** An unpaid order placed from the cart with the given lines (wholesale_id, number, ...). */
    private String place(Object... lines) {
        JsonArray recs = new JsonArray();
        // Arguments come in pairs: even indexes are wholesale ids, odd ones are counts. An odd
        // number of arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < lines.length; i += 2) post("goods/addcart", "wholesale_id", lines[i], "num", lines[i + 1]);
        // Takes every rec_id in the cart, so anything already in the cart is ordered along with
        // the new lines.
        for (com.google.gson.JsonElement e : post("goods/cartlist").getAsJsonObject("data").getAsJsonArray("goodslist"))
            recs.add(e.getAsJsonObject().get("rec_id"));
        // The store id comes from the logged-in user's preferences, and xd_time is the current
        // time in epoch seconds.
        JsonObject made = post("order/checkcreate", "rec_id", recs, "store_id", Shop.prefs("UserInfo").getString("getStore_id", ""),
                "shipping_id", "1", "xd_time", System.currentTimeMillis() / 1000, "pay_id", "1");
        return made.getAsJsonObject("data").get("order_id").getAsString();
    }

    private JsonObject server_(String id) {
        // Returns the first entry of the data array for that order id.
        return post("order/lorder", "order_id", id).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private String userMoney() {
        return post("user/userinfo").getAsJsonObject("data").get("user_money").getAsString();
    }

    private JsonObject post(String route, Object... kv) {
        try {
            // The key goes first. Only the values are URL-encoded, so names must already be safe
            // in a form body.
            StringBuilder body = new StringBuilder("key=" + Shop.prefs("UserInfo").getString("key", ""));
            // Concatenating with "" turns each value into text, so a JsonArray is sent as its JSON
            // text.
            for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode("" + kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // With the \A delimiter, Scanner returns the whole response as one token, which is
            // then parsed as a JSON object.
            JsonObject answer = new JsonParser().parse(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            // Any code other than "0" fails the test at once, with the full answer as the message.
            // Callers therefore only ever receive successful answers.
            assertEquals(answer.toString(), "0", answer.get("code").getAsString());
            return answer;
        } catch (java.io.IOException e) {
            // Connection and read errors also fail the test instead of being returned.
            throw new AssertionError(e);
        }
    }
}
