/*
 * Drives the wallet screens through Robolectric against the shop server, starting every test from
 * a logged-in Me tab whose balance reads ￥200.00. Helpers chain the screens: a click on the
 * current activity, then Shop.next or open to build the activity that click started, then
 * Shop.idleUntil to wait for the asynchronous load before asserting on view text. Balances are
 * checked both on screen and by calling the server's API with the user's stored key, so a screen
 * showing the right number while the server disagrees still fails. The static fields are reset by
 * setUp before each test and shared by all helpers.
 */
package com.vallalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaoActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaoChongzhiActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaoChongzhiMxActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaoTixianActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaojiaoyListActivity;
import com.vallalin.client.Activity.user.money.UserYueActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.stub.ShopServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

/** The wallet, recharging it and withdrawing from it, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Kept so backToMe can pause and resume the same main activity that meTab built.
     */
    static ActivityController<MainTabActivity> mainCtl;
    static MainTabActivity main;
    static ShopServer server;

    @Before
    public void setUp() {
        // Runs before each test, so every test gets a fresh login and the ￥200.00 starting balance
        // that the later arithmetic assumes.
        meTab();
    }

    /** Logs in, starts the main screen, taps the Me tab and waits for the user's info. */
    static void meTab() {
        server = Shop.server();
        // Login happens before MainTabActivity is built, so the user is logged in when the main
        // screen starts.
        Shop.login();
        mainCtl = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = mainCtl.get();
        main.findViewById(R.id.rbMe).performClick();
        assertTrue(Shop.idleUntil(() -> text(main, R.id.tv_yuezongnum).equals("￥200.00")));
    }

    /** Back on the main screen after the others closed: the Me tab loads the user's info again. */
    static void backToMe(String balance) {
        // Pausing and resuming drives the lifecycle the way returning from a closed activity
        // would; the wait then polls until the new balance is drawn.
        mainCtl.pause().resume();
        assertTrue(Shop.idleUntil(() -> text(main, R.id.tv_yuezongnum).equals(balance)));
    }

    static String text(Activity a, int id) {
        TextView t = (TextView) a.findViewById(id);
        // Returns "" for a view not yet present, so polling conditions simply fail and retry
        // instead of throwing.
        return t == null ? "" : t.getText().toString();
    }

    static String text(View v, int id) {
        // Unlike the Activity overload, this one assumes the view exists in the given row.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The started activity, built with the intent its caller used, and its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // A one-element array because the lambda can only capture effectively final locals, yet
        // must hand the found intent back.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so the loop polls until
        // the click's start arrives.
        assertTrue(Shop.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null));
        // Fails fast when a click opened a different screen than the test expects.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Building with the caller's intent keeps its extras; setup runs the activity through to
        // resumed.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    static int count(AdapterView<?> list) {
        // Gives 0 while no adapter is set, so wait conditions keep polling rather than throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The texts of a row as the list's adapter draws it. */
    static String row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter inflate a fresh row, which Shop.texts then flattens
        // into one string.
        return Shop.texts(list.getAdapter().getView(i, null, (ViewGroup) list));
    }

    /** Each part is in the text. */
    static void has(String text, String... parts) {
        for (String p : parts) {
            assertTrue(p + " not in:\n" + text, text.contains(p));
        }
    }

    static String toast() {
        // Gives "" when no toast has been shown, so comparisons fail with a readable message.
        return ShadowToast.getLatestToast() == null ? "" : Shop.texts(ShadowToast.getLatestToast().getView()).trim();
    }

    static Dialog dialog() {
        // The newest dialog of any activity; callers read it right after the click that opens it.
        return ShadowDialog.getLatestDialog();
    }

    /** How many payment requests went to WeChat (the stand-in logs each one). */
    static int wechatPays() {
        // Tests wait for this count to reach 1 as the sign that one payment request went out.
        return ShadowLog.getLogsForTag("WXAPIFactory").size();
    }

    /** Asks the shop API stand-in directly, as the logged-in user. */
    static JSONObject api(String route, String params) throws Exception {
        // The key is the one login stored in the UserInfo preferences, or "" if absent.
        String key = Shop.prefs("UserInfo").getString("key", "");
        HttpURLConnection c = (HttpURLConnection) new URL(ConfigValue.API_URL + route).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // Form body, e.g. params "" sends just key=…, while "a=1" sends key=…&a=1.
        out.write(("key=" + key + (params.isEmpty() ? "" : "&" + params)).getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole response as one token for JSONObject to
        // parse.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    static String balance() throws Exception {
        // Compared as text, so "200.00" must match the server's formatting exactly.
        return api("user/userinfo", "").getJSONObject("data").getString("user_money");
    }

    static UserMeQianbaoActivity wallet() {
        main.findViewById(R.id.ll_meqianbao).performClick();
        return Shop.next(main, UserMeQianbaoActivity.class);
    }

    /** Wallet → 充值, with its two preset amounts in. */
    private static UserMeQianbaoChongzhiActivity rechargeScreen() {
        UserMeQianbaoActivity w = wallet();
        w.findViewById(R.id.tv_gochongzhi).performClick();
        UserMeQianbaoChongzhiActivity c = Shop.next(w, UserMeQianbaoChongzhiActivity.class);
        // Waits for both presets, then settle lets pending work finish before tests click.
        assertTrue(Shop.idleUntil(() -> count((GridView) c.findViewById(R.id.gridview_choose)) == 2));
        Shop.settle(300);
        return c;
    }

    @Test
    public void walletShowsBalanceArrearsCouponsTransactionsAndTheBalanceLog() {
        UserMeQianbaoActivity w = wallet();
        assertTrue(Shop.idleUntil(() -> text(w, R.id.tv_zongnum).equals("200.00")));
        // The arrears and coupon count are the server's data for this user, checked as shown.
        assertEquals("￥108.00", text(w, R.id.tv_zongqk));
        assertEquals("当前有3张购物券可使用", text(w, R.id.tv_alljuannum));

        w.findViewById(R.id.right).performClick();
        UserMeQianbaojiaoyListActivity j = Shop.next(w, UserMeQianbaojiaoyListActivity.class);
        ListView jl = (ListView) j.findViewById(R.id.listview);
        assertTrue(Shop.idleUntil(() -> count(jl) == 1));
        has(row(jl, 0), "账户充值", "+200.00");

        // The balance log opens from the Me tab, not from the wallet.
        main.findViewById(R.id.ll_yue).performClick();
        UserYueActivity y = Shop.next(main, UserYueActivity.class);
        assertEquals("￥200.00", text(y, R.id.tv_yuezongnum));
        ListView yl = (ListView) y.findViewById(R.id.listview);
        assertTrue(Shop.idleUntil(() -> count(yl) == 1));
        View log = yl.getAdapter().getView(0, null, yl);
        assertEquals("账户充值", text(log, R.id.tv_detail));
        assertEquals("+200.00", text(log, R.id.tv_useyue));
    }

    @Test
    public void rechargeOfAPresetAmountGoesToWeChatUnpaidAndRecordsFilterByMonth() throws Exception {
        UserMeQianbaoChongzhiActivity c = rechargeScreen();
        GridView grid = (GridView) c.findViewById(R.id.gridview_choose);
        has(row(grid, 0), "充100元", "立减5元");
        // Position 0 is the 100 preset with 5 off, so the button shows 100 − 5 = 95.
        grid.performItemClick(null, 0, 0);
        assertEquals("支付95元", text(c, R.id.tv_gochongzhi));
        c.findViewById(R.id.tv_gochongzhi).performClick();
        assertTrue(Shop.idleUntil(() -> wechatPays() == 1));
        // The saved order id shows an order was made, yet the balance stays 200.00 because nothing
        // was paid.
        assertEquals("005", Shop.prefs("UserInfo").getString("baocunorder_id", ""));
        assertEquals("200.00", balance());

        c.findViewById(R.id.right).performClick();
        UserMeQianbaoChongzhiMxActivity mx = Shop.next(c, UserMeQianbaoChongzhiMxActivity.class);
        ListView months = (ListView) mx.findViewById(R.id.listview);
        assertTrue(Shop.idleUntil(() -> count(months) == 1));
        // The seeded recharge is dated 30 days back; the expected month is derived the same way,
        // so a run on the 10th of a month expects the previous month.
        Calendar seeded = Calendar.getInstance();
        seeded.add(Calendar.DAY_OF_MONTH, -30);
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(seeded.getTime());
        View monthRow = months.getAdapter().getView(0, null, months);
        assertEquals(month, text(monthRow, R.id.tv_shopname));
        // Each month row holds its own nested list of that month's records.
        has(row((ListView) monthRow.findViewById(R.id.mychongzmxlistview), 0), "账户充值", "+200.00");

        // Calendar.MONTH counts from 0, hence +1; one year earlier has no records, so the empty
        // view shows.
        pickMonth(mx, seeded.get(Calendar.YEAR) - 1, seeded.get(Calendar.MONTH) + 1);
        assertTrue(Shop.idleUntil(() -> mx.findViewById(R.id.rl_nocolectshow).getVisibility() == View.VISIBLE));
        // Picking the seeded month again hides the empty view and brings the single month row
        // back.
        pickMonth(mx, seeded.get(Calendar.YEAR), seeded.get(Calendar.MONTH) + 1);
        assertTrue(Shop.idleUntil(() -> mx.findViewById(R.id.rl_nocolectshow).getVisibility() == View.GONE && count(months) == 1));
    }

    /** Opens the month picker, turns its year and month wheels and confirms. */
    private static void pickMonth(Activity mx, int year, int month) {
        mx.findViewById(R.id.right).performClick();
        View root = dialog().getWindow().getDecorView();
        NumberPicker[] wheels = new NumberPicker[2];
        // Wheels are taken in view-tree order, so the first is treated as year and the second as
        // month.
        collectWheels(root, wheels, new int[1]);
        wheels[0].setValue(year);
        wheels[1].setValue(month);
        root.findViewById(R.id.tv_finish).performClick();
    }

    private static void collectWheels(View v, NumberPicker[] out, int[] n) {
        // Depth-first walk; n is shared through an int[] so every recursive call advances one
        // index.
        if (v instanceof NumberPicker) {
            out[n[0]++] = (NumberPicker) v;
        } else if (v instanceof ViewGroup) {
            // Stops once out is full, so further pickers are ignored.
            for (int i = 0; i < ((ViewGroup) v).getChildCount() && n[0] < out.length; i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out, n);
            }
        }
    }

    @Test
    public void rechargeOfATypedAmountDropsThePresetAndAZeroIsRefused() {
        UserMeQianbaoChongzhiActivity c = rechargeScreen();
        GridView grid = (GridView) c.findViewById(R.id.gridview_choose);
        EditText amount = (EditText) c.findViewById(R.id.et_suremoney);

        // A zero amount is refused with a toast and the button keeps its default label.
        amount.setText("0");
        c.findViewById(R.id.tv_gochongzhi).performClick();
        assertEquals("请输入正确金额", toast());
        assertEquals("立即充值", text(c, R.id.tv_gochongzhi));

        // The second preset puts its payable amount, 470, on the button.
        grid.performItemClick(null, 1, 1);
        assertEquals("支付470元", text(c, R.id.tv_gochongzhi));
        // Typing an amount replaces the preset, so the button follows the typed 30.
        amount.setText("30");
        assertEquals("支付30元", text(c, R.id.tv_gochongzhi));
        c.findViewById(R.id.tv_gochongzhi).performClick();
        assertTrue(Shop.idleUntil(() -> wechatPays() == 1));
        // The activity logs the server's answer under its class name; order_amount 30.00 proves
        // the typed amount was sent, not the preset.
        String answer = ShadowLog.getLogsForTag("UserMeQianbaoChongzhiActivity").get(0).msg;
        has(answer, "\"order_amount\":\"30.00\"");
    }

    @Test
    public void aRechargeThatCannotReachTheServerClosesItsLoadingDialog() throws Exception {
        UserMeQianbaoChongzhiActivity c = rechargeScreen();
        GridView grid = (GridView) c.findViewById(R.id.gridview_choose);
        // Made unreachable after the screen loaded, so only the recharge request fails.
        Shop.unreachable();
        grid.performItemClick(null, 0, 0);
        c.findViewById(R.id.tv_gochongzhi).performClick();
        // Captured right after the click so the same dialog can be watched until it closes.
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
        assertEquals("请求失败", toast());
    }

    @Test
    public void withdrawLowersTheBalanceAndLogsIt() throws Exception {
        UserMeQianbaoActivity w = wallet();
        w.findViewById(R.id.tv_gotixian).performClick();
        UserMeQianbaoTixianActivity t = Shop.next(w, UserMeQianbaoTixianActivity.class);
        assertEquals("￥200.00", text(t, R.id.tv_yuezongnum));
        ((EditText) t.findViewById(R.id.et_suremoney)).setText("50");
        t.findViewById(R.id.tv_gotixian).performClick();
        // A successful withdrawal finishes this screen and the wallet behind it.
        assertTrue(Shop.idleUntil(t::isFinishing));
        assertEquals("提现成功，等待工作人员核对后到账", toast());
        assertTrue(w.isFinishing());
        // 200.00 − 50 = 150.00, read back from the server.
        assertEquals("150.00", balance());

        backToMe("￥150.00");
        main.findViewById(R.id.ll_yue).performClick();
        UserYueActivity y = Shop.next(main, UserYueActivity.class);
        ListView yl = (ListView) y.findViewById(R.id.listview);
        assertTrue(Shop.idleUntil(() -> count(yl) == 2));
        // Newest first: row 0 is the withdrawal, row 1 the earlier recharge.
        has(row(yl, 0), "余额提现", "-50.00");
    }

    @Test
    public void withdrawOverTheBalanceBelowOneOrEmptyIsRefused() throws Exception {
        UserMeQianbaoActivity w = wallet();
        w.findViewById(R.id.tv_gotixian).performClick();
        UserMeQianbaoTixianActivity t = Shop.next(w, UserMeQianbaoTixianActivity.class);
        EditText amount = (EditText) t.findViewById(R.id.et_suremoney);
        // Empty input; 0.5 and "." both below 1; 200.01 exceeds the 200.00 balance by one cent.
        String[][] cases = {{"", "请输入提现金额"}, {"0.5", "请输入正确金额，金额不小于1元"}, {".", "请输入正确金额，金额不小于1元"},
                {"200.01", "输入的金额超过余额"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            t.findViewById(R.id.tv_gotixian).performClick();
            // The input is the failure message, so a failing assert names its case.
            assertEquals(c[0], c[1], toast());
        }
        // After settling, the screen must still be open and the server balance untouched by any
        // case.
        Shop.settle(300);
        assertFalse(t.isFinishing());
        assertEquals("200.00", balance());
    }
}
