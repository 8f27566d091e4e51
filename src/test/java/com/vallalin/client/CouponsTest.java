/*
 * Exercises the my-coupons screen reached from the wallet. It covers the three kind tabs with
 * their counts in the labels, the unused, expired and used filters, redeeming a code, and what a
 * tap on a coupon does. Each test starts on the Me tab through WalletTest, whose helpers make the
 * API calls, look up rows and read toasts. Some tests build the screen directly, either with
 * chosen extras to reach the branch the wallet does not use, or with the server unreachable.
 */
package com.vallalin.client;

import static com.vallalin.client.WalletTest.api;
import static com.vallalin.client.WalletTest.count;
import static com.vallalin.client.WalletTest.has;
import static com.vallalin.client.WalletTest.main;
import static com.vallalin.client.WalletTest.row;
import static com.vallalin.client.WalletTest.text;
import static com.vallalin.client.WalletTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.user.money.MyRedpacketActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My coupons, from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Before
    public void setUp() {
        WalletTest.meTab();
    }

    /**
     * Opens the coupons from the wallet and waits until each of the three tab labels shows a count
     * of one.
     */
    private static MyRedpacketActivity myCoupons() {
        UserMeQianbaoActivity w = WalletTest.wallet();
        w.findViewById(R.id.rl_qbyouhuiq).performClick();
        MyRedpacketActivity r = Shop.next(w, MyRedpacketActivity.class);
        assertTrue(Shop.idleUntil(() -> text(r, R.id.rb_youhuijuan).equals("优惠券(1)")
                && text(r, R.id.rb_xianjingjuan).equals("现金券(1)") && text(r, R.id.rb_yunfeijuan).equals("运费抵用券(1)")));
        return r;
    }

    /**
     * Types the code and taps exchange. The outcome arrives as a toast and a refreshed list, which
     * callers wait for.
     */
    private static void redeem(MyRedpacketActivity r, String code) {
        ((EditText) r.findViewById(R.id.ev_edit)).setText(code);
        r.findViewById(R.id.iv_exchange).performClick();
    }

    @Test
    public void myCouponsByKindAndStatusRedeemACodeAndTapOneToGoBack() {
        MyRedpacketActivity r = myCoupons();
        ListView bonus = (ListView) r.findViewById(R.id.listview_youhui);
        ListView cash = (ListView) r.findViewById(R.id.listview_xianjing);
        ListView freight = (ListView) r.findViewById(R.id.listview_yunfei);
        // The bonus list is visible first and shows unused coupons only: one, 满50减5.
        assertEquals(View.VISIBLE, bonus.getVisibility());
        assertEquals(1, count(bonus));
        has(row(bonus, 0), "满50减5", "￥5.00", "单笔订单满50.00元使用");

        // Filters apply across kinds. Expired shows 满20减2 under bonus and nothing under cash,
        // until unused is chosen again.
        r.findViewById(R.id.rl_pastuse).performClick();
        assertEquals(1, count(bonus));
        has(row(bonus, 0), "满20减2");
        r.findViewById(R.id.rb_xianjingjuan).performClick();
        assertEquals(View.VISIBLE, cash.getVisibility());
        assertEquals(0, count(cash));
        r.findViewById(R.id.rl_notuse).performClick();
        has(row(cash, 0), "现金券10元", "￥10.00");
        r.findViewById(R.id.rb_yunfeijuan).performClick();
        assertEquals(View.VISIBLE, freight.getVisibility());
        has(row(freight, 0), "免运费券", "全额");
        r.findViewById(R.id.rl_used).performClick();
        // Nothing has been used yet, so all three lists are empty.
        assertEquals(0, count(bonus) + count(cash) + count(freight));

        r.findViewById(R.id.rl_notuse).performClick();
        r.findViewById(R.id.rb_youhuijuan).performClick();
        // The code box shows for bonus coupons under the unused filter.
        assertEquals(View.VISIBLE, r.findViewById(R.id.rl_editshow).getVisibility());
        redeem(r, "YH15");
        assertTrue(Shop.idleUntil(() -> text(r, R.id.rb_youhuijuan).equals("优惠券(2)")));
        assertEquals("添加优惠券成功", toast());
        assertEquals(2, count(bonus));
        // The redeemed coupon is added as row 1.
        has(row(bonus, 1), "满100减15");

        // The row is built from the adapter rather than taken from the screen. Tapping an unused
        // coupon's image under wallet flag "1" finishes the screen.
        bonus.getAdapter().getView(0, null, bonus).findViewById(R.id.iv_youhuihuanimgss).performClick();
        assertTrue(r.isFinishing());
    }

    @Test
    public void usedAndExpiredCouponsAreStampedAndATapOnThemDoesNothing() throws Exception {
        // An order placed through the API with the first coupon from user/coupon spends that
        // coupon, so it moves to the used filter.
        api("goods/addcart", "wholesale_id=6001&num=1");
        String rec = api("goods/cartlist", "").getJSONObject("data").getJSONArray("goodslist").getJSONObject(0).getString("rec_id");
        String coupon = api("user/coupon", "").getJSONArray("data").getJSONObject(0).getString("coupon_id");
        String store = api("user/userinfo", "").getJSONObject("data").getString("store_id");
        JSONObject made = api("order/checkcreate", "rec_id=" + rec + "&store_id=" + store + "&shipping_id=1&pay_id=1&coupon_id=" + coupon
                + "&xd_time=" + System.currentTimeMillis() / 1000);
        assertEquals(made.toString(), "0", made.getString("code"));

        UserMeQianbaoActivity w = WalletTest.wallet();
        w.findViewById(R.id.rl_qbyouhuiq).performClick();
        MyRedpacketActivity r = Shop.next(w, MyRedpacketActivity.class);
        // The cash count dropping to 0 shows that the spent coupon was the cash one.
        assertTrue(Shop.idleUntil(() -> text(r, R.id.rb_xianjingjuan).equals("现金券(0)")
                && text(r, R.id.rb_youhuijuan).startsWith("优惠券(") && text(r, R.id.rb_yunfeijuan).startsWith("运费抵用券(")));
        ListView bonus = (ListView) r.findViewById(R.id.listview_youhui);
        ListView cash = (ListView) r.findViewById(R.id.listview_xianjing);

        r.findViewById(R.id.rl_used).performClick();
        r.findViewById(R.id.rb_xianjingjuan).performClick();
        assertEquals(1, count(cash));
        View used = cash.getAdapter().getView(0, null, cash);
        // The used coupon hides its tappable image and shows the img_usedgrays stamp in the second
        // one.
        assertEquals(View.GONE, used.findViewById(R.id.iv_xianjimg).getVisibility());
        assertEquals(R.drawable.img_usedgrays, shadowOf(used.findViewById(R.id.iv_xianjimg2).getBackground()).getCreatedFromResId());
        used.findViewById(R.id.iv_xianjimg).performClick();

        r.findViewById(R.id.rl_pastuse).performClick();
        r.findViewById(R.id.rb_youhuijuan).performClick();
        // The code box is hidden outside the unused filter.
        assertEquals(View.GONE, r.findViewById(R.id.rl_editshow).getVisibility());
        assertEquals(1, count(bonus));
        View expired = bonus.getAdapter().getView(0, null, bonus);
        has(Shop.texts(expired), "满20减2");
        assertEquals(View.GONE, expired.findViewById(R.id.iv_youhuihuanimgss).getVisibility());
        assertEquals(R.drawable.img_pastusedwhite, shadowOf(expired.findViewById(R.id.iv_youhuihuanimgss2).getBackground()).getCreatedFromResId());
        expired.findViewById(R.id.iv_youhuihuanimgss).performClick();
        // Neither tap, on the used coupon or on the expired one, closed the screen.
        assertFalse(r.isFinishing());
    }

    @Test
    public void aWrongOrRepeatedCodeIsRefused() {
        MyRedpacketActivity r = myCoupons();
        // The order of cases matters: YH15 must be redeemed before yh15 is refused as already
        // redeemed, so the lowercase code counts as the same one.
        String[][] cases = {{"NOPE", "优惠券码无效"}, {"YH15", "添加优惠券成功"}, {"yh15", "该券码已兑换"}};
        for (String[] c : cases) {
            redeem(r, c[0]);
            assertTrue(c[0], Shop.idleUntil(() -> toast().equals(c[1])));
            // The box is emptied after every outcome, whether the code was refused or accepted.
            assertEquals("", ((EditText) r.findViewById(R.id.ev_edit)).getText().toString());
        }
        // Only the accepted code adds a row, so 1 + 1 = 2.
        assertTrue(Shop.idleUntil(() -> count((ListView) r.findViewById(R.id.listview_youhui)) == 2));
        Shop.settle(300);
        assertEquals("优惠券(2)", text(r, R.id.rb_youhuijuan));
    }

    /** Nothing in the app starts the coupons with another gotointag than "1"; this is the other branch. */
    @Test
    public void anUnusedCouponTappedWithoutTheWalletFlagOpensTheCart() {
        // Built with RedpacketTag 1 and gotointag "0", and without the login key extra.
        MyRedpacketActivity r = Robolectric.buildActivity(MyRedpacketActivity.class,
                new Intent().putExtra("RedpacketTag", 1).putExtra("gotointag", "0")).setup().get();
        ListView cash = (ListView) r.findViewById(R.id.listview_xianjing);
        assertTrue(Shop.idleUntil(() -> count(cash) == 1));
        cash.getAdapter().getView(0, null, cash).findViewById(R.id.iv_xianjimg).performClick();
        assertTrue(r.isFinishing());
        // The main activity is paused and resumed so its resume runs. After that the cart tab,
        // index 3, is current and GoCartTag holds "0".
        WalletTest.mainCtl.pause().resume();
        assertTrue(Shop.idleUntil(() -> MainTabActivity.currentTab == 3));
        assertEquals("0", Shop.prefs("GoCartTag").getString("gocartTag", ""));
    }

    @Test
    public void couponsThatFailToLoadLeaveNoSpinnerAndTheStatusTabsStillWork() throws Exception {
        Shop.unreachable();
        MyRedpacketActivity r = Robolectric.buildActivity(MyRedpacketActivity.class,
                new Intent().putExtra("RedpacketTag", 0).putExtra("gotointag", "1")).setup().get();
        // The loading dialog is read from the private customDialog field, and the failed load must
        // dismiss it.
        Dialog loading = (Dialog) OrdersTest.field(r, "customDialog");
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
        // Switching the filter after the failure still works and shows an empty list.
        r.findViewById(R.id.rl_used).performClick();
        assertEquals(0, count((ListView) r.findViewById(R.id.listview_youhui)));
    }
}
