/*
 * Walks the key custody agreement through its statuses from the Me tab, and opens the agreement,
 * About and after-sales screens. meTab() logs in, builds the main activity and waits for the user
 * info; signFromMe() then goes agreement, signature pad, status screen and waits for the applying
 * image, so tests reach later steps only through these helpers in that order. The status is read
 * from the resource id the status image was created from and compared with R.drawable ids. The key
 * status held by the server lasts across screens within a test, so a status screen reopened from
 * Me shows the outcome of earlier steps.
 */
package com.vallalin.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.user.UserYaoshiActivity;
import com.vallalin.client.Activity.user.UserYaoshiBuShuActivity;
import com.vallalin.client.Activity.user.UserYaoshiBuShuJiaojieActivity;
import com.vallalin.client.Activity.user.UserYaoshiBuShuJiaojieChaKanActivity;
import com.vallalin.client.Activity.user.UserYaoshiStateShowActivity;
import com.vallalin.client.Activity.user.UserYaoshiYesChaKanActivity;
import com.vallalin.client.Activity.user.me.AboutActivity;
import com.vallalin.client.Activity.user.me.AfterCenterActivity;
import com.vallalin.client.Activity.user.me.ClwXieYiActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Activity.user.register.UserRegisterActivity;
import com.vallalin.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.vallalin.client.AccountTest.text;
import static com.vallalin.client.AccountTest.toast;
import static com.vallalin.client.AccountTest.type;
import static com.vallalin.client.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Key custody from the Me tab, and the info screens. */
@RunWith(RobolectricTestRunner.class)
public class KeyCustodyTest {
    /**
     * The statuses test uses this server handle to set the key status directly, bypassing the
     * screens.
     */
    private ShopServer server;
    private MainTabActivity main;

    @Before
    public void setUp() {
        server = Shop.server();
        // Resets the static tab index, and ShadowToast.reset clears the toasts recorded so far, so
        // toast() only sees this test's toasts.
        MainTabActivity.currentTab = 0;
        ShadowToast.reset();
    }

