/*
 * Drives the app's cart screens under Robolectric against a local shop server, then checks each
 * change both on screen and in the server's own cart. Each test taps real views, such as the add
 * and reduce buttons on category, search, topic and "often bought" rows, the goods details page,
 * and the cart tab's checkboxes, dialogs and edit mode, then waits on the server. The helpers wait
 * through Shop.idleUntil and Shop.settle instead of asserting at once, because each tap answers
 * asynchronously. The cart helpers read back the server's cartlist, and the layers check looks for
 * fly-to-cart overlays that are still on screen.
 */
package com.vallalin.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SearchGoodsActivity;
import com.vallalin.client.Activity.SearchGoodsListActivity;
import com.vallalin.client.Activity.SubjectGoodsListTwoAcitiviy;
import com.vallalin.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filling the cart from the lists and details, and the cart tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CartTest {
    /**
     * Reset in setUp before each test, and passed to every static helper that talks to the server.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        // The order matters here: the supplier must be stored before login, and the screens
        // started by login are cleared before any test begins.
        server = Shop.server();
        Shop.prefs("ShopInfo").edit().putString("supplier_id", "32").commit();   // as WelcomeActivity leaves it
        Shop.login();
        drainStarted();
    }

    /** Forgets the screens the login started (the store picker): the tests follow what the cart starts. */
    static void drainStarted() {
        // Settles first so that screens started late during login are also recorded and then
        // dropped. The empty-bodied loop pops started intents until none remain.
        Shop.settle(300);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject post(ShopServer server, String route, String body) {
        // Posts a form body with the logged-in user's key in front, so the server sees the same
        // session as the app. With an empty body the payload is "key=...&".
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            // The key is read fresh on each call, so a test that removes it from UserInfo also
            // affects calls made after that.
            out.write(("key=" + Shop.prefs("UserInfo").getString("key", "") + "&" + body).getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            // The \A delimiter makes Scanner return the whole stream as one token. An empty
            // response throws, and that error is wrapped below with the rest.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so this can be called inside the idleUntil
            // lambdas without try blocks.
            throw new RuntimeException(e);
        }
    }

    /** wholesale_id → number, as the stand-in holds the cart. */
    static Map<String, Integer> cart(ShopServer server) {
        // A line missing from the map means it is not in the cart, which is how waitCart(…, null)
        // checks for a removal.
        Map<String, Integer> out = new HashMap<String, Integer>();
        try {
            // Reads data.goodslist from the server's cartlist response. If a wholesale_id appears
            // twice, its later number overwrites the earlier one.
            JSONArray list = post(server, "goods/cartlist", "").getJSONObject("data").getJSONArray("goodslist");
            for (int i = 0; i < list.length(); i++)
                out.put(list.getJSONObject(i).getString("wholesale_id"), list.getJSONObject(i).getInt("number"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    static void addToCart(ShopServer server, String wholesaleId, int n) {
        // Fills the cart directly on the server, with no UI. Code "0" is the only accepted reply.
        assertEquals("0", post(server, "goods/addcart", "wholesale_id=" + wholesaleId + "&num=" + n).optString("code"));
    }

    static MainTabActivity main() {
        // Each call builds a new main screen, so it loads the cart that the server holds at that
        // moment.
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** Taps a bottom tab and waits for the view with {@code id} that its fragment shows. */
    static View tab(final Activity m, int button, final int id) {
        // Fragments attach after the click, so the view is polled until it exists and is shown.
        // Passing the button's own id waits on nothing more than the tab itself.
        m.findViewById(button).performClick();
        Shop.idleUntil(() -> m.findViewById(id) != null && m.findViewById(id).isShown());
        return m.findViewById(id);
    }

    static TextView find(View root, String text) {
        // GONE and INVISIBLE subtrees are skipped, so hidden tabs and collapsed rows never match.
        // Text must match in full, and the first depth-first hit wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The list row under {@code root} that shows {@code name} and holds a view {@code id}; waits for it. */
    static View row(final View root, final String name, final int id) {
        // The array carries the result out of the lambda, because captured locals must be
        // effectively final.
        final View[] found = new View[1];
        Shop.idleUntil(() -> {
            View v = find(root, name);
            // Climbs from the matching label to the first ancestor that holds id. At the top of
            // the tree the parent is not a View, so v becomes null and polling goes on.
            while (v != null && v.findViewById(id) == null)
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return (found[0] = v) != null;
        });
        assertNotNull("no row " + name, found[0]);
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns the text of the latest toast, trimmed, or null if no toast was shown. An earlier
        // toast stays as the latest until a new one replaces it.
        return t == null ? null : Shop.texts(t.getView()).trim();
    }

    static void waitCart(final ShopServer server, final String wholesaleId, final Integer n) {
        // n == null waits for the line to leave the cart. Otherwise it waits for the exact number,
        // so 5002 at 2 matches only when the server holds 2. The assert then gives a clear failure
        // if the wait runs out.
        Shop.idleUntil(() -> n == null ? !cart(server).containsKey(wholesaleId) : n.equals(cart(server).get(wholesaleId)));
        assertEquals(n, cart(server).get(wholesaleId));
        // Gives the screen time to redraw after the server has changed.
        Shop.settle(300);
    }

    static void waitFor(final TextView view, final String text) {
        Shop.idleUntil(() -> view.getText().toString().equals(text));
        assertEquals(text, view.getText().toString());
    }

    static void waitFor(Activity a, int id, String text) {
        waitFor((TextView) a.findViewById(id), text);
    }

    static void waitGone(final View view) {
        Shop.idleUntil(() -> view.getVisibility() == View.GONE);
        assertEquals(View.GONE, view.getVisibility());
    }

    /** The layers over the window once the flights to the cart are over: each flight takes its own away. */
    static int layers(Activity a) {
        // Settles so that every flight animation can end. A count of 1 means each flight removed
        // its overlay from the decor view.
        Shop.settle(1000);
        return ((ViewGroup) a.getWindow().getDecorView()).getChildCount();
    }

    static View badge(Activity m) {
        return m.findViewById(R.id.tv_3);
    }

    // ------------------------------------------------------------------ filling the cart

    @Test
    public void categoryAndDetailsAddChangeAndRemoveCartGoods() {
        MainTabActivity m = main();
        View list = tab(m, R.id.rbCategory, R.id.my_ExpandListView);
        // The row is found by its label, then by the add button it holds, so the spinach row is
        // the one that owns number_bigadd.
        View row = row(list, "菠菜", R.id.number_bigadd);
        row.findViewById(R.id.number_bigadd).performClick();
        waitCart(server, "5011", 1);
        assertEquals("1", text(row, R.id.goods_bignums));
        waitFor(m, R.id.tv_3, "1");
        row.findViewById(R.id.number_bigadd).performClick();
        waitCart(server, "5011", 2);
        assertEquals(1, layers(m));
        // Leaving and reopening the category tab makes the list redraw its counts from the
        // server's cart and not from local state.
        tab(m, R.id.rbHome, R.id.rbHome);
        list = tab(m, R.id.rbCategory, R.id.my_ExpandListView);
        Shop.settle(500);
        row = row(list, "菠菜", R.id.number_bigadd);   // drawn again from the cart
        assertEquals("2", text(row, R.id.goods_bignums));
        row.findViewById(R.id.number_bigreduce).performClick();
        waitCart(server, "5011", 1);
        row.findViewById(R.id.number_bigreduce).performClick();
        // Reducing from 1 removes the line rather than leaving 0, and the badge then disappears.
        waitCart(server, "5011", null);
        waitGone(badge(m));

        // goods details from the list; its second spec is sold from 2 boxes up
        ((android.widget.ExpandableListView) list).performItemClick(row(list, "青菜", R.id.number_bigadd), 0, 0);
        GoodsInfoActivity info = Shop.next(m, GoodsInfoActivity.class);
        final GridView specs = (GridView) info.findViewById(R.id.guige_gridview);
        Shop.idleUntil(() -> specs.getAdapter().getCount() == 2);
        // Position 1 picks the second spec, whose minimum is 2, so a single add below jumps the
        // cart straight to 2.
        specs.performItemClick(null, 1, 1);
        Shop.settle(500);
        info.findViewById(R.id.number_add).performClick();
        waitCart(server, "5002", 2);
        assertEquals("2", text(info, R.id.goods_nums));
        waitFor(info, R.id.tv_shopcarnum, "1");
        waitFor(info, R.id.tv_shopcart_total, "￥76.00");
        assertEquals("(押金共￥10.00元)", text(info, R.id.tv_yjprice));
        info.findViewById(R.id.number_add).performClick();
        waitCart(server, "5002", 3);
        // Checked after a second flight, showing that overlays do not pile up.
        assertEquals(1, layers(info));
        info.findViewById(R.id.number_reduce).performClick();
        waitCart(server, "5002", 2);
        info.findViewById(R.id.number_reduce).performClick();
        waitCart(server, "5002", null);
        // After 3 → 2 → removed, the details page's cart count hides like the tab badge does.
        waitGone(info.findViewById(R.id.tv_shopcarnum));
    }

    @Test
    public void searchTopicAndOftenBoughtListsAddToTheCart() {
        MainTabActivity m = main();
        View list = tab(m, R.id.rbCategory, R.id.my_ExpandListView);
        m.findViewById(R.id.ll_Search).performClick();
        SearchGoodsActivity search = Shop.next(m, SearchGoodsActivity.class);
        final GridView hot = (GridView) search.findViewById(R.id.gv_hotsearch);
        // The hot-search grid is filled asynchronously, so the test waits for its three entries
        // before tapping the third.
        Shop.idleUntil(() -> hot.getAdapter().getCount() == 3);
        hot.performItemClick(null, 2, 2);
        SearchGoodsListActivity found = Shop.next(search, SearchGoodsListActivity.class);
        row(found.getWindow().getDecorView(), "猪肉水饺", R.id.number_bigadd).findViewById(R.id.number_bigadd).performClick();
        waitCart(server, "7001", 1);
        waitFor(found, R.id.tv_shopcarnum, "1");
        assertEquals(1, layers(found));

        SubjectGoodsListTwoAcitiviy topic = Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class,
                new Intent().putExtra("topic_id", "2")).setup().get();
        row(topic.getWindow().getDecorView(), "香梨", R.id.number_bigadd).findViewById(R.id.number_bigadd).performClick();
        waitCart(server, "6011", 1);

        post(server, "goods/collect", "goods_id=102");                    // 菠菜 among the favourites
        post(server, "goods/goodsinfo", "goods_id=102&supplier_id=32");  // and among the goods viewed
        View often = tab(m, R.id.rbfind, R.id.screens_viewpager);
        ((android.support.v4.view.ViewPager) often).setCurrentItem(1);
        View add = row(often, "红富士苹果", R.id.number_bigadd).findViewById(R.id.number_bigadd);
        add.performClick();
        // Three lines are expected: 7001 from search, 6011 from the topic and the apple added
        // here.
        Shop.idleUntil(() -> cart(server).size() == 3);
        assertEquals(3, cart(server).size());
        waitFor(m, R.id.tv_3, "3");
        // Spinach appears in both the favourites list and the viewed list. One tap in each adds 1,
        // giving 5011 a total of 2.
        for (int lists : new int[]{R.id.search_ExpandListView1, R.id.search_ExpandListView3}) {
            row(often.findViewById(lists), "菠菜", R.id.number_bigadd).findViewById(R.id.number_bigadd).performClick();
            Shop.settle(500);
        }
        Shop.idleUntil(() -> Integer.valueOf(2).equals(cart(server).get("5011")));
        assertEquals(1, layers(m));
    }

    @Test
    public void topicPageComingBackLoggedOutShowsNoCartCounts() throws Exception {
        // Seeded on the server so that the topic row first shows 2.
        addToCart(server, "6011", 2);
        ActivityController<SubjectGoodsListTwoAcitiviy> topic = Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class,
                new Intent().putExtra("topic_id", "2")).setup();
        View page = topic.get().getWindow().getDecorView();
        waitFor((TextView) row(page, "香梨", R.id.goods_bignums).findViewById(R.id.goods_bignums), "2");
        topic.pause();
        Shop.prefs("UserInfo").edit().remove("key").commit();   // logged out on another screen
        Shop.unreachable();                                      // and the topic does not load again
        topic.resume();
        Shop.settle(500);
        // Once the key is removed and the server cannot be reached, the resumed page must reset
        // the row's count to 0 and not keep showing 2.
        assertEquals("0", text(row(page, "香梨", R.id.goods_bignums), R.id.goods_bignums));
    }

    // ------------------------------------------------------------------ the cart tab

    static Dialog dialogAfter(View tap) {
        tap.performClick();
        // Assumes the tap opened its dialog synchronously, since the latest dialog is read at
        // once.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    static void type(Dialog d, int field, String value) {
        ((EditText) d.findViewById(field)).setText(value);
        // Every dialog here is confirmed through txt_ok, whatever field was typed into.
        d.findViewById(R.id.txt_ok).performClick();
    }

    @Test
    public void cartTabSelectsEditsDeletesNotesAndEmpties() {
        addToCart(server, "5002", 2);
        addToCart(server, "5011", 1);
        final MainTabActivity m = main();
        View cart = tab(m, R.id.rbShoppingCart, R.id.lv_listview);
        // The opening totals come from the two lines added in this test. Unticking spinach later
        // drops ￥101.0 to ￥86.0, so that line is ￥15.0 of the total.
        waitFor(m, R.id.btn_check_out, "去结算(2)");
        waitFor(m, R.id.tv_shopcart_total, "￥101.0");
        assertEquals("(含押金共￥10.00元)", text(m, R.id.tv_yajingprice));
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_tabfreeshow).getVisibility());
        assertEquals("￥99.00", text(m, R.id.tv_tabfree1));
        waitFor(m, R.id.tv_3, "2");

        // selection: totals and deposit of the selected lines only
        row(cart, "菠菜", R.id.cb_cartgood).findViewById(R.id.cb_cartgood).performClick();
        waitFor(m, R.id.btn_check_out, "去结算(1)");
        waitFor(m, R.id.tv_shopcart_total, "￥86.0");
        assertEquals("(含押金共￥10.00元)", text(m, R.id.tv_yajingprice));

        // a line note
        Dialog note = dialogAfter(row(cart, "菠菜", R.id.tv_cartbeizhu).findViewById(R.id.tv_cartbeizhu));
        type(note, R.id.ev_beizhu, "要嫩的");
        Shop.idleUntil(() -> find(m.findViewById(R.id.lv_listview), "备注：要嫩的") != null);
        // Index 1 is spinach because it was added second. The note must reach the server, not just
        // the row's label.
        assertEquals("要嫩的", post(server, "goods/cartlist", "").optJSONObject("data").optJSONArray("goodslist").optJSONObject(1).optString("goods_mark"));

        // a typed quantity
        type(dialogAfter(row(cart, "青菜", R.id.tv_cartnum).findViewById(R.id.tv_cartnum)), R.id.ev_choosenum, "5");
        waitCart(server, "5002", 5);
        waitFor(m, R.id.tv_shopcart_total, "￥220.0");
        // The ll_tabfreeshow strip, visible at ￥101.0, is gone once the total reaches ￥220.0.
        waitGone(m.findViewById(R.id.ll_tabfreeshow));

        // edit mode: delete the chosen line
        m.findViewById(R.id.tvShopcartEdit).performClick();
        assertEquals("完成", text(m, R.id.tvShopcartEdit));
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_delete).getVisibility());
        Shop.settle(300);
        // Entering edit mode clears the earlier selection, so spinach shows as unticked and has to
        // be ticked again to be chosen for deletion.
        assertEquals(false, ((android.widget.CheckBox) row(cart, "菠菜", R.id.cb_cartgood).findViewById(R.id.cb_cartgood)).isChecked());
        row(cart, "菠菜", R.id.cb_cartgood).findViewById(R.id.cb_cartgood).performClick();
        m.findViewById(R.id.btn_delete).performClick();
        waitCart(server, "5011", null);
        assertEquals(1, cart(server).size());
        // After the deletion the screen leaves edit mode on its own.
        waitFor(m, R.id.tvShopcartEdit, "编辑");
        waitFor(m, R.id.tv_3, "1");

        // delete everything: the empty cart and its 去逛逛
        m.findViewById(R.id.tvShopcartEdit).performClick();
        m.findViewById(R.id.cb_all).performClick();
        m.findViewById(R.id.btn_delete).performClick();
        Shop.idleUntil(() -> m.findViewById(R.id.ll_empty_shopcart).getVisibility() == View.VISIBLE);
        assertEquals(0, cart(server).size());
        waitGone(badge(m));
        m.findViewById(R.id.tv_empty_cart_tobuy).performClick();
        // currentTab is a static field, and 0 means the home tab after tapping 去逛逛.
        assertEquals(0, MainTabActivity.currentTab);
    }

    @Test
    public void typedQuantityIsCappedAtMaxNumAndZeroRemovesTheLine() {
        addToCart(server, "5011", 3);
        final MainTabActivity m = main();
        View cart = tab(m, R.id.rbShoppingCart, R.id.lv_listview);
        View num = row(cart, "菠菜", R.id.tv_cartnum).findViewById(R.id.tv_cartnum);
        Dialog d = dialogAfter(num);
        type(d, R.id.ev_choosenum, "1000");
        // 1000 is rejected with a toast and the dialog stays open, so the same dialog is used for
        // the next two inputs.
        assertEquals("限制最多999", toast());
        assertTrue(d.isShowing());
        type(d, R.id.ev_choosenum, "05");
        // A leading zero counts as invalid even though 05 is within range.
        assertEquals("请输入正确数值", toast());
        type(d, R.id.ev_choosenum, "999");
        waitCart(server, "5011", 999);
        type(dialogAfter(row(cart, "菠菜", R.id.tv_cartnum).findViewById(R.id.tv_cartnum)), R.id.ev_choosenum, "0");
        // Typing 0 removes the line, as the zero-removes rule in this test's name states.
        waitCart(server, "5011", null);
    }

    @Test
    public void cartThatCannotLoadLetsGoOfTheScreen() throws Exception {
        Shop.unreachable();
        MainTabActivity m = main();
        tab(m, R.id.rbShoppingCart, R.id.lv_listview);
        Dialog loading = ShadowDialog.getLatestDialog();
        // idleUntil returns whether its condition came true, so this fails if the loading dialog
        // is never dismissed.
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void cartButtonsStepTheQuantityAndRemoveAtTheMinimum() {
        // Steps 3 → 4 → 3 → 2, then one more reduce at 2, which is this spec's minimum, removes
        // the line and shows the empty cart.
        addToCart(server, "5002", 3);
        final MainTabActivity m = main();
        View cart = tab(m, R.id.rbShoppingCart, R.id.lv_listview);
        row(cart, "青菜", R.id.iv_cartadd).findViewById(R.id.iv_cartadd).performClick();
        waitCart(server, "5002", 4);
        // Four units give ￥172.0, twice the ￥86.0 that two units gave in the cart-tab test.
        waitFor(m, R.id.tv_shopcart_total, "￥172.0");
        row(cart, "青菜", R.id.iv_cartreduce).findViewById(R.id.iv_cartreduce).performClick();
        waitCart(server, "5002", 3);
        row(cart, "青菜", R.id.iv_cartreduce).findViewById(R.id.iv_cartreduce).performClick();
        waitCart(server, "5002", 2);
        row(cart, "青菜", R.id.iv_cartreduce).findViewById(R.id.iv_cartreduce).performClick();
        waitCart(server, "5002", null);
        Shop.idleUntil(() -> m.findViewById(R.id.ll_empty_shopcart).getVisibility() == View.VISIBLE);
    }
}
