/*
 * Robolectric tests that drive the account screens with real taps and typing against the
 * ShopServer taken from Shop in setUp. Each test starts from a new MainTabActivity on the first
 * tab; the helpers type into fields by id, tap views, and wait through Shop.idleUntil until a
 * toast or text shows that a request has come back. Results are checked in the latest toast,
 * on-screen texts, the started activities and the UserInfo preferences.
 */
package com.vallalin.client;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meiqia.meiqiasdk.util.MQChatStandInActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.user.UserInfomationActivity;
import com.vallalin.client.Activity.user.UserInfomationTongZhiActivity;
import com.vallalin.client.Activity.user.me.ClwXieYiActivity;
import com.vallalin.client.Activity.user.me.SettingActivity;
import com.vallalin.client.Activity.user.me.UserSafetyActivity;
import com.vallalin.client.Activity.user.money.UserYueActivity;
import com.vallalin.client.Activity.user.register.UserForgetActivity;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Activity.user.register.UserRegisterActivity;
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.client.Fragment.CategoryFragment;
import com.vallalin.client.Fragment.MeFragment;
import com.vallalin.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgotten password, settings and security, messages and service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ShopServer server;
    private MainTabActivity main;

    @Before
    public void setUp() {
        server = Shop.server();
        // currentTab is static and outlives each activity, so it is reset to keep one test's tab
        // out of the next.
        MainTabActivity.currentTab = 0;
        // Clears earlier toasts so toast() reads only this test's.
        ShadowToast.reset();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Fails with "timed out" when Shop.idleUntil returns false.
        assertTrue("timed out", Shop.idleUntil(condition));
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // An empty string when no toast has shown lets callers compare with equals without a null
        // check.
        return t == null ? "" : Shop.texts(t.getView()).trim();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The login screen as the app opens it: a gated tab tapped while logged out. */
    private UserLoginFristActivity loginScreen() {
        main.findViewById(R.id.rbMe).performClick();
        return Shop.next(main, UserLoginFristActivity.class);
    }

    /** Types the phone and password on the login screen and taps 登录. */
    private static void logIn(UserLoginFristActivity login, String mobile, String password) {
        type(login, R.id.edit_namenumber, mobile);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.tv_Login).performClick();
    }

    /** Logs in from the Me tab, keeps the current store, and comes back to the Me tab. */
    private MeFragment loggedInMe() {
        UserLoginFristActivity login = loginScreen();
        logIn(login, Shop.MOBILE, Shop.PASSWORD);
        final UserShopManagerActivity shops = Shop.next(login, UserShopManagerActivity.class);
        // The tap waits until the button reads 确认选择, the state in which it confirms the current
        // store.
        waitFor(() -> text(shops, R.id.btnAdd).equals("确认选择"));
        shops.findViewById(R.id.btnAdd).performClick();
        // A finishing store screen shows the choice was accepted.
        assertTrue(shops.isFinishing());
        return meTab();
    }

    private MeFragment meTab() {
        main.findViewById(R.id.rbMe).performClick();
        Shop.settle(100);
        final MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        // Waiting for the ￥200.00 balance makes sure the account data is on screen before a test
        // reads it.
        waitFor(() -> me.getView() != null && text(main, R.id.tv_yuezongnum).equals("￥200.00"));
        return me;
    }

    /** The SMS code the stand-in sent after the screen's 获取验证码 button. */
    private String sendCode(Activity a, String mobile) {
        type(a, R.id.edit_namenumber, mobile);
        a.findViewById(R.id.btn_nrl_gn).performClick();
        // The success toast is awaited first, so the server has recorded the code before smsCode
        // reads it.
        waitFor(() -> toast().equals("验证码已成功发送，请查收"));
        return server.smsCode(mobile);
    }

    private UserRegisterActivity registerScreen() {
        UserLoginFristActivity login = loginScreen();
        // On the login screen the ensure view opens registration.
        login.findViewById(R.id.ensure).performClick();
        return Shop.next(login, UserRegisterActivity.class);
    }

    private static void fillRegister(UserRegisterActivity r, String mobile, String code, String pw, String pw2) {
        type(r, R.id.edit_namenumber, mobile);
        type(r, R.id.edit_yanzhengma, code);
        type(r, R.id.edit_password, pw);
        type(r, R.id.edit_surepassword, pw2);
    }

    @Test
    public void registerWithCodeThenLogIn() {
        UserRegisterActivity r = registerScreen();
        r.findViewById(R.id.tv_goxieyi).performClick();
        assertEquals(ClwXieYiActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        String code = sendCode(r, "13911112222");
        assertEquals(6, code.length());
        // During the countdown the code button cannot be tapped again.
        assertFalse(r.findViewById(R.id.btn_nrl_gn).isClickable());
        Shop.settle(1200);
        // After 1.2 s more the button shows a two-digit count starting with 5, followed by 秒.
        assertTrue(text(r, R.id.btn_nrl_gn).matches("5\\d秒"));
        fillRegister(r, "13911112222", code, "abc123", "abc123");
        // Ticks the agreement; without it registration stops at the agreement toast, as
        // registerChecksEachField shows.
        r.findViewById(R.id.iv_xieyi).performClick();
        r.findViewById(R.id.tv_Login).performClick();
        waitFor(r::isFinishing);
        assertEquals("注册成功", toast());
        // Registration was opened on top of the login screen, which is reached here through its
        // static instance field.
        logIn(UserLoginFristActivity.instance, "13911112222", "abc123");
        Shop.next(UserLoginFristActivity.instance, UserShopManagerActivity.class);
        // Logging in stores the phone under usermobile in UserInfo.
        assertEquals("13911112222", Shop.prefs("UserInfo").getString("usermobile", null));
    }

    @Test
    public void offlineCodeTapLeavesTheButtonFree() {
        UserRegisterActivity r = registerScreen();
        // With no active network the screen refuses before sending anything.
        shadowOf((ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(r, R.id.edit_namenumber, "13911112222");
        r.findViewById(R.id.btn_nrl_gn).performClick();
        assertEquals("请连接网络", toast());
        // The button stays clickable, so no countdown started.
        assertTrue(r.findViewById(R.id.btn_nrl_gn).isClickable());
    }

    @Test
    public void unreachableServerFreesTheLoginScreen() throws Exception {
        UserLoginFristActivity login = loginScreen();
        Shop.unreachable();
        logIn(login, Shop.MOBILE, Shop.PASSWORD);
        waitFor(() -> toast().equals("请求失败，请重试"));
        // The loading dialog is gone once the failure toast shows, leaving the screen usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerChecksEachField() {
        UserRegisterActivity r = registerScreen();
        // Each row corrects the field the previous row got wrong and gets one other field wrong,
        // so the rows also set the order of checks: phone, password length (13 characters in row 3
        // is too many, and a 5-character confirmation in row 4 fails length before matching), code
        // length, match, then the unticked agreement.
        String[][] cases = {
                {"1391111222", "123456", "abc123", "abc123", "请输入11位手机号"},
                {"13911112222", "123456", "abc12", "abc12", "请输入6 ~ 12位的密码"},
                {"13911112222", "123456", "abc1234567890", "abc123", "请输入6 ~ 12位的密码"},
                {"13911112222", "123456", "abc123", "abc12", "请输入6 ~ 12位的密码"},
                {"13911112222", "12345", "abc123", "abc123", "请输入6位验证码"},
                {"13911112222", "123456", "abc123", "abc124", "输入的密码不一致"},
                {"13911112222", "123456", "abc123", "abc123", "请同意示例网配送协议"}};
        for (String[] c : cases) {
            fillRegister(r, c[0], c[1], c[2], c[3]);
            r.findViewById(R.id.tv_Login).performClick();
            // The assertion message names the row by phone and passwords.
            assertEquals(c[0] + "/" + c[2] + "/" + c[3], c[4], toast());
        }
        type(r, R.id.edit_namenumber, "139");
        r.findViewById(R.id.btn_nrl_gn).performClick();
        assertEquals("请输入11位手机号", toast());
        // smsCode is null for a phone that was never sent a code.
        assertNull(server.smsCode("139"));
        // The agreement ticked with a wrong code: the stand-in refuses, the screen stays.
        fillRegister(r, "13911112222", "000000", "abc123", "abc123");
        r.findViewById(R.id.iv_xieyi).performClick();
        r.findViewById(R.id.tv_Login).performClick();
        waitFor(() -> toast().equals("验证码错误"));
        assertFalse(r.isFinishing());
        // A phone already registered gets no code, and the button is free again.
        type(r, R.id.edit_namenumber, Shop.MOBILE);
        r.findViewById(R.id.btn_nrl_gn).performClick();
        waitFor(() -> toast().equals("该手机号已注册"));
        // After the refusal the button reads 重新获取, ready for another request.
        assertEquals("重新获取", text(r, R.id.btn_nrl_gn));
    }

    @Test
    public void logInPickStoreAndMeShowsAccount() {
        UserLoginFristActivity login = loginScreen();
        logIn(login, Shop.MOBILE, Shop.PASSWORD);
        UserShopManagerActivity shops = Shop.next(login, UserShopManagerActivity.class);
        // The login screen finishes as soon as the store screen opens.
        assertTrue(login.isFinishing());
        final ListView list = (ListView) shops.findViewById(R.id.listView);
        waitFor(() -> CartTest.find(list, "城北小超市") != null);
        assertEquals("确认选择", text(shops, R.id.btnAdd));
        Shop.tap(CartTest.find(list, "城北小超市"));
        // A store is confirmed through the course_ok view of the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.course_ok).performClick();
        waitFor(shops::isFinishing);
        assertEquals("城北小超市", Shop.prefs("UserInfo").getString("getStore_name", null));

        meTab();
        assertEquals(Shop.MOBILE, text(main, R.id.tv_tologin));
        assertEquals("城北小超市", text(main, R.id.tv_usermendnm));
        // tv_tuikuannum shows ￥42.50 beside the ￥200.00 balance that meTab waits for.
        assertEquals("￥42.50", text(main, R.id.tv_tuikuannum));
        main.findViewById(R.id.rbCategory).performClick();
        Shop.settle(100);
        assertEquals(1, MainTabActivity.currentTab);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof CategoryFragment);
        // Logged in, the Category tab switches in place and starts no activity; logged out it
        // opens the login screen, as in expiredSessionLogsOut.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        UserLoginFristActivity login = loginScreen();
        logIn(login, Shop.MOBILE, "654321");
        waitFor(() -> toast().equals("密码错误"));
        // A refused login stores no key.
        assertNull(Shop.prefs("UserInfo").getString("key", null));
        assertFalse(login.isFinishing());
        logIn(login, Shop.MOBILE, "12345");
        // Five characters are refused by the screen itself; the login message says 6 ~ 16 while
        // the register and forget screens say 6 ~ 12.
        assertEquals("请输入6 ~ 16位的密码", toast());
        logIn(login, "13700000000", Shop.PASSWORD);
        waitFor(() -> toast().equals("该手机号未注册"));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        MeFragment me = loggedInMe();
        main.findViewById(R.id.ll_usersafety).performClick();
        UserSafetyActivity safety = Shop.next(main, UserSafetyActivity.class);
        safety.findViewById(R.id.rl_screens_row2).performClick();
        UserForgetActivity f = Shop.next(safety, UserForgetActivity.class);
        String code = sendCode(f, Shop.MOBILE);
        type(f, R.id.edit_yanzhengma, code);
        type(f, R.id.edit_password, "654321");
        f.findViewById(R.id.tv_Login).performClick();
        waitFor(() -> toast().equals("修改密码成功，请重新登录"));
        // The new password clears the stored key; onResume is called by hand so the Me tab redraws
        // as logged out.
        assertNull(Shop.prefs("UserInfo").getString("key", null));
        me.onResume();
        assertEquals("登录/注册", text(main, R.id.tv_tologin));

        UserLoginFristActivity login = loginScreen();
        logIn(login, Shop.MOBILE, Shop.PASSWORD);
        // The old password is refused and the new one opens the store screen.
        waitFor(() -> toast().equals("密码错误"));
        logIn(login, Shop.MOBILE, "654321");
        Shop.next(login, UserShopManagerActivity.class);
    }

    @Test
    public void forgetChecksItsFields() throws Exception {
        UserLoginFristActivity login = loginScreen();
        login.findViewById(R.id.tv_Forget).performClick();
        UserForgetActivity f = Shop.next(login, UserForgetActivity.class);
        String[][] cases = {{"1380000000", "654321", "123456", "请输入11位手机号"},
                {Shop.MOBILE, "65432", "123456", "请输入6 ~ 12位的密码"},
                {Shop.MOBILE, "654321", "1234", "请输入6位验证码"}};
        for (String[] c : cases) {
            type(f, R.id.edit_namenumber, c[0]);
            type(f, R.id.edit_password, c[1]);
            type(f, R.id.edit_yanzhengma, c[2]);
            f.findViewById(R.id.tv_Login).performClick();
            // Checks run phone, password, then code; each row passes the checks before its own.
            assertEquals(c[3], toast());
        }
        type(f, R.id.edit_namenumber, "13700000000");
        f.findViewById(R.id.btn_nrl_gn).performClick();
        waitFor(() -> toast().equals("该手机号未注册"));

        type(f, R.id.edit_namenumber, Shop.MOBILE);   // every field right, the salt request lost on the network
        type(f, R.id.edit_yanzhengma, "123456");
        Shop.unreachable();
        f.findViewById(R.id.tv_Login).performClick();
        // Taken right after the tap, while the request is pending, so the wait can watch this
        // dialog close.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("请求失败，请重试", toast());
    }

    @Test
    public void theHeaderBackLeavesTheLoginScreenAndTheScreensItOpens() {
        UserLoginFristActivity login = loginScreen();
        login.findViewById(R.id.ensure).performClick();
        UserRegisterActivity r = Shop.next(login, UserRegisterActivity.class);
        login.findViewById(R.id.tv_Forget).performClick();
        UserForgetActivity f = Shop.next(login, UserForgetActivity.class);
        // Closed from the top down: forget, register, then login.
        for (Activity a : new Activity[]{f, r, login}) {
            a.findViewById(R.id.fl_Left).performClick();
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void settingsLogOutAndSafetyShowsPhone() {
        MeFragment me = loggedInMe();
        main.findViewById(R.id.ll_usersafety).performClick();
        UserSafetyActivity safety = Shop.next(main, UserSafetyActivity.class);
        assertEquals(Shop.MOBILE, text(safety, R.id.tv_screens_row1value));

        main.findViewById(R.id.iv_settingmore).performClick();
        SettingActivity s = Shop.next(main, SettingActivity.class);
        // The second row of the settings screen logs out and closes that screen.
        s.findViewById(R.id.rl_screens_row2).performClick();
        assertTrue(s.isFinishing());
        me.onResume();
        assertEquals("登录/注册", text(main, R.id.tv_tologin));
        assertEquals("请登录", text(main, R.id.tv_usermendnm));
        main.findViewById(R.id.rbShoppingCart).performClick();
        // Logged out, the cart tab opens the login screen.
        Shop.next(main, UserLoginFristActivity.class);
    }

    @Test
    public void expiredSessionLogsOut() {
        MeFragment me = loggedInMe();
        server.reset();   // the stand-in forgets every session
        me.onResume();
        // Refreshing the Me tab with a session the server no longer knows logs the app out.
        waitFor(() -> text(main, R.id.tv_tologin).equals("登录/注册"));
        assertEquals("请重新登录", toast());
        assertNull(Shop.prefs("UserInfo").getString("key", null));
        assertNull(Shop.prefs("UserInfo").getString("getStore_id", null));
        // Logout clears the key and store id and sets user_rank to "0".
        assertEquals("0", Shop.prefs("UserInfo").getString("user_rank", null));
        main.findViewById(R.id.rbCategory).performClick();
        Shop.next(main, UserLoginFristActivity.class);
        // The app started again with a key the stand-in no longer knows: the home tab logs out.
        Shop.login();
        server.reset();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // The wait ends when startup has cleared the key; the stored phone is gone too.
        waitFor(() -> Shop.prefs("UserInfo").getString("key", null) == null);
        assertNull(Shop.prefs("UserInfo").getString("getCustomer_tel", null));
    }

    @Test
    public void messagesAndService() {
        loggedInMe();
        // The unread badge on the Me tab shows once the account has loaded.
        assertTrue(main.findViewById(R.id.message_numtag).isShown());
        main.findViewById(R.id.iv_messages).performClick();
        UserInfomationActivity m = Shop.next(main, UserInfomationActivity.class);
        assertEquals("3", text(m, R.id.tv_zhitongnum));
        // Both permissions are granted before the online-service row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        m.findViewById(R.id.rl_zaixiankefu).performClick();
        MQChatStandInActivity chat = Shop.next(m, MQChatStandInActivity.class);
        // The chat screen shows the logged-in phone.
        assertTrue(Shop.texts(chat.getWindow().getDecorView()).contains("tel：" + Shop.MOBILE));
        m.findViewById(R.id.rl_tongzhiinfo).performClick();
        UserInfomationTongZhiActivity t = Shop.next(m, UserInfomationTongZhiActivity.class);
        assertEquals("您有3条未读通知", text(t, R.id.tv_screens_text));
        // Opening the notices finishes the message screen.
        assertTrue(m.isFinishing());

        main.findViewById(R.id.ll_onphone).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // The phone entry calls directly with ACTION_CALL rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        main.findViewById(R.id.ll_online).performClick();
        Shop.next(main, MQChatStandInActivity.class);
    }

    @Test
    public void meEntriesTappedOfflineBeforeTheUserInfoLoads() throws Exception {
        loggedInMe();
        Shop.unreachable();
        // A new MainTabActivity with the server unreachable, so the Me tab's account request
        // cannot complete.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        Shop.settle(300);
        main.findViewById(R.id.ll_yue).performClick();
        // The balance still arrives as 200.00 in the getUser_money extra though no reply has come.
        assertEquals("200.00", Shop.next(main, UserYueActivity.class).getIntent().getStringExtra("getUser_money"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The online-service entry opens with only the storage permission granted.
        main.findViewById(R.id.ll_online).performClick();
        Shop.next(main, MQChatStandInActivity.class);
    }

    @Test
    public void unreadBadgeShowsCountOrNinePlus() {
        int[] counts = {3, 9, 10, 25};
        String[] shown = {"3", "9", "9+", "9+"};
        // Counts up to 9 show as they are; 10 and above show 9+.
        for (int i = 0; i < counts.length; i++) {
            // Built directly with key and message_num extras, without logging in.
            UserInfomationActivity m = Robolectric.buildActivity(UserInfomationActivity.class,
                    new Intent().putExtra("key", "k").putExtra("message_num", counts[i])).setup().get();
            assertTrue(m.findViewById(R.id.tv_zhitongnum).isShown());
            assertEquals(shown[i], text(m, R.id.tv_zhitongnum));
        }
    }
}
