/*
 * Walks the store-management screens as a user would, against the local ShopServer, and checks
 * both the screens and the server's records. Each screen is built from the intent the screen under
 * it started, through open(). A sub-screen's result is delivered by hand with receiveResult, and
 * back() pauses and resumes the screen underneath so it reloads. myStores logs in through the UI
 * and reaches the store list. quickLogin gets a key straight from the API for tests that build one
 * screen at a time with screen(). After the user journeys come each form's field checks, the audit
 * rules and the failure paths, with post() confirming what the server stored.
 */
package com.vallalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorStandInActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.user.me.LocationAddressActivity;
import com.vallalin.client.Activity.order.ConfirmOrderActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopMenlianActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopMenlianinfoActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopshouhuoActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopshouhuoaddActivity;
import com.vallalin.client.Activity.user.me.LocationAddress2Activity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.View.views.WheelView;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopOtherzhaoActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopStyleActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopTwoActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopTwozhaopianActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopYingyeActivity;
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Registering and editing stores, their consignees, and the current store. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Reset to its seed data before each test. post() and stores() read it directly.
     */
    private ShopServer server;
    /**
     * The main tab controller, set by myStores or by the checkout test. tab() and meText() read
     * it.
     */
    private ActivityController<MainTabActivity> main;

    @Before
    public void setUp() throws Exception {
        server = Shop.server();
        // Put back to 0 before each test so MainTabActivity opens on its first tab, whatever an
        // earlier test left in this static field.
        MainTabActivity.currentTab = 0;
        // Writes a small temporary .png file and publishes its path in vallalin.picture.files, for
        // pickPhoto to hand back as the chosen picture.
        File png = File.createTempFile("pick", ".png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        out.close();
        System.setProperty("vallalin.picture.files", png.getPath());
    }

    // ------------------------------------------------------------------ helpers

    /** Builds the activity {@code from} started next, and hands back its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it dequeued. await fails the test
        // if nothing is started within Shop.idleUntil's 15 s.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The null check turns "nothing started" into an assertion failure instead of a
        // NullPointerException. The latest toast in the message often says why the screen refused
        // to move on.
        assertEquals("toast: " + toast(), type.getName(), started[0] == null ? null : started[0].getComponent().getClassName());
        // setup() runs create, start, resume and the first layout. The controller is returned so
        // the caller can pause and resume the screen.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    static void await(BooleanSupplier condition) {
        // Same wait as Shop.idleUntil, but a timeout fails the test instead of returning false.
        assertTrue("waited in vain; toast: " + toast(), Shop.idleUntil(condition));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // The app's toasts carry a custom view with textView_toast. The result is null when no
        // toast has been shown since the last ShadowToast.reset.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast)).getText().toString();
    }

    static void waitFinish(Activity a) {
        // Waits, because several screens finish only after their save request has been answered.
        assertTrue(a.getClass().getSimpleName() + " stayed open; toast: " + toast(), Shop.idleUntil(a::isFinishing));
    }

    /** The popup the screen shows last: tap its button. */
    static void popup(int button) {
        // Takes the most recent popup window of the whole application, so the popup meant must be
        // the last one shown.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(button).performClick();
    }

    /** The picture picker (stand-in) hands back the file named in vallalin.picture.files. */
    static void pickPhoto(Activity a) {
        click(a, R.id.rl_openchoose);
        // The intent that the choose row started for the picker.
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Only create() is run. That is enough for the picker to set its result.
        PictureSelectorStandInActivity picker = Robolectric.buildActivity(PictureSelectorStandInActivity.class, pick).create().get();
        // Delivers the picker's result code and intent back to the screen, as its
        // onActivityResult.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The sub-screen is done: the screen under it comes back. */
    static <T extends Activity> T back(ActivityController<T> c) {
        // Pause followed by resume runs the screen's onResume again, which is where these screens
        // reload. The same activity is returned.
        return c.pause().resume().get();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    static View row(ListView list, int i) {
        // Builds a fresh row from the adapter with no recycled view. It reflects the adapter's
        // current data even before the list lays out again, and it also works for rows that are
        // not on screen.
        return list.getAdapter().getView(i, null, list);
    }

    String post(String route, String body) {
        return CartTest.post(server, route, body).toString();
    }

    JSONArray stores() throws Exception {
        // The data array of the server's store list. Its length grows when a form asks for a new
        // store number.
        return new JSONObject(post("store/storelist", "")).getJSONArray("data");
    }

    Fragment tab(String tag) {
        // Fragments are looked up by tag. These tests use "3" for the cart tab and "4" for the Me
        // tab.
        return main.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    String meText(int id) {
        Fragment me = tab("4");
        // Returns "" while the Me tab or its view does not exist yet, so await conditions can poll
        // it without throwing.
        return me == null || me.getView() == null ? "" : ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    /** Logs in, opens the Me tab and taps 我的门店; the store list is in. */
    ActivityController<UserShopManagerActivity> myStores() {
        Shop.login();
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        click(main.get(), R.id.rbMe);
        // The store name on the Me tab appears only after user info has loaded.
        await(() -> !meText(R.id.tv_usermendnm).isEmpty());
        // Drops intents started while the main tab opened, so open() takes the store list.
        shadowOf(main.get()).clearNextStartedActivities();
        tab("4").getView().findViewById(R.id.rl_gotumendian).performClick();
        ActivityController<UserShopManagerActivity> c = open(main.get(), UserShopManagerActivity.class);
        assertEquals("我的店铺", text(c.get(), R.id.title));
        // The seed gives this user 2 stores.
        await(() -> list(c.get()).getChildCount() == 2);   // laid out: its rows can be tapped
        return c;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registerANewStore() throws Exception {
        ActivityController<UserShopManagerActivity> mgr = myStores();
        // With no store number passed in, the list's add button opens the form in create mode,
        // labelled 提交 rather than the 保存 that editAStore sees.
        assertEquals("新建店铺", text(mgr.get(), R.id.btnAdd));
        click(mgr.get(), R.id.btnAdd);
        ActivityController<UserAddShopTwoActivity> form = open(mgr.get(), UserAddShopTwoActivity.class);
        UserAddShopTwoActivity f = form.get();
        assertEquals("提交", text(f, R.id.tv_gobaocun));
        // Opening the form asks the server for a new store number, which adds a third, empty entry
        // to the list. The test waits for it.
        await(() -> {
            try {
                return stores().length() == 3;
            } catch (Exception e) {
                return false;
            }
        });
        // Gives the form time to receive its own answer before the new number is read.
        Shop.settle(500);
        // The new store's number, checked later against the list row's ID and the stored record.
        String number = stores().getJSONObject(2).getString("store_number");

        click(f, R.id.rl_shopaddress);
        // The form is paused while the map screen covers it, and resumed after the result is
        // delivered.
        form.pause();
        LocationAddressActivity loc = open(f, LocationAddressActivity.class).get();
        // The map screen accepts a confirmation only once it shows a fix. Its label then starts
        // with 纬度.
        await(() -> text(loc, R.id.tv_location_latlng).startsWith("纬度"));
        click(loc, R.id.btn_location_sure);
        // The map's result is fed back to the form by hand, since Robolectric does not return it
        // on its own.
        shadowOf(f).receiveResult(loc.getIntent(), shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
        form.resume();
        // The address text leaves its placeholder once the result has been applied.
        await(() -> !text(f, R.id.tv_shopaddress).equals("请选择店铺地址"));
        String address = text(f, R.id.tv_shopaddress);

        click(f, R.id.rl_shopstyle);
        form.pause();
        UserAddShopStyleActivity style = open(f, UserAddShopStyleActivity.class).get();
        // The store types are loaded by a request, so the test waits for the option text before
        // tapping it.
        await(() -> Shop.texts(style.getWindow().getDecorView()).contains("便利店"));
        clickText(style.getWindow().getDecorView(), "便利店");
        click(style, R.id.tv_submit);
        waitFinish(style);
        // Resuming the form makes it reload the store, which now holds the chosen type.
        back(form);
        await(() -> text(f, R.id.tv_shopstyle).equals("便利店"));

        click(f, R.id.iv_mendian_icon);
        form.pause();
        UserAddShopMenlianActivity menlian = open(f, UserAddShopMenlianActivity.class).get();
        pickPhoto(menlian);
        click(menlian, R.id.ll_submit);
        waitFinish(menlian);
        back(form);
        // After a storefront photo has been uploaded, the form shows an empty hint next to it.
        await(() -> text(f, R.id.tv_menlian).isEmpty());

        click(f, R.id.rl_other);
        form.pause();
        UserAddShopTwozhaopianActivity papers = open(f, UserAddShopTwozhaopianActivity.class).get();
        click(papers, R.id.rl_yingye);
        UserAddShopYingyeActivity licence = open(papers, UserAddShopYingyeActivity.class).get();
        pickPhoto(licence);
        type(licence, R.id.et_yingyename, "新开便利店");
        type(licence, R.id.et_yingyenumber, "91330106MA2000002X");
        click(licence, R.id.tv_yingyedate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !text(licence, R.id.tv_yingyedate).isEmpty());
        click(licence, R.id.ll_submit);
        waitFinish(licence);
        back(form);
        // After the licence upload the form marks the papers row as uploaded.
        await(() -> text(f, R.id.tv_other).equals("已上传"));

        click(f, R.id.rl_other);
        form.pause();
        papers = open(f, UserAddShopTwozhaopianActivity.class).get();
        assertEquals("已上传", text(papers, R.id.tv_yingye));
        click(papers, R.id.rl_other);
        UserAddShopOtherzhaoActivity other = open(papers, UserAddShopOtherzhaoActivity.class).get();
        // Taps the type field again on each poll until the type dialog is showing with its OK
        // button.
        await(() -> {
            click(other, R.id.tv_othername);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.txt_ok) != null;
        });
        // Confirms the type preset on the wheel, so the certificate can be submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        pickPhoto(other);
        click(other, R.id.ll_submit);
        waitFinish(other);
        // A consignee typed before going back is lost, because back() reloads the form from the
        // server.
        type(f, R.id.ev_shouhuoren, "赵");
        back(form);
        await(() -> text(f, R.id.ev_shouhuoren).isEmpty());   // the form reloads: no consignee stored yet

        type(f, R.id.ev_shopname, "新开便利店");
        type(f, R.id.ev_shopaddress, "1号门面");
        type(f, R.id.ev_fzname, "赵店长");
        type(f, R.id.ev_fzphone, "13700000000");
        // The opening-hours field accepts plain typed text here.
        type(f, R.id.tv_shouhuodata, "07:00-09:00");
        type(f, R.id.ev_shouhuoren, "赵店长");
        type(f, R.id.ev_shouhuophone, "13700000000");
        click(f, R.id.tv_gobaocun);
        // The success dialog is told apart from other dialogs by its service-phone view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_kefuphone) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        // The phone comes from getCustomer_tel in the UserInfo preferences, which the UI login
        // stored.
        assertEquals("客服电话：" + Shop.prefs("UserInfo").getString("getCustomer_tel", ""),
                ((TextView) done.findViewById(R.id.tv_kefuphone)).getText().toString());
        done.findViewById(R.id.course_ok).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(f.isFinishing());

        back(mgr);
        // Back on the list, the reload shows the third store.
        await(() -> list(mgr.get()).getCount() == 3);
        View row = row(list(mgr.get()), 2);
        assertEquals("新开便利店", ((TextView) row.findViewById(R.id.tv_shoname)).getText().toString());
        assertEquals("ID:" + number, ((TextView) row.findViewById(R.id.tv_shopid)).getText().toString());
        // The new store is under audit, so its audit mark shows and it is not the current store.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_shenhe).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_currentshop).getVisibility());

        // The server's record holds every field the form and its sub-screens sent, including
        // coordinates from the map and the three image fields.
        JSONObject st = new JSONObject(post("store/storeinfo", "store_number=" + number)).getJSONObject("data");
        // Status "1" is the audit state. auditStatusesShownAndOnlyApprovedStoresChosen pairs the
        // same status with the in-review mark.
        assertEquals("1", st.getString("store_status"));
        assertEquals(address, st.getString("store_address"));
        assertEquals("1号门面", st.getString("store_address_other"));
        assertEquals("便利店", st.getString("store_class"));
        assertEquals("07:00-09:00", st.getString("delivery_time"));
        assertEquals("13700000000", st.getString("store_manager_tel"));
        assertEquals("赵店长", st.getString("default_consignee_name"));
        assertEquals("91330106MA2000002X", st.getString("business_licens_number"));
        assertFalse(st.getString("latitude").isEmpty());
        for (String img : new String[]{"storefront_img", "business_licence", "other_img"}) {
            assertFalse(img, st.getString(img).isEmpty());
        }
    }

    @Test
    public void editAStore() throws Exception {
        ActivityController<UserShopManagerActivity> mgr = myStores();
        // Shop.tap sends a real touch through the window. This works because myStores waited until
        // the list rows were laid out.
        Shop.tap(list(mgr.get()).getChildAt(0).findViewById(R.id.tr_goshopcenter));
        UserAddShopTwoActivity f = open(mgr.get(), UserAddShopTwoActivity.class).get();
        // Opened from an existing store, the form is in edit mode and labelled 保存.
        assertEquals("保存", text(f, R.id.tv_gobaocun));
        await(() -> text(f, R.id.ev_shopname).equals("城西便利店"));
        type(f, R.id.ev_shopname, "城西便利店二号");
        click(f, R.id.tv_gobaocun);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.course_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.course_ok).performClick();
        assertTrue(f.isFinishing());
        back(mgr);
        // The list reloads after the edit, and row 0 carries the new name.
        await(() -> ((TextView) row(list(mgr.get()), 0).findViewById(R.id.tv_shoname)).getText().toString().equals("城西便利店二号"));
        JSONArray consignees = new JSONObject(post("store/addresslist", "store_number=" + stores().getJSONObject(0).getString("store_number"))).getJSONArray("data");
        // Saving a store that already has a consignee does not add a second one.
        assertEquals(1, consignees.length());

        // This click goes to a row built by row(), so it does not depend on the list's layout
        // after the reload.
        row(list(mgr.get()), 0).findViewById(R.id.tr_goshopcenter).performClick();
        ActivityController<UserAddShopTwoActivity> form = open(mgr.get(), UserAddShopTwoActivity.class);
        UserAddShopTwoActivity f2 = form.get();
        await(() -> text(f2, R.id.ev_shopname).equals("城西便利店二号"));
        // Apart from the new name, every field is the seed store's data as loaded from the server.
        assertEquals("杭州市西湖区文三路1号", text(f2, R.id.tv_shopaddress));
        assertEquals("一楼临街", text(f2, R.id.ev_shopaddress));
        assertEquals("王店长", text(f2, R.id.ev_fzname));
        assertEquals("13800000000", text(f2, R.id.ev_fzphone));
        assertEquals("便利店", text(f2, R.id.tv_shopstyle));
        assertEquals("06:00-08:00", text(f2, R.id.tv_shouhuodata));
        assertEquals("王店长", text(f2, R.id.ev_shouhuoren));
        // An uploaded storefront photo leaves this hint empty, as in registerANewStore.
        assertEquals("", text(f2, R.id.tv_menlian));
        assertEquals("已上传", text(f2, R.id.tv_other));

        click(f2, R.id.iv_mendian_icon);
        form.pause();
        // With the photo already uploaded, the form opens the read-only info screen instead of the
        // upload screen.
        UserAddShopMenlianinfoActivity photo = open(f2, UserAddShopMenlianinfoActivity.class).get();
        assertEquals("门脸照", text(photo, R.id.title));
        assertEquals("您上传的店铺门脸照", text(photo, R.id.tv_zhaoname));
        // The info screen hides its submit button. Tapping the picture shows it in a dialog.
        assertEquals(View.GONE, photo.findViewById(R.id.ll_submit).getVisibility());
        click(photo, R.id.iv_picture);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        back(form);

        click(f2, R.id.rl_other);
        UserAddShopTwozhaopianActivity papers = open(f2, UserAddShopTwozhaopianActivity.class).get();
        assertEquals("已上传", text(papers, R.id.tv_yingye));
        click(papers, R.id.rl_yingye);
        // With the licence uploaded, the papers row opens the info screen, filled from the stored
        // licence.
        UserAddShopMenlianinfoActivity licence = open(papers, UserAddShopMenlianinfoActivity.class).get();
        assertEquals("营业执照", text(licence, R.id.title));
        assertEquals("城西便利店", text(licence, R.id.tv_mingcheng));
        assertEquals("91330106MA2000001X", text(licence, R.id.tv_zhuche));
        assertEquals("2030-12-31", text(licence, R.id.tv_xiaoxiaoqi));
    }

    @Test
    public void manageConsignees() throws Exception {
        ActivityController<UserShopManagerActivity> mgr = myStores();
        Shop.tap(list(mgr.get()).getChildAt(0).findViewById(R.id.tr_goshopcenter));
        UserAddShopTwoActivity f = open(mgr.get(), UserAddShopTwoActivity.class).get();
        click(f, R.id.iv_goshmanage);
        ActivityController<UserAddShopshouhuoActivity> listCtl = open(f, UserAddShopshouhuoActivity.class);
        UserAddShopshouhuoActivity shouhuo = listCtl.get();
        assertEquals("收货人管理", text(shouhuo, R.id.title));
        ListView l = list(shouhuo);
        // The seed store has one consignee.
        await(() -> l.getCount() == 1);

        click(shouhuo, R.id.right);
        listCtl.pause();
        UserAddShopshouhuoaddActivity add = open(shouhuo, UserAddShopshouhuoaddActivity.class).get();
        type(add, R.id.ev_shouhuoren, "钱师傅");
        type(add, R.id.ev_phone, "13600000001");
        click(add, R.id.ll_submit);
        waitFinish(add);
        back(listCtl);
        // The added consignee appears as the second row and becomes the default, which unchecks
        // the old one.
        await(() -> l.getCount() == 2);
        assertEquals("钱师傅", ((TextView) row(l, 1).findViewById(R.id.txtName)).getText().toString());
        assertTrue(((CheckBox) row(l, 1).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) row(l, 0).findViewById(R.id.checkBox)).isChecked());

        row(l, 1).findViewById(R.id.txtEdit).performClick();
        listCtl.pause();
        add = open(shouhuo, UserAddShopshouhuoaddActivity.class).get();
        assertEquals("13600000001", text(add, R.id.ev_phone));
        type(add, R.id.ev_phone, "13600000002");
        click(add, R.id.ll_submit);
        waitFinish(add);
        back(listCtl);
        // The edit screen was opened with the row's data. After saving, the list reloads with the
        // new phone.
        await(() -> ((TextView) row(l, 1).findViewById(R.id.txtPhone)).getText().toString().equals("13600000002"));

        // Ticking another row asks for confirmation in a popup, and only then makes that row the
        // default.
        row(l, 0).findViewById(R.id.checkBox).performClick();
        popup(R.id.course_ok);
        await(() -> ((CheckBox) row(l, 0).findViewById(R.id.checkBox)).isChecked());
        assertEquals("设置成功", toast());
        assertFalse(((CheckBox) row(l, 1).findViewById(R.id.checkBox)).isChecked());

        row(l, 1).findViewById(R.id.txtDelete).performClick();
        // Deleting the default consignee also needs confirmation. Afterwards the store's default
        // name is the seed consignee again.
        popup(R.id.course_ok);
        await(() -> l.getCount() == 1);
        assertEquals("删除地址成功", toast());
        JSONObject st = new JSONObject(post("store/storeinfo", "store_number=" + stores().getJSONObject(0).getString("store_number"))).getJSONObject("data");
        assertEquals("王店长", st.getString("default_consignee_name"));
    }

    @Test
    public void switchTheCurrentStore() throws Exception {
        ActivityController<UserShopManagerActivity> mgr = myStores();
        // Puts goods in the cart so that checkout can be reached later.
        post("goods/addcart", "wholesale_id=5002&num=2");
        assertEquals("城西便利店", meText(R.id.tv_usermendnm));
        assertEquals(View.VISIBLE, row(list(mgr.get()), 0).findViewById(R.id.tv_currentshop).getVisibility());
        // Ticking store 1's box asks for confirmation. Once confirmed, the current-store mark
        // moves to row 1.
        Shop.tap(list(mgr.get()).getChildAt(1).findViewById(R.id.checkBox));
        popup(R.id.course_ok);
        await(() -> row(list(mgr.get()), 1).findViewById(R.id.tv_currentshop).getVisibility() == View.VISIBLE);
        assertEquals("设置成功", toast());
        assertEquals(View.GONE, row(list(mgr.get()), 0).findViewById(R.id.tv_currentshop).getVisibility());
        // The new current store's id is kept in UserInfo as getStore_id.
        assertEquals(stores().getJSONObject(1).getString("store_id"), Shop.prefs("UserInfo").getString("getStore_id", null));
        click(mgr.get(), R.id.fl_Left);
        assertTrue(mgr.get().isFinishing());
        // The Me tab reloads on resume and shows the new store.
        main.pause().resume();
        await(() -> meText(R.id.tv_usermendnm).equals("城北小超市"));
        // After the switch the category refresh flag holds 200. Opening the category tab sets it
        // back to -1.
        assertEquals(200, ConfigValue.CATEGORY_SHUAXINTAG);
        click(main.get(), R.id.rbCategory);
        await(() -> ConfigValue.CATEGORY_SHUAXINTAG == -1);

        click(main.get(), R.id.rbShoppingCart);
        shadowOf(main.get()).clearNextStartedActivities();
        // Waits until the cart tab has loaded and its checkout button shows a count.
        await(() -> tab("3") != null && tab("3").getView() != null && ((TextView) tab("3").getView().findViewById(R.id.btn_check_out)).getText().toString().startsWith("去结算("));
        tab("3").getView().findViewById(R.id.btn_check_out).performClick();
        // Checkout opens the order confirmation, which uses the current store.
        ConfirmOrderActivity confirm = open(main.get(), ConfirmOrderActivity.class).get();
        assertEquals("城北小超市", text(confirm, R.id.user_name));
        click(confirm, R.id.rl_gotochooseaddress);
        // Tapping the address row opens the store list in choose mode.
        UserShopManagerActivity choose = open(confirm, UserShopManagerActivity.class).get();
        await(() -> find(list(choose), "城西便利店") != null);
        Shop.tap(find(list(choose), "城西便利店"));
        waitFinish(choose);
        // The chosen store's result is delivered by hand. The confirmation then shows it, and the
        // server's default is store 0 again.
        shadowOf(confirm).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("城西便利店", text(confirm, R.id.user_name));
        assertEquals("1", stores().getJSONObject(0).getString("is_default"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Logged in without the screens: the key (and service phone) the store screens read. */
    String quickLogin() throws Exception {
        // The password sent to login is md5(md5(PASSWORD + PASSWORD_SALT) + ec_salt), with the
        // per-user salt taken from the ecsalt route.
        String salt = new JSONObject(post("user/ecsalt", "username=" + Shop.MOBILE)).getJSONObject("data").getString("ec_salt");
        String passwd = MD5Util.string2MD5(MD5Util.string2MD5(Shop.PASSWORD + ShopServer.PASSWORD_SALT) + salt);
        String key = new JSONObject(post("user/login", "mobile_phone=" + Shop.MOBILE + "&passwd=" + passwd)).getJSONObject("data").getString("key");
        // Stores only what the store screens read: the key and the service phone. getStore_id is
        // not stored.
        Shop.prefs("UserInfo").edit().putString("key", key).putString("getCustomer_tel", "400-000-0000").commit();
        return key;
    }

    <T extends Activity> T screen(Class<T> type, String key, String storeNumber) {
        // The extras these store screens read. edit_tag is the string "0", and store_numberid may
        // be empty for a new store.
        return Robolectric.buildActivity(type, new Intent().putExtra("key", key).putExtra("store_numberid", storeNumber)
                .putExtra("edit_tag", "0").putExtra("getCustomer_tel", "400-000-0000")).setup().get();
    }

    /** Taps {@code button} and expects {@code message}; the screen stays. */
    static void refused(Activity a, int button, String message) {
        // Clears the latest toast, so toast() shows what this click produced. The check is
        // synchronous, which means each refusal is shown without a request.
        ShadowToast.reset();
        click(a, button);
        assertEquals(message, toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void storeFormChecksEachFieldInTurn() throws Exception {
        String key = quickLogin();
        // An empty store number makes the form create a new store, which the next wait sees as a
        // third list entry.
        UserAddShopTwoActivity f = screen(UserAddShopTwoActivity.class, key, "");
        await(() -> {
            try {
                return stores().length() == 3;
            } catch (Exception e) {
                return false;
            }
        });
        Shop.settle(500);
        int b = R.id.tv_gobaocun;
        // The form checks one field at a time and reports the first one missing. Each step fills
        // exactly that field and expects the next message.
        refused(f, b, "请输入门店名称");
        type(f, R.id.ev_shopname, "新店");
        refused(f, b, "请选择店铺地址");
        click(f, R.id.rl_shopaddress);
        Intent map = shadowOf(f).getNextStartedActivity();
        // The map result is given straight to the form with the extras it reads: Iat, Ing and
        // Address.
        shadowOf(f).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("Iat", "30.27").putExtra("Ing", "120.16").putExtra("Address", "文三路9号"));
        await(() -> text(f, R.id.tv_shopaddress).endsWith("文三路9号"));
        refused(f, b, "请输入店铺地址详细地址");
        type(f, R.id.ev_shopaddress, "一楼");
        refused(f, b, "请输入负责人姓名");
        type(f, R.id.ev_fzname, "赵店长");
        refused(f, b, "请输入负责人电话");
        // A manager phone of 10 digits or of 12 digits is refused. Only 11 digits pass.
        type(f, R.id.ev_fzphone, "1370000000");
        refused(f, b, "请输入负责人11位手机号");
        type(f, R.id.ev_fzphone, "137000000001");
        refused(f, b, "请输入负责人11位手机号");
        type(f, R.id.ev_fzphone, "13700000000");
        refused(f, b, "请输入开门时间");
        type(f, R.id.tv_shouhuodata, "07:00");
        refused(f, b, "请输入收货人姓名");
        type(f, R.id.ev_shouhuoren, "赵店长");
        refused(f, b, "收货人电话");
        type(f, R.id.ev_shouhuophone, "137");
        refused(f, b, "请输入收货人11位手机号");
        // Gives any stray save request time to arrive, then checks that the new store's record is
        // still unnamed.
        Shop.settle(300);
        assertEquals("", stores().getJSONObject(2).getString("store_name"));
    }

    @Test
    public void uploadAndConsigneeScreensCheckTheirFields() throws Exception {
        String key = quickLogin();
        String number = stores().getJSONObject(1).getString("store_number");
        // Each upload screen refuses to submit until a picture has been picked.
        refused(screen(UserAddShopMenlianActivity.class, key, number), R.id.ll_submit, "请上传图片");
        UserAddShopStyleActivity style = screen(UserAddShopStyleActivity.class, key, number);
        refused(style, R.id.tv_submit, "请选择店铺类型");

        UserAddShopYingyeActivity licence = screen(UserAddShopYingyeActivity.class, key, number);
        refused(licence, R.id.ll_submit, "请上传图片");
        pickPhoto(licence);
        // After the picture, the licence screen wants a name, then a number, then an expiry date,
        // in that order.
        refused(licence, R.id.ll_submit, "请输入营业执照名称");
        type(licence, R.id.et_yingyename, "城北小超市");
        refused(licence, R.id.ll_submit, "请输入营业执照注册号");
        type(licence, R.id.et_yingyenumber, "91330105MA2000003X");
        refused(licence, R.id.ll_submit, "请选择营业执照有效期");

        UserAddShopOtherzhaoActivity other = screen(UserAddShopOtherzhaoActivity.class, key, number);
        pickPhoto(other);
        // The other-certificate screen also needs a certificate type.
        refused(other, R.id.ll_submit, "请选择证件类型");

        UserAddShopshouhuoaddActivity add = screen(UserAddShopshouhuoaddActivity.class, key, number);
        assertEquals("添加收货人", text(add, R.id.title));
        refused(add, R.id.ll_submit, "请输入收货人姓名");
        type(add, R.id.ev_shouhuoren, "钱师傅");
        refused(add, R.id.ll_submit, "请输入收货人联系电话");
        type(add, R.id.ev_phone, "1360000000");
        // A 10-digit consignee phone is refused.
        refused(add, R.id.ll_submit, "请输入11位手机号");
        type(add, R.id.ev_phone, "13900000000");
        type(add, R.id.ev_shouhuoren, "李店长");
        click(add, R.id.ll_submit);
        // These valid fields pass the screen's checks, but the server's answer is a failure. The
        // screen stays open, and the store still has one consignee.
        await(() -> "保存失败，或未修改信息".equals(toast()));
        assertFalse(add.isFinishing());
        Shop.settle(300);
        assertEquals(1, new JSONObject(post("store/addresslist", "store_number=" + number)).getJSONArray("data").length());
    }

    @Test
    public void licenceRowTappedAfterTheStoreFailedToLoad() throws Exception {
        String key = quickLogin();
        String number = stores().getJSONObject(0).getString("store_number");
        // The store number was read before the server was made unreachable, so the form's own load
        // fails.
        Shop.unreachable();
        UserAddShopTwoActivity f = Robolectric.buildActivity(UserAddShopTwoActivity.class, new Intent().putExtra("key", key)
                .putExtra("edit_tag", 1).putExtra("store_numberid", number)).setup().get();
        Shop.settle(500);
        click(f, R.id.rl_other);
        // With the store not loaded, tapping the papers row starts nothing.
        assertEquals(null, shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void theLicenceTypeDialogOpenedAgainKeepsTheTypeChosen() throws Exception {
        String key = quickLogin();
        UserAddShopOtherzhaoActivity other = screen(UserAddShopOtherzhaoActivity.class, key, stores().getJSONObject(0).getString("store_number"));
        await(() -> {
            click(other, R.id.tv_othername);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.txt_ok) != null;
        });
        // Turning the wheel one row from the top selects the second certificate type.
        Shop.turn((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_class1), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertEquals("卫生许可证", text(other, R.id.tv_othername));
        // Without the comment's note: the second OK is pressed without turning the wheel.
        click(other, R.id.tv_othername);   // the wheel shows it again; 确定 without turning keeps it
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertEquals("卫生许可证", text(other, R.id.tv_othername));
    }

    @Test
    public void unreachableServerClosesTheStoreListDialog() throws Exception {
        String key = quickLogin();
        Shop.unreachable();
        // Building the list screen with a key but no server reachable shows a loading dialog
        // first.
        Robolectric.buildActivity(UserShopManagerActivity.class, new Intent().putExtra("gototags", "0").putExtra("key", key)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        // The failed request must dismiss the loading dialog.
        await(() -> !loading.isShowing());
    }

    @Test
    public void auditStatusesShownAndOnlyApprovedStoresChosen() throws Exception {
        String key = quickLogin();
        // Two more empty stores are made, and each call hands out a new number.
        String s3 = new JSONObject(post("store/storenumber", "")).getJSONObject("data").getString("store_number");
        String s4 = new JSONObject(post("store/storenumber", "")).getJSONObject("data").getString("store_number");
        String s2 = stores().getJSONObject(1).getString("store_number");
        // Audit states are set per store: 1 for store 2, 3 for s3 and 4 for s4. The first seed
        // store keeps its approved state.
        server.audit(Shop.MOBILE, s2, "1");
        server.audit(Shop.MOBILE, s3, "3");
        server.audit(Shop.MOBILE, s4, "4");
        UserShopManagerActivity mgr = Robolectric.buildActivity(UserShopManagerActivity.class,
                new Intent().putExtra("gototags", "0").putExtra("key", key)).setup().get();
        ListView l = list(mgr);
        await(() -> l.getCount() == 4);
        int[] marks = {R.id.tv_shenhe, R.id.tv_nopass, R.id.tv_weiws};
        // Expected marks in row order. The approved row shows none, status 1 shows the in-review
        // mark, 3 the not-passed mark, and 4 the incomplete mark.
        String[] shown = {"", "审核中", "未通过", "未完善"};
        // Each row must show exactly the one expected mark text, with the other marks hidden.
        for (int i = 0; i < 4; i++) {
            StringBuilder seen = new StringBuilder();
            for (int m : marks) {
                View mark = row(l, i).findViewById(m);
                if (mark.getVisibility() == View.VISIBLE) {
                    seen.append(((TextView) mark).getText());
                }
            }
            assertEquals(shown[i], seen.toString());
        }

        row(l, 1).findViewById(R.id.checkBox).performClick();
        popup(R.id.course_ok);
        // A store under audit cannot become current. The server's default stays store 0.
        await(() -> "设置当前门店失败".equals(toast()));
        assertEquals("1", stores().getJSONObject(0).getString("is_default"));

        // order true puts the list in choose mode for checkout, with 32 as the ordering supplier.
        UserShopManagerActivity choose = Robolectric.buildActivity(UserShopManagerActivity.class, new Intent().putExtra("order", true)
                .putExtra("key", key).putExtra("gototags", "0").putExtra("currentsupplier_id", "32")).setup().get();
        await(() -> list(choose).getChildCount() == 4);
        // Tapping the store under audit chooses nothing, and the screen stays open.
        Shop.tap(list(choose).getChildAt(1).findViewById(R.id.tv_shoname));
        Shop.settle(300);
        assertFalse(choose.isFinishing());

        // For a store whose audit failed, the photo info screen's submit opens the upload screen
        // and then finishes itself.
        UserAddShopMenlianinfoActivity photo = Robolectric.buildActivity(UserAddShopMenlianinfoActivity.class, new Intent().putExtra("key", key)
                .putExtra("store_numberid", s3).putExtra("store_status", "3").putExtra("picture_tag", "1").putExtra("picture_img", "")).setup().get();
        click(photo, R.id.ll_submit);
        assertEquals(UserAddShopMenlianActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void storeWithoutCoordinatesIsRefusedAtCheckoutUntilLocated() throws Exception {
        quickLogin();
        String s1 = stores().getJSONObject(0).getString("store_number");
        // Clears the seed store's coordinates on the server.
        post("store/addstore", "store_number=" + s1 + "&latitude=&longitude=");
        post("goods/addcart", "wholesale_id=5002&num=2");
        Shop.login();
        // The UI login reports the missing coordinates in getIs_storelng.
        assertEquals("1", Shop.prefs("UserInfo").getString("getIs_storelng", null));
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Waits until the main tab has stored a supplier before the cart is opened.
        await(() -> Shop.prefs("ShopInfo").getString("supplier_id", null) != null);
        click(main.get(), R.id.rbShoppingCart);
        await(() -> tab("3") != null && tab("3").getView() != null && ((TextView) tab("3").getView().findViewById(R.id.btn_check_out)).getText().toString().startsWith("去结算("));
        View checkOut = tab("3").getView().findViewById(R.id.btn_check_out);
        shadowOf(main.get()).clearNextStartedActivities();
        checkOut.performClick();
        // Checkout starts nothing at once. A popup offers to locate the store instead.
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        popup(R.id.course_ok);
        LocationAddress2Activity locate = open(main.get(), LocationAddress2Activity.class).get();
        // The locating screen accepts a confirmation only once it shows a fix.
        await(() -> text(locate, R.id.tv_location_latlng).startsWith("纬度"));
        Shop.settle(500);
        click(locate, R.id.btn_location_sure);
        waitFinish(locate);
        // Saving the fix clears the store's is_storelng flag on the server.
        assertEquals("0", stores().getJSONObject(0).getString("is_storelng"));
        main.pause().resume();
        Shop.settle(500);
        // The same checkout button now opens the order confirmation.
        checkOut.performClick();
        open(main.get(), ConfirmOrderActivity.class);

        // Store 1 loses its coordinates too, for the choose-mode check below.
        post("store/addstore", "store_number=" + stores().getJSONObject(1).getString("store_number") + "&latitude=&longitude=");
        UserShopManagerActivity choose = Robolectric.buildActivity(UserShopManagerActivity.class, new Intent().putExtra("order", true)
                .putExtra("gototags", "0").putExtra("currentsupplier_id", "32")).setup().get();
        await(() -> find(list(choose), "城北小超市") != null);
        Shop.tap(find(list(choose), "城北小超市"));
        // In choose mode, a store with no coordinates is refused with a toast, and the list stays
        // open.
        assertEquals("该店铺没有经纬度信息，进入店铺信息管理中心重新编辑店铺地址", toast());
        assertFalse(choose.isFinishing());
        // Ordering from supplier 45 makes a supplier-32 store too far away to choose.
        UserShopManagerActivity far = Robolectric.buildActivity(UserShopManagerActivity.class, new Intent().putExtra("order", true)
                .putExtra("gototags", "0").putExtra("currentsupplier_id", "45")).setup().get();
        await(() -> find(list(far), "城西便利店") != null);
        Shop.tap(find(list(far), "城西便利店"));   // a store of supplier 32, ordering from 45
        assertTrue(toast().startsWith("该店铺与当前下单配送的商家位置距离偏远"));
        assertFalse(far.isFinishing());
    }

    @Test
    public void failedFixSavesNoStorePosition() {
        Shop.login();
        // The property is read while the locating screen starts. It is cleared in finally so later
        // tests are unaffected.
        System.setProperty("vallalin.location.type", "167");
        try {
            LocationAddress2Activity locate = Robolectric.buildActivity(LocationAddress2Activity.class, new Intent()
                    .putExtra("key", Shop.prefs("UserInfo").getString("key", null))
                    .putExtra("getStore_id", Shop.prefs("UserInfo").getString("getStore_id", null))).setup().get();
            Shop.settle(500);
            click(locate, R.id.btn_location_sure);
            // Without a usable fix, confirming is refused with a toast, and the screen stays open.
            assertEquals("正在定位，请稍候", toast());
            assertFalse(locate.isFinishing());
        } finally {
            System.clearProperty("vallalin.location.type");
        }
    }

    /** Taps the view that shows {@code text}, or the nearest clickable one around it. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        // Climbs from the text view to the nearest clickable ancestor, such as a list row or a
        // layout that holds the label.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String text) {
        // A depth-first search in child order that returns the first exact text match, or null
        // when there is none. Unlike Shop.texts, it does not check visibility.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
