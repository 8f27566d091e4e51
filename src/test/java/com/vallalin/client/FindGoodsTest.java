/*
 * Robolectric tests for category browsing, keyword search and topic pages, run on a 400dp-wide,
 * 6000dp-tall screen. Each test starts from setUp, which logs in and opens the main tab screen,
 * and static ConfigValue and MainTabActivity fields are reset first because they outlive a single
 * test. Shared helpers simulate a drag, read the newest toast, and collect goods names from the
 * category list. Some tests replace the server address with Shop.unreachable, then check that
 * loading dialogs, spinners and footers still end.
 */
package com.vallalin.client;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SearchGoodsActivity;
import com.vallalin.client.Activity.SearchGoodsListActivity;
import com.vallalin.client.Activity.SubjectGoodsListTwoAcitiviy;
import com.vallalin.client.Config.ConfigValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category browsing, search and topic pages. A tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class FindGoodsTest {
    /**
     * Main tab screen built in setUp; openCategory and category() find the category fragment
     * through its fragment manager.
     */
    private MainTabActivity main;

    @Before
    public void setUp() {
        // The server, the supplier_id preference and the static tab and category fields are set
        // before the activity is built, because MainTabActivity reads them while it is being
        // created.
        Shop.server();
        Shop.prefs("ShopInfo").edit().putString("supplier_id", "32").commit();
        // Static fields survive from one test to the next, so each one is reset here.
        MainTabActivity.currentTab = 0;
        ConfigValue.CATEGORY_CHOOSEPOSITION = -1;
        ConfigValue.CATEGORY_SHUAXINTAG = -1;                               // a store switch in another class leaves 200
        Shop.login();
        // setup() runs the lifecycle through create, start and resume. settle then gives the first
        // network loads time to finish.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Shop.settle(2000);
    }

    /** A finger drags the list up and lets go: the list comes to rest at its end. */
    static void swipeUp(View v) {
        // Every event shares the down time t. The ACTION_DOWN is at y=40, then 11 moves from y=0
        // to y=-400 in 40px steps, stamped t+40 to t+440, then an ACTION_UP at y=-400 at t+500.
        // That is a 440px upward drag over half a second.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        for (int y = 0; y >= -400; y -= 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, -400, 0));
        Shop.settle(100);
    }

    /**
     * Returns "" rather than null when no toast has been shown, so callers can compare with equals
     * directly.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the toast's custom textView_toast child, not the toast's message, so the app's
        // toasts must use that layout.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.textView_toast)).getText().toString();
    }

    private void openCategory() {
        main.findViewById(R.id.rbCategory).performClick();
        // Fragments are tagged by tab index, so "1" is the category tab. The assertion fails if
        // Shop.idleUntil returns false.
        assertTrue(Shop.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null));
    }

    private View category() {
        return main.getSupportFragmentManager().findFragmentByTag("1").getView();
    }

    private boolean shows(final View root, final String text) {
        // Shop.texts puts each text on its own line, so a needle such as "叶菜\n根茎" only matches
        // those two texts when they are adjacent and in that order.
        return Shop.idleUntil(() -> Shop.texts(root).contains(text));
    }

    /** The goods names in the category list, in order. */
    private String goods() {
        // Waits 300ms first, so a list that is still rebinding settles before it is read.
        Shop.settle(300);
        StringBuilder names = new StringBuilder();
        for (TextView name : HomeTest.all(category().findViewById(R.id.my_ExpandListView), TextView.class, new java.util.ArrayList<TextView>())) {
            // Only visible goods-name views count, which skips rows that are recycled or hidden.
            if (name.getId() == R.id.tv_biggoodname && name.isShown()) {
                names.append(name.getText()).append(' ');
            }
        }
        // trim drops the trailing space. An empty list gives "".
        return names.toString().trim();
    }

    @Test
    public void browseByCategoryFiltersSortsAndPagesOn() {
        // The default top tab, 蔬菜, shows its sub-categories 叶菜 and 根茎 in that order, and 叶菜's
        // goods load first.
        openCategory();
        assertTrue(shows(category(), "叶菜\n根茎"));
        ListView subs = (ListView) category().findViewById(R.id.lv_destination_tabs);
        assertTrue(shows(category(), "青菜"));
        assertEquals("青菜 菠菜", goods());

        TabLayout tabs = (TabLayout) category().findViewById(R.id.tl_tab);
        // TabLayout's child 0 is its tab strip, and the strip's children are the tab views, so
        // getChildAt(1) below is the second tab.
        assertEquals(4, tabs.getTabCount());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();      // 水果
        assertTrue(shows(subs, "苹果梨\n柑橘"));
        assertTrue(shows(category(), "红富士苹果"));
        assertEquals("红富士苹果 香梨", goods());
        // performItemClick takes the row view, its position and its id, so this selects the second
        // sub-category row.
        subs.performItemClick(subs.getChildAt(1), 1, 1);                    // 柑橘
        assertTrue(shows(category(), "砂糖橘"));
        // Only the goods of the selected sub-category remain, so a pear from 苹果梨 must be gone.
        assertFalse(goods().contains("香梨"));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();      // 蔬菜, 叶菜
        assertTrue(shows(category(), "菠菜"));
        TextView promo = (TextView) category().findViewById(R.id.tv_cuxiao);
        promo.performClick();                                              // 促销 on
        // With the promotion filter on, only the promoted 青菜 stays. A second tap must restore both
        // goods.
        assertTrue(Shop.idleUntil(() -> goods().equals("青菜")));
        promo.performClick();                                              // 促销 off
        assertTrue(Shop.idleUntil(() -> goods().equals("青菜 菠菜")));

        TextView sort = (TextView) category().findViewById(R.id.tv_chuoospeixu);
        sort.performClick();
        // The sort menu is a PopupWindow, read from the application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_xinping).performClick();   // 新品优先: newest id first
        assertEquals("新品优先", sort.getText().toString());
        assertFalse(pop.isShowing());
        // Newest first puts the higher goods id ahead, e.g. 102 (菠菜) before 101 (青菜).
        assertTrue(Shop.idleUntil(() -> goods().equals("菠菜 青菜")));

        // Paging: an empty next page ends 叶菜; one more pull moves on to 根茎.
        View list = category().findViewById(R.id.my_ExpandListView);
        // The first pull reaches an empty next page of 叶菜. The list keeps its goods and shows the
        // footer that points to the next sub-category.
        swipeUp(list);
        assertTrue(shows(list, "到底了，上拉跳到下个小分类"));
        assertEquals("菠菜 青菜", goods());
        swipeUp(list);
        assertTrue(Shop.idleUntil(() -> goods().equals("胡萝卜 土豆")));
        // The text colour of sub-category row 1 now differs from row 0's, which shows the
        // highlight has moved to 根茎.
        assertTrue(((TextView) subs.getChildAt(1).findViewById(R.id.tv_destination_tabitem)).getCurrentTextColor()
                != ((TextView) subs.getChildAt(0).findViewById(R.id.tv_destination_tabitem)).getCurrentTextColor());
        // 根茎 is the last sub-category: its empty page ends the paging there.
        swipeUp(list);
        assertTrue(shows(list, "到底了，无更多商品"));
        // A further pull past the final footer must change nothing, hence the long settle before
        // the check.
        swipeUp(list);
        Shop.settle(1000);
        assertEquals("胡萝卜 土豆", goods());
        assertTrue(Shop.texts(list).contains("到底了，无更多商品"));
    }

    @Test
    public void homePreselectedPromotionCategoryShowsOnlyPromotedGoods() {
        ConfigValue.CATEGORY_CHOOSEPOSITION = 3;                             // as a home promotion (go_tag 4) sets it
        openCategory();
        assertTrue(shows(category(), "今日特价"));
        // The result of this wait is ignored. The assertion below makes the check.
        Shop.idleUntil(() -> goods().equals("青菜 砂糖橘"));
        assertEquals("青菜 砂糖橘", goods());
        // A category preselected from home hides the filter bar.
        assertEquals(View.GONE, category().findViewById(R.id.ll_shuaixuanshow).getVisibility());
    }

    @Test
    public void searchFromHotKeywordsPagesAndSaysWhenNothingMatches() {
        // Waits for the home fragment, tag "0", because its search bar is clicked next.
        assertTrue(Shop.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("0") != null));
        main.findViewById(R.id.lineLaySearch).performClick();
        // Shop.next returns the activity of the given class that main started.
        SearchGoodsActivity search = Shop.next(main, SearchGoodsActivity.class);
        GridView hot = (GridView) search.findViewById(R.id.gv_hotsearch);
        // Hot keywords are shown in grid order, and index 1 is 苹果.
        assertTrue(shows(hot, "青菜\n苹果\n水饺"));
        hot.performItemClick(hot.getChildAt(1), 1, 1);                      // 苹果
        SearchGoodsListActivity list = Shop.next(search, SearchGoodsListActivity.class);
        View rows = list.findViewById(R.id.search_ExpandListView);
        assertTrue(shows(rows, "红富士苹果"));
        // One adapter row beyond the goods is subtracted, so exactly one goods row, 红富士苹果, is
        // expected.
        assertEquals(1, ((ListView) rows).getAdapter().getCount() - 1);
        assertTrue(Shop.texts(rows).contains("正在加载…"));
        swipeUp(rows);                                                     // page 1 is empty: the list stays
        assertTrue(Shop.idleUntil(() -> !Shop.texts(rows).contains("正在加载…")));
        assertEquals(1, ((ListView) rows).getAdapter().getCount() - 1);
        assertTrue(Shop.texts(rows).contains("红富士苹果"));

        ((EditText) search.findViewById(R.id.et_search)).setText("榴莲");
        search.findViewById(R.id.tv_search).performClick();
        SearchGoodsListActivity none = Shop.next(search, SearchGoodsListActivity.class);
        // The typed text reaches the result screen as the "keywords" extra.
        assertEquals("榴莲", none.getIntent().getStringExtra("keywords"));
        assertTrue(Shop.idleUntil(() -> none.findViewById(R.id.tv_nogoods).getVisibility() == View.VISIBLE));
        // When nothing matches, the list container is hidden and tv_nogoods is shown instead.
        assertEquals(View.GONE, none.findViewById(R.id.search_swipe_ly).getVisibility());

        // Clears the started-activity queue so the final check only sees what the blank search
        // would start.
        shadowOf(search).clearNextStartedActivities();
        ((EditText) search.findViewById(R.id.et_search)).setText(" ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", toast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void topicPageHasItsColourCountdownAndOneTabPerSection() {
        // Topic 2 is loaded directly by its topic_id extra, without going through home.
        SubjectGoodsListTwoAcitiviy topic = Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class,
                new Intent().putExtra("topic_id", "2")).setup().get();
        assertTrue(Shop.idleUntil(() -> "水果专场".contentEquals(((TextView) topic.findViewById(R.id.title)).getText())));
        // The title bar background must be a plain ColorDrawable, or the cast fails. 0xFF33AA55 is
        // an opaque ARGB colour.
        assertEquals(0xFF33AA55, ((android.graphics.drawable.ColorDrawable) topic.findViewById(R.id.rl_titlebakcolor).getBackground()).getColor());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.rl_daojishishow).getVisibility());
        Shop.settle(1500);
        // Whole days from now to that constant, read as seconds, by integer division. For example,
        // 172800 seconds apart gives "2".
        long days = (1893456000L - System.currentTimeMillis() / 1000) / 86400;
        assertEquals("" + days, ((TextView) topic.findViewById(R.id.tv_time0)).getText().toString());
        ViewPager pager = (ViewPager) topic.findViewById(R.id.view_pager);
        // A single section gives a single page, so all three fruit goods are expected on that one
        // page.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(shows(pager, "红富士苹果"));
        String texts = Shop.texts(pager);
        assertTrue(texts, texts.contains("香梨") && texts.contains("砂糖橘"));

        SubjectGoodsListTwoAcitiviy one = Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class,
                new Intent().putExtra("topic_id", "1")).setup().get();
        ViewPager pages = (ViewPager) one.findViewById(R.id.view_pager);
        // Topic 1 has two sections, so its pager needs two pages, titled 叶菜 and 根茎.
        assertTrue(Shop.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2));
        assertEquals("叶菜", pages.getAdapter().getPageTitle(0));
        assertEquals("根茎", pages.getAdapter().getPageTitle(1));
        // This topic shows no countdown row.
        assertEquals(View.GONE, one.findViewById(R.id.rl_daojishishow).getVisibility());
        assertTrue(shows(pages, "青菜"));
        pages.setCurrentItem(1);
        assertTrue(shows(pages, "土豆"));

        // An unknown topic id only shows the 专题不存在 toast.
        Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class, new Intent().putExtra("topic_id", "99")).setup();
        assertTrue(Shop.idleUntil(() -> toast().equals("专题不存在")));
    }

    @Test
    public void categoryAskedForTheShownTopTabStillFollowsTheNextTap() {
        openCategory();
        assertTrue(shows(category(), "叶菜\n根茎"));
        // Leaves for home and comes back with CATEGORY_CHOOSEPOSITION naming the top tab that is
        // already shown. A later tap on another top tab must still switch sub-categories.
        main.findViewById(R.id.rbHome).performClick();
        ConfigValue.CATEGORY_CHOOSEPOSITION = 0;                             // a home promotion asks for 蔬菜, already shown
        main.findViewById(R.id.rbCategory).performClick();
        Shop.settle(500);
        TabLayout tabs = (TabLayout) category().findViewById(R.id.tl_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();      // 水果
        assertTrue(shows(category().findViewById(R.id.lv_destination_tabs), "苹果梨\n柑橘"));
    }

    @Test
    public void categoryGoodsLoadThatFailsLetsGoOfTheScreen() throws Exception {
        openCategory();
        assertTrue(shows(category(), "青菜"));
        // The server is made unreachable only after the first goods have loaded, so only the 根茎
        // request fails.
        Shop.unreachable();
        ListView subs = (ListView) category().findViewById(R.id.lv_destination_tabs);
        subs.performItemClick(subs.getChildAt(1), 1, 1);                    // 根茎
        // The loading dialog appears as soon as the row is tapped, and it must close again once
        // the request fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Shop.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void topicOpenedOfflineLoadsWhenTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SubjectGoodsListTwoAcitiviy> topic = Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class,
                new Intent().putExtra("topic_id", "2")).setup();
        assertEquals("请连接网络", toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Pausing and resuming with the network back must load the topic that failed at creation.
        topic.pause().resume();
        assertTrue(Shop.idleUntil(() -> "水果专场".contentEquals(((TextView) topic.get().findViewById(R.id.title)).getText())));
    }

    @Test
    public void topicThatCannotLoadLetsGoOfTheScreen() throws Exception {
        Shop.unreachable();
        SubjectGoodsListTwoAcitiviy topic = Robolectric.buildActivity(SubjectGoodsListTwoAcitiviy.class,
                new Intent().putExtra("topic_id", "2")).setup().get();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog's base context must be this topic activity, so that a dialog left over from
        // another screen does not pass the check.
        assertEquals(topic, ((android.content.ContextWrapper) loading.getContext()).getBaseContext());
        assertTrue(Shop.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void aSearchRowDrawnAgainForGoodsWithSpecsKeepsNoDepositOfTheGoodsBefore() {
        SearchGoodsListActivity list = Robolectric.buildActivity(SearchGoodsListActivity.class,
                new Intent().putExtra("keywords", "")).setup().get();   // every goods: a home ad without a link
        ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.search_ExpandListView);
        assertTrue(shows(rows, "红富士苹果") && shows(rows, "青菜"));
        // Climbs from the name view to the direct child of the list, which is the whole group row.
        View apple = CartTest.find(rows, "红富士苹果");   // one spec, with a deposit
        while (apple.getParent() != rows) {
            apple = (View) apple.getParent();
        }
        assertEquals(View.VISIBLE, apple.findViewById(R.id.rl_bigyajshow).getVisibility());
        // The flat list position is converted to a packed expandable position, then to its group
        // index.
        int greens = ExpandableListView.getPackedPositionGroup(rows.getExpandableListPosition(
                rows.getPositionForView(CartTest.find(rows, "青菜"))));   // two specs
        // Passes the apple row as convertView, so the adapter reuses it to draw 青菜. The apple
        // row's deposit and tag rows must not carry over.
        View again = rows.getExpandableListAdapter().getGroupView(greens, false, apple, rows);
        assertEquals("青菜", CartTest.text(again, R.id.tv_biggoodname));
        assertEquals(View.GONE, again.findViewById(R.id.ll_bigtagshow).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl_bigyajshow).getVisibility());
    }

    @Test
    public void searchNextPageThatFailsStopsLoading() throws Exception {
        SearchGoodsListActivity list = Robolectric.buildActivity(SearchGoodsListActivity.class,
                new Intent().putExtra("keywords", "苹果")).setup().get();
        View rows = list.findViewById(R.id.search_ExpandListView);
        assertTrue(shows(rows, "红富士苹果"));
        // Only the next-page request fails, because the first page is already shown.
        Shop.unreachable();
        swipeUp(rows);
        assertTrue(Shop.idleUntil(() -> !Shop.texts(rows).contains("正在加载…")));
    }
}
