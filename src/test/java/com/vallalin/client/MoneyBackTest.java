/*
 * Checks refunds, arrears repayment and deposit refunds reached from the Me tab, using
 * WalletTest's helpers and its shared main activity. Every test starts from WalletTest.meTab();
 * list() finds the lists inside each screen's fragments, dialog() drives the pay sheets, and
 * results are read both from the screens and from the server through api(), balance() and
 * wechatPays(). The assertions show a wallet of 200.00 and arrears of 108.00 over two orders of
 * 72.00 and 36.00, so each amount follows from which part the wallet pays and which part goes to
 * WeChat. Two tests cut the network mid-payment and check that both the sheet and the loading
 * dialog close.
 */
package com.vallalin.client;

import static com.vallalin.client.WalletTest.api;
import static com.vallalin.client.WalletTest.balance;
import static com.vallalin.client.WalletTest.count;
import static com.vallalin.client.WalletTest.dialog;
import static com.vallalin.client.WalletTest.has;
import static com.vallalin.client.WalletTest.main;
import static com.vallalin.client.WalletTest.open;
import static com.vallalin.client.WalletTest.row;
import static com.vallalin.client.WalletTest.text;
import static com.vallalin.client.WalletTest.toast;
import static com.vallalin.client.WalletTest.wechatPays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.vallalin.client.Activity.user.money.UserQiangkuanActivity;
import com.vallalin.client.Activity.user.money.UserQiangkuanDingDanFragment;
import com.vallalin.client.Activity.user.money.UserQiangkuanZhangQiAcitvity;
import com.vallalin.client.Activity.user.money.UserQiangkuanZhangQiFragment;
import com.vallalin.client.Activity.user.money.UserTuiYajingActivity;
import com.vallalin.client.Activity.user.money.UserTuikuanActivity;
import com.vallalin.client.Activity.user.money.UserTuikuanInfoActivity;
import com.vallalin.client.Activity.user.money.UserTyjWeiTuihuanFragment;
import com.vallalin.client.Activity.user.money.UserTyjYiTuihuanFragment;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserTuiYaJingModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Refunds, arrears and deposits, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MoneyBackTest {

    @Before
    public void setUp() {
        WalletTest.meTab();
    }

    /**
     * Returns the view with the given id from the first fragment of the given type; if no such
     * fragment is attached it throws an AssertionError naming the type, which fails the test.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V list(FragmentActivity a, Class<? extends Fragment> type, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (V) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static JSONObject owed() throws Exception {
        // The "data" object of the user info; the tests read its "arrears" field.
        return api("user/userinfo", "").getJSONObject("data");
    }

    @Test
    public void refundsListTheirAmountsAndShowTheirProgress() {
        // 42.50 is the 30.00 refund still pending plus the 12.50 already refunded.
        assertEquals("￥42.50", text(main, R.id.tv_tuikuannum));
        main.findViewById(R.id.ll_tuikuan).performClick();
        UserTuikuanActivity k = open(main, UserTuikuanActivity.class).get();
        ListView lv = (ListView) k.findViewById(R.id.listview);
        // The wrapped adapter's count leaves out header views; the wait holds until both refunds
        // have loaded.
        assertTrue(Shop.idleUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 2));
        View pending = lv.getAdapter().getView(0, null, lv);
        has(Shop.texts(pending), "退款金额：￥30.00", "退款中");
        // The pending refund's detail lists a single step, the application.
        pending.findViewById(R.id.tv_gotodo).performClick();
        ListView applied = (ListView) open(k, UserTuikuanInfoActivity.class).get().findViewById(R.id.listview);
        assertTrue(Shop.idleUntil(() -> count(applied) == 1));
        has(row(applied, 0), "退款申请", "退款30.00元将退回微信");
        View row = lv.getAdapter().getView(1, null, lv);
        has(Shop.texts(row), "订单号：2026120100001", "退款金额：￥12.50", "已退款");

        // The finished refund's detail lists two steps, the application and the refund back to the
        // balance.
        row.findViewById(R.id.tv_gotodo).performClick();
        UserTuikuanInfoActivity info = open(k, UserTuikuanInfoActivity.class).get();
        assertTrue(Shop.idleUntil(() -> text(info, R.id.tv_ddmoney).equals("￥12.50")));
        assertEquals("取消订单", text(info, R.id.tv_style));
        assertEquals("2026120100001", text(info, R.id.tv_ddnumber));
        assertEquals("余额", text(info, R.id.tv_ddgo));
        ListView steps = (ListView) info.findViewById(R.id.listview);
        assertEquals(2, count(steps));
        has(row(steps, 1), "退款成功", "退款12.50元已退回余额");
    }

    /** Opens the pay sheet of the arrears list's first order; true ticks the balance. */
    private static Dialog repaySheet(ListView owed, boolean balance) {
        owed.getAdapter().getView(0, null, owed).findViewById(R.id.tv_gotodo).performClick();
        Dialog d = dialog();
        if (balance) {
            d.findViewById(R.id.rl_chooseyue).performClick();
        }
        return d;
    }

    @Test
    public void arrearsAreRepaidFromTheWalletAndTheListsReload() throws Exception {
        assertEquals("￥108.00", text(main, R.id.tv_qiangkuannum));
        main.findViewById(R.id.ll_qiangkuan).performClick();
        ActivityController<UserQiangkuanActivity> qc = open(main, UserQiangkuanActivity.class);
        UserQiangkuanActivity q = qc.get();
        ListView owed = list(q, UserQiangkuanDingDanFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(owed) == 2));
        has(row(owed, 0), "欠款金额：￥72.00", "待还款", "去还款");
        Shop.settle(300);
        Dialog d = repaySheet(owed, true);
        // With the balance ticked, 200.00 covers the 72.00 order and nothing is left to pay.
        assertEquals("( 账户余额￥200.00 )", text(d.findViewById(android.R.id.content), R.id.tv_useryue));
        assertEquals("待支付￥0.00", text(d.findViewById(android.R.id.content), R.id.last_plices));
        d.findViewById(R.id.txt_ok).performClick();
        // Afterwards only the 36.00 order remains, the wallet holds 200.00 − 72.00 = 128.00, and
        // WeChat was never used.
        assertTrue(Shop.idleUntil(() -> count(owed) == 1));
        has(row(owed, 0), "欠款金额：￥36.00");
        assertEquals("128.00", balance());
        assertEquals(0, wechatPays());

        // The statement list lives in the second fragment of the same screen.
        ListView statements = list(q, UserQiangkuanZhangQiFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(statements) == 1));
        has(row(statements, 0), "ZQ202601", "未还款", "查看账单");
        statements.getAdapter().getView(0, null, statements).findViewById(R.id.tv_gotodo).performClick();
        ActivityController<UserQiangkuanZhangQiAcitvity> zc = open(q, UserQiangkuanZhangQiAcitvity.class);
        UserQiangkuanZhangQiAcitvity z = zc.get();
        ListView orders = (ListView) z.findViewById(R.id.lv_dindanlist);
        // The statement owes 36.00 over two orders: the one just paid and the pending 36.00 one.
        assertTrue(Shop.idleUntil(() -> text(z, R.id.tv_qkmoney).equals("￥36.00") && count(orders) == 2));
        has(row(orders, 0), "已支付");
        has(row(orders, 1), "待支付", "欠款金额：￥36.00");
        Shop.settle(300);
        z.findViewById(R.id.tv_gofukuan).performClick();
        Dialog s = dialog();
        assertEquals("ZQ202601", text(s.findViewById(android.R.id.content), R.id.tv_zhanqiid));
        s.findViewById(R.id.rl_chooseyue).performClick();
        s.findViewById(R.id.txt_ok).performClick();
        // Paying from the wallet takes it from 128.00 to 92.00 and the arrears to 0.00; the pay
        // button then hides.
        assertTrue(Shop.idleUntil(() -> text(z, R.id.tv_qkmoney).equals("￥0.00")));
        assertEquals(View.GONE, z.findViewById(R.id.tv_gofukuan).getVisibility());
        assertEquals("92.00", balance());
        assertEquals("0.00", owed().getString("arrears"));

        // Closing the statement screen and pausing then resuming the arrears screen makes both
        // lists reload: the statement reads 已还款 and the order list empties.
        zc.pause().stop().destroy();
        qc.pause().resume();
        assertTrue(Shop.idleUntil(() -> row(statements, 0).contains("已还款")));
        assertTrue(Shop.idleUntil(() -> count(owed) == 0));
        qc.pause().stop().destroy();
        WalletTest.backToMe("￥92.00");
        assertEquals("￥0.00", text(main, R.id.tv_qiangkuannum));
    }

    @Test
    public void aRepaymentBeyondTheWalletGoesToWeChatForTheRest() throws Exception {
        // Spends 150.00 first, so the wallet holds 50.00 when the sheet opens.
        api("user/userrepay", "money=150");
        main.findViewById(R.id.ll_qiangkuan).performClick();
        UserQiangkuanActivity q = open(main, UserQiangkuanActivity.class).get();
        ListView owed = list(q, UserQiangkuanDingDanFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(owed) == 2));
        Shop.settle(300);

        Dialog d = repaySheet(owed, true);
        // The second click unticks the balance, so all 72.00 goes to WeChat and the wallet stays
        // at 50.00.
        d.findViewById(R.id.rl_chooseyue).performClick();
        assertEquals("待支付￥72.00", text(d.findViewById(android.R.id.content), R.id.last_plices));
        d.findViewById(R.id.txt_ok).performClick();
        assertTrue(Shop.idleUntil(() -> wechatPays() == 1));
        // The WeChat payment leaves its order id stored under baocunorder_id.
        assertEquals("003", Shop.prefs("UserInfo").getString("baocunorder_id", ""));
        assertEquals("50.00", balance());

        d = repaySheet(owed, true);
        // Ticked again, the wallet covers 50.00 of the 72.00, leaving 72.00 − 50.00 = 22.00 for
        // WeChat; the wallet ends at 0.00 and the arrears at 108.00 − 50.00 = 58.00.
        assertEquals("待支付￥22.00", text(d.findViewById(android.R.id.content), R.id.last_plices));
        d.findViewById(R.id.txt_ok).performClick();
        assertTrue(Shop.idleUntil(() -> wechatPays() == 2));
        assertEquals("0.00", balance());
        assertEquals("58.00", owed().getString("arrears"));
    }

    /** Me → 挂账欠款 → 账期账单 → the statement's orders, loaded with their pay sheet's balance. */
    private static UserQiangkuanZhangQiAcitvity statement(String due) {
        main.findViewById(R.id.ll_qiangkuan).performClick();
        UserQiangkuanActivity q = open(main, UserQiangkuanActivity.class).get();
        ListView statements = list(q, UserQiangkuanZhangQiFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(statements) == 1));
        statements.getAdapter().getView(0, null, statements).findViewById(R.id.tv_gotodo).performClick();
        UserQiangkuanZhangQiAcitvity z = open(q, UserQiangkuanZhangQiAcitvity.class).get();
        assertTrue(Shop.idleUntil(() -> text(z, R.id.tv_qkmoney).equals(due)));
        Shop.settle(300);
        return z;
    }

    @Test
    public void aStatementOrderIsRepaidOnItsOwn() throws Exception {
        UserQiangkuanZhangQiAcitvity z = statement("￥108.00");
        ListView orders = (ListView) z.findViewById(R.id.lv_dindanlist);
        // The sheet opens from the statement's first order, 72.00, and is labelled 订单号 instead of
        // the statement id.
        Dialog d = repaySheet(orders, true);
        assertEquals("订单号", text(d.findViewById(android.R.id.content), R.id.tv_zhanqiidname));
        d.findViewById(R.id.txt_ok).performClick();
        // 108.00 − 72.00 = 36.00 still due; the paid row hides its pay button and the wallet drops
        // to 128.00.
        assertTrue(Shop.idleUntil(() -> text(z, R.id.tv_qkmoney).equals("￥36.00")));
        View paid = orders.getAdapter().getView(0, null, orders);
        has(Shop.texts(paid), "已支付");
        assertEquals(View.GONE, paid.findViewById(R.id.tv_gotodo).getVisibility());
        assertEquals("128.00", balance());
    }

    @Test
    public void aStatementSheetCancelledWithTheBalanceTickedStartsAfreshWithoutIt() throws Exception {
        UserQiangkuanZhangQiAcitvity z = statement("￥108.00");
        z.findViewById(R.id.tv_gofukuan).performClick();
        // Each dialog() call fetches the latest dialog, here the same sheet for both clicks.
        dialog().findViewById(R.id.rl_chooseyue).performClick();
        dialog().findViewById(R.id.txt_no).performClick();

        z.findViewById(R.id.tv_gofukuan).performClick();
        Dialog d = dialog();
        // The tick is not carried over: the reopened sheet asks for the full 108.00, OK sends it
        // all to WeChat, and the wallet and arrears stay unchanged.
        assertEquals("待支付￥108.00", text(d.findViewById(android.R.id.content), R.id.last_plices));
        d.findViewById(R.id.txt_ok).performClick();
        assertTrue(Shop.idleUntil(() -> wechatPays() == 1));
        assertEquals("200.00", balance());
        assertEquals("108.00", owed().getString("arrears"));
    }

    @Test
    public void aDepositRefundIsAppliedForAndListedUnderRefundedOnceRefunded() throws Exception {
        main.findViewById(R.id.ll_tuiyajing).performClick();
        ActivityController<UserTuiYajingActivity> yc = open(main, UserTuiYajingActivity.class);
        UserTuiYajingActivity y = yc.get();
        ListView open = list(y, UserTyjWeiTuihuanFragment.class, R.id.lv_listview);
        ListView refunded = list(y, UserTyjYiTuihuanFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(open) == 1));
        assertEquals(0, count(refunded));
        has(row(open, 0), "￥12.00", "提交申请");
        // The order id is kept so the server can mark this deposit refunded later.
        String orderId = ((UserTuiYaJingModel) open.getAdapter().getItem(0)).getOrder_id();

        open.getAdapter().getView(0, null, open).findViewById(R.id.tv_gotodo).performClick();
        Dialog d = dialog();
        // The first refund way is sent as deposit_type "0", and the deposit moves to status "2".
        d.findViewById(R.id.tr_tuiya1).performClick();
        d.findViewById(R.id.course_ok).performClick();
        assertTrue(Shop.idleUntil(() -> count(open) == 1 && row(open, 0).contains("已申请")));
        JSONObject deposit = api("user/deposit", "").getJSONArray("data").getJSONObject(0);
        assertEquals("2", deposit.getString("status"));
        assertEquals("0", deposit.getString("deposit_type"));

        open.getAdapter().getView(0, null, open).findViewById(R.id.tv_gotodo).performClick();
        // An applied deposit opens no new sheet: the latest dialog is still the one used before.
        assertTrue(dialog() == d);

        WalletTest.server.refundDeposit(orderId);
        // Pausing and resuming reloads both lists: the deposit moves to the refunded list and the
        // wallet grows to 200.00 + 12.00 = 212.00.
        yc.pause().resume();
        assertTrue(Shop.idleUntil(() -> count(open) == 0 && count(refunded) == 1));
        has(row(refunded, 0), "退款成功");
        assertEquals("212.00", balance());   // refunded to the balance
        // With no open deposits left, that fragment shows its empty placeholder.
        View none = list(y, UserTyjWeiTuihuanFragment.class, R.id.rl_nocolectshow);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void theThirdRefundWayOfADepositIsSentAsItsOwn() throws Exception {
        main.findViewById(R.id.ll_tuiyajing).performClick();
        UserTuiYajingActivity y = open(main, UserTuiYajingActivity.class).get();
        ListView open = list(y, UserTyjWeiTuihuanFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(open) == 1));
        open.getAdapter().getView(0, null, open).findViewById(R.id.tv_gotodo).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.tr_tuiya3).performClick();
        d.findViewById(R.id.course_ok).performClick();
        assertTrue(Shop.idleUntil(() -> count(open) == 1 && row(open, 0).contains("已申请")));
        // The third way is sent as deposit_type "2", where the first way sent "0".
        assertEquals("2", api("user/deposit", "").getJSONArray("data").getJSONObject(0).getString("deposit_type"));
    }

    @Test
    public void anArrearsRepaymentLostOnTheNetworkClosesItsSheet() throws Exception {
        main.findViewById(R.id.ll_qiangkuan).performClick();
        UserQiangkuanActivity q = open(main, UserQiangkuanActivity.class).get();
        ListView owed = list(q, UserQiangkuanDingDanFragment.class, R.id.lv_listview);
        assertTrue(Shop.idleUntil(() -> count(owed) == 2));
        Shop.settle(300);
        // The network is cut only after the list has loaded, so the sheet still opens.
        Shop.unreachable();
        Dialog d = repaySheet(owed, true);
        d.findViewById(R.id.txt_ok).performClick();
        // The dialog shown after OK is the loading one; both it and the sheet must close.
        Dialog loading = dialog();
        assertTrue(Shop.idleUntil(() -> !d.isShowing() && !loading.isShowing()));
    }

    @Test
    public void aStatementRepaymentLostOnTheNetworkClosesItsSheetAndCanBeRetried() throws Exception {
        UserQiangkuanZhangQiAcitvity z = statement("￥108.00");
        // The working API URL is kept before Shop.unreachable() and put back for the retry.
        String api = ConfigValue.API_URL;
        Shop.unreachable();
        z.findViewById(R.id.tv_gofukuan).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.rl_chooseyue).performClick();
        d.findViewById(R.id.txt_ok).performClick();
        Dialog loading = dialog();
        assertTrue(Shop.idleUntil(() -> !d.isShowing() && !loading.isShowing()));
        assertEquals("请求失败", toast());

        ConfigValue.API_URL = api;
        z.findViewById(R.id.tv_gofukuan).performClick();
        dialog().findViewById(R.id.rl_chooseyue).performClick();
        dialog().findViewById(R.id.txt_ok).performClick();
        // The retry, with the balance ticked, pays the 108.00 from the 200.00 wallet, so the total
        // reads 0.00.
        assertTrue(Shop.idleUntil(() -> text(z, R.id.tv_qkmoney).equals("￥0.00")));
    }
}