    /** Logged in, on the Me tab with the user info loaded. */
    private void meTab() {
        Shop.login();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Empties the started-intent queue, so that later Shop.next calls see only intents from
        // the test's own taps.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the store list the login opened
        }
        main.findViewById(R.id.rbMe).performClick();
        Shop.settle(100);
        // The store name comes from the user info, so the Me rows are only tapped once that data
        // has loaded.
        waitFor(() -> text(main, R.id.tv_usermendnm).equals("城西便利店"));
    }

    /**
     * Returns the resource id the shown drawable was created from, or 0 while no image is set; a
     * wait comparing with an R.drawable id cannot match before the status has loaded.
     */
    private static int image(Activity a) {
        Drawable shown = ((ImageView) a.findViewById(R.id.iv_showimg)).getDrawable();
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }

    /**
     * One stroke: down at (10,10), a move to (60,40) after 50 ms, up there at 100 ms, which is
     * enough for the pad to accept a signature.
     */
    private static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    /** Me → the agreement row at status 0 → sign → the status screen at 1 (申请中). */
    private UserYaoshiStateShowActivity signFromMe() {
        main.findViewById(R.id.ll_yaoshi).performClick();
        UserYaoshiActivity y = Shop.next(main, UserYaoshiActivity.class);
        assertEquals("钥匙托管协议", text(y, R.id.title));
        y.findViewById(R.id.btn_screens_go).performClick();
        UserYaoshiBuShuActivity pad = Shop.next(y, UserYaoshiBuShuActivity.class);
        sign(pad.findViewById(R.id.handwriteview));
        pad.findViewById(R.id.save).performClick();
        final UserYaoshiStateShowActivity state = Shop.next(pad, UserYaoshiStateShowActivity.class);
        // img_yaosisshenqin is the image of status "1" in the statuses test, so reaching it
        // confirms the signature was accepted.
        waitFor(() -> image(state) == R.drawable.img_yaosisshenqin);
        return state;
    }

    @Test
    public void signCancelHandOverAndEnd() {
        meTab();
        UserYaoshiStateShowActivity state = signFromMe();
        // At status 1 the cancel button offers to cancel custody, and the screen title names the
        // agreement.
        assertEquals("取消托管", text(state, R.id.tv_quxiao));
        assertEquals("钥匙托管协议", text(state, R.id.tv_title));
        state.findViewById(R.id.tv_quxiao).performClick();
        // A successful cancel finishes the status screen; the wait returns only once it is
        // finishing.
        waitFor(state::isFinishing);
        assertEquals("取消托管成功", toast());

        // Signing again from Me shows that a cancelled agreement can be signed anew.
        state = signFromMe();
        state.findViewById(R.id.tv_ckxieyi).performClick();
        UserYaoshiYesChaKanActivity agreement = Shop.next(state, UserYaoshiYesChaKanActivity.class);
        assertEquals("交接钥匙", text(agreement, R.id.btn_screens_go));
        agreement.findViewById(R.id.btn_screens_go).performClick();
        final UserYaoshiBuShuJiaojieActivity handover = Shop.next(agreement, UserYaoshiBuShuJiaojieActivity.class);
        waitFor(() -> text(handover, R.id.tv_jjname).equals("配送员张师傅"));
        assertEquals("13600000000", text(handover, R.id.tv_jjphone));
        // Both fields must be non-blank, as padAndHandoverRefuseEmptyInput shows; "8888" is the
        // code the test server takes.
        type(handover, R.id.et_neirong, "前门钥匙一把");
        type(handover, R.id.et_yanzma, "8888");
        handover.findViewById(R.id.tv_gosubmit).performClick();
        final UserYaoshiStateShowActivity custody = Shop.next(handover, UserYaoshiStateShowActivity.class);
        // Submitting finishes the status, agreement and handover screens opened since status 1 and
        // opens a new status screen.
        assertTrue(state.isFinishing() && agreement.isFinishing() && handover.isFinishing());
        // img_yaosisuccess is status "4", whose button offers to end the agreement.
        waitFor(() -> image(custody) == R.drawable.img_yaosisuccess);
        assertEquals("申请解除协议", text(custody, R.id.tv_quxiao));

        custody.findViewById(R.id.tv_ckxieyi).performClick();
        UserYaoshiYesChaKanActivity signed = Shop.next(custody, UserYaoshiYesChaKanActivity.class);
        assertEquals("查看交接信息", text(signed, R.id.btn_screens_go));
        signed.findViewById(R.id.btn_screens_go).performClick();
        final UserYaoshiBuShuJiaojieChaKanActivity view = Shop.next(signed, UserYaoshiBuShuJiaojieChaKanActivity.class);
        // The read-only handover screen shows the item typed during the handover.
        waitFor(() -> text(view, R.id.et_neirong).equals("前门钥匙一把"));
        assertEquals("配送员张师傅", text(view, R.id.tv_jjname));

        custody.findViewById(R.id.tv_quxiao).performClick();
        // Ending moves to status 5's image; buttons has null for status 5, so the button is
        // hidden.
        waitFor(() -> image(custody) == R.drawable.img_yaosijiechu);
        assertTrue(toast().startsWith("申请解除协议成功"));
        assertFalse(custody.findViewById(R.id.tv_quxiao).isShown());
        // Opening the row from Me again loads the status afresh, and it must still be the ended
        // one.
        main.findViewById(R.id.ll_yaoshi).performClick();
        final UserYaoshiStateShowActivity ended = Shop.next(main, UserYaoshiStateShowActivity.class);
        waitFor(() -> image(ended) == R.drawable.img_yaosijiechu);
    }

    @Test
    public void padAndHandoverRefuseEmptyInput() {
        meTab();
        main.findViewById(R.id.ll_yaoshi).performClick();
        UserYaoshiActivity y = Shop.next(main, UserYaoshiActivity.class);
        y.findViewById(R.id.btn_screens_go).performClick();
        UserYaoshiBuShuActivity pad = Shop.next(y, UserYaoshiBuShuActivity.class);
        // Saving with nothing drawn is refused with a toast.
        pad.findViewById(R.id.save).performClick();
        assertEquals("还没有签名！", toast());
        sign(pad.findViewById(R.id.handwriteview));
        // A stroke wiped by clear counts as no signature at all.
        pad.findViewById(R.id.clear).performClick();
        pad.findViewById(R.id.save).performClick();
        assertEquals("还没有签名！", toast());
        Shop.settle(300);
        // After the refusal the pad stays open.
        assertFalse(pad.isFinishing());

        sign(pad.findViewById(R.id.handwriteview));
        pad.findViewById(R.id.save).performClick();
        UserYaoshiStateShowActivity state = Shop.next(pad, UserYaoshiStateShowActivity.class);
        state.findViewById(R.id.tv_ckxieyi).performClick();
        UserYaoshiYesChaKanActivity agreement = Shop.next(state, UserYaoshiYesChaKanActivity.class);
        agreement.findViewById(R.id.btn_screens_go).performClick();
        final UserYaoshiBuShuJiaojieActivity handover = Shop.next(agreement, UserYaoshiBuShuJiaojieActivity.class);
        waitFor(() -> text(handover, R.id.tv_jjname).length() > 0);
        // Submitting with both fields empty is refused on the item first.
        handover.findViewById(R.id.tv_gosubmit).performClick();
        assertEquals("请输入交接物品，如钥匙等", toast());
        // An item of spaces only is refused like an empty one, so the check trims the text.
        type(handover, R.id.et_neirong, "  ");
        type(handover, R.id.et_yanzma, "8888");
        handover.findViewById(R.id.tv_gosubmit).performClick();
        assertEquals("请输入交接物品，如钥匙等", toast());
        type(handover, R.id.et_neirong, "钥匙");
        // With the item filled, a blank code gets its own message.
        type(handover, R.id.et_yanzma, " ");
        handover.findViewById(R.id.tv_gosubmit).performClick();
        assertTrue(toast().endsWith("工作人员提供的验证码"));
        Shop.settle(300);
        assertFalse(handover.isFinishing());
        // Nothing was handed over: the agreement is still waiting for the keys.
        main.findViewById(R.id.ll_yaoshi).performClick();
        final UserYaoshiStateShowActivity again = Shop.next(main, UserYaoshiStateShowActivity.class);
        waitFor(() -> image(again) == R.drawable.img_yaosisshenqin);
    }

    @Test
    public void unreachableServerFreesTheStatusScreen() throws Exception {
        // The network is cut before the screen is built; key and store are passed as extras, so no
        // login is needed.
        Shop.unreachable();
        UserYaoshiStateShowActivity s = Robolectric.buildActivity(UserYaoshiStateShowActivity.class,
                new Intent().putExtra("key", "k").putExtra("store_id", "1")).setup().get();
        // The loading dialog must close although the status request failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no status loaded, the cancel tap leaves the screen open.
        s.findViewById(R.id.tv_quxiao).performClick();
        assertFalse(s.isFinishing());
    }

    @Test
    public void eachStatusShowsItsImageAndButtons() throws Exception {
        // Parallel arrays indexed by i: statuses[i] must show images[i], cancel label buttons[i]
        // (null means hidden) and agreement button next[i]. For example, i = 2 is status "4":
        // img_yaosisuccess, 申请解除协议 and 查看交接信息.
        String[] statuses = {"1", "2", "4", "5", "6"};
        int[] images = {R.drawable.img_yaosisshenqin, R.drawable.img_yaosisshenqin2, R.drawable.img_yaosisuccess,
                R.drawable.img_yaosijiechu, R.drawable.img_yaosijiechu2};
        String[] buttons = {"取消托管", "取消托管", "申请解除协议", null, null};
        String[] next = {"交接钥匙", "交接钥匙", "查看交接信息", "查看交接信息", "查看交接信息"};
        Shop.login();
        String key = Shop.prefs("UserInfo").getString("key", null);
        String store = Shop.prefs("UserInfo").getString("getStore_id", null);
        for (int i = 0; i < statuses.length; i++) {
            // The status is set on the server for the logged-in mobile and store before each
            // screen is built.
            server.keyStatus(Shop.MOBILE, store, statuses[i]);
            final UserYaoshiStateShowActivity s = Robolectric.buildActivity(UserYaoshiStateShowActivity.class,
                    new Intent().putExtra("key", key).putExtra("store_id", store)).setup().get();
            final int want = images[i];
            waitFor(() -> image(s) == want);
            // The status string is the failure message, so a failing row names its status.
            assertEquals(statuses[i], buttons[i] != null, s.findViewById(R.id.tv_quxiao).isShown());
            if (buttons[i] != null) {
                assertEquals(buttons[i], text(s, R.id.tv_quxiao));
            }
            s.findViewById(R.id.tv_ckxieyi).performClick();
            UserYaoshiYesChaKanActivity c = Shop.next(s, UserYaoshiYesChaKanActivity.class);
            assertEquals(statuses[i], next[i], text(c, R.id.btn_screens_go));
        }
    }

    @Test
    public void infoScreensOpenFromMeAndRegistration() {
        // As a guest, the Me tab leads to login and from there to registration and its agreement.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        UserLoginFristActivity login = Shop.next(main, UserLoginFristActivity.class);
        login.findViewById(R.id.ensure).performClick();
        UserRegisterActivity register = Shop.next(login, UserRegisterActivity.class);
        register.findViewById(R.id.tv_goxieyi).performClick();
        ClwXieYiActivity agreement = Shop.next(register, ClwXieYiActivity.class);
        assertEquals("示例网配送协议", text(agreement, R.id.title));
        assertTrue(text(agreement, R.id.tv_screens_text).contains("审核通过后方可下单"));

        meTab();
        // The version name is set on the shadow package info before About opens; About shows it
        // after 当前版本：.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1.5";
        main.findViewById(R.id.ll_about).performClick();
        AboutActivity about = Shop.next(main, AboutActivity.class);
        assertEquals("关于", text(about, R.id.title));
        assertEquals("当前版本：1.1.5", text(about, R.id.tv_screens_text));
        // main is still alive behind About, so its rows can be tapped directly.
        main.findViewById(R.id.ll_aftersales).performClick();
        AfterCenterActivity after = Shop.next(main, AfterCenterActivity.class);
        assertEquals("售后中心", text(after, R.id.title));
        assertEquals("客服电话：4000000000", text(after, R.id.tv_screens_text));
    }
}
