package com.vallalin.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SearchGoodsActivity;
import com.vallalin.client.Activity.SearchGoodsListActivity;
import com.vallalin.client.Activity.SpanlishActivity;
import com.vallalin.client.Activity.user.UserInfomationTongZhiActivity;
import com.vallalin.client.Activity.user.UserYaoshiActivity;
import com.vallalin.client.Activity.user.UserYaoshiBuShuJiaojieActivity;
import com.vallalin.client.Activity.user.UserYaoshiYesChaKanActivity;
import com.vallalin.client.Activity.user.me.AboutActivity;
import com.vallalin.client.Activity.user.me.LocationAddress2Activity;
import com.vallalin.client.Activity.user.me.LocationAddressActivity;
import com.vallalin.client.Activity.user.me.SettingActivity;
import com.vallalin.client.Activity.user.money.UserMeQianbaojiaoyListActivity;
import com.vallalin.client.Activity.user.money.UserQiangkuanActivity;
import com.vallalin.client.Activity.user.shopmanager.UserAddShopYingyeActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Fragment.OfenToBuyFragment;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.SPUtils;
import com.vallalin.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of issue 9 open from where the code starts them and do their one job against the
 * shop API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {
    private ShopServer server;
    private String key;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start(0);
        ConfigValue.API_URL = server.baseUrl();
        String salt = new JSONObject(post("user/ecsalt", "username=13800000000")).getJSONObject("data").getString("ec_salt");
        String passwd = MD5Util.string2MD5(MD5Util.string2MD5("123456" + ShopServer.PASSWORD_SALT) + salt);
        key = new JSONObject(post("user/login", "mobile_phone=13800000000&passwd=" + passwd)).getJSONObject("data").getString("key");
        prefs().edit().putString("key", key).putString("usernumber", "13800000000").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    private String post(String route, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Lets Volley answer: runs the main looper until the condition holds (at most 10 s). */
    private void idleUntil(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.ok());
    }

    interface Check {
        boolean ok() throws Exception;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void guideSetsFirstStartAndOpensMain() {
        SpanlishActivity a = Robolectric.buildActivity(SpanlishActivity.class).setup().get();
        a.findViewById(R.id.tv_spanlish_go).performClick();
        assertEquals("1", SPUtils.get(a, "appfirststart", ""));
        assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchShowsHotKeywordsAndSearchesATappedOne() throws Exception {
        final SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class, new Intent().putExtra("search", 0)).setup().get();
        assertTrue(SearchGoodsActivity.instance == a);
        final GridView grid = (GridView) a.findViewById(R.id.gv_hotsearch);
        idleUntil(new Check() {
            public boolean ok() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchGoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(grid.getAdapter().getItem(0), next.getStringExtra("keywords"));
    }

    @Test
    public void settingLogsOut() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.rl_screens_row2).performClick();
        assertNull(prefs().getString("key", null));
        assertEquals("0", prefs().getString("user_rank", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void locationReturnsLatLngAndAddress() throws Exception {
        final LocationAddressActivity a = Robolectric.buildActivity(LocationAddressActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_location_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals("22.543099", data.getStringExtra("Iat"));
        assertEquals("114.057868", data.getStringExtra("Ing"));
        assertNotNull(data.getStringExtra("Address"));
    }

    @Test
    public void location2SavesTheStoreCoordinates() throws Exception {
        JSONArray stores = new JSONObject(post("store/storelist", "key=" + key)).getJSONArray("data");
        String storeId = stores.getJSONObject(1).getString("store_id");
        prefs().edit().putString("getIs_storelng", "1").commit();
        final LocationAddress2Activity a = Robolectric.buildActivity(LocationAddress2Activity.class,
                new Intent().putExtra("key", key).putExtra("getStore_id", storeId)).setup().get();
        Thread.sleep(300);
        idleUntil(new Check() {
            public boolean ok() {
                return !((TextView) a.findViewById(R.id.tv_location_latlng)).getText().toString().startsWith("正在");
            }
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_location_sure).performClick();
        idleUntil(new Check() {
            public boolean ok() {
                return a.isFinishing();
            }
        });
        assertEquals("0", prefs().getString("getIs_storelng", null));
        JSONObject store = new JSONObject(post("store/storelist", "key=" + key)).getJSONArray("data").getJSONObject(1);
        assertEquals("0", store.getString("is_storelng"));
    }

    @Test
    public void walletTransactionsLoad() throws Exception {
        final UserMeQianbaojiaoyListActivity a = Robolectric.buildActivity(UserMeQianbaojiaoyListActivity.class,
                new Intent().putExtra("key", key)).setup().get();
        assertEquals("交易明细", title(a));
        idleUntil(new Check() {
            public boolean ok() {
                return a.findViewById(R.id.tv_nodata).getVisibility() == android.view.View.VISIBLE
                        || ((android.widget.ListView) a.findViewById(R.id.listview)).getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void tabHostsShowTheirFragments() throws Exception {
        UserQiangkuanActivity q = Robolectric.buildActivity(UserQiangkuanActivity.class, new Intent().putExtra("key", key)).setup().get();
        assertEquals(2, ((ViewPager) q.findViewById(R.id.screens_viewpager)).getAdapter().getCount());

        MainTabActivity m = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MainTabActivity.count2(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = m.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(f instanceof OfenToBuyFragment);
        assertEquals(3, ((ViewPager) f.getView().findViewById(R.id.screens_viewpager)).getAdapter().getCount());
        m.getSharedPreferences("GoCartTag", Context.MODE_PRIVATE).edit().putString("gocartTag", "3").commit();
        f.onResume();
        assertEquals(3, MainTabActivity.currentTab);
    }

    @Test
    public void keyAgreementScreens() {
        UserYaoshiActivity y = Robolectric.buildActivity(UserYaoshiActivity.class, new Intent().putExtra("key", key)
                .putExtra("store_id", "1").putExtra("t_title", "协议").putExtra("t_url", "about:blank")).setup().get();
        assertEquals("协议", title(y));
        assertNotNull(UserYaoshiActivity.path0);
        UserYaoshiYesChaKanActivity c = Robolectric.buildActivity(UserYaoshiYesChaKanActivity.class, new Intent().putExtra("key", key)
                .putExtra("store_id", "1").putExtra("t_url", "about:blank").putExtra("t_status", "1")).setup().get();
        assertTrue(UserYaoshiYesChaKanActivity.instance == c);
        c.findViewById(R.id.btn_screens_go).performClick();
        assertEquals(UserYaoshiBuShuJiaojieActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainScreensOpen() {
        assertEquals("关于", title(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        UserInfomationTongZhiActivity t = Robolectric.buildActivity(UserInfomationTongZhiActivity.class,
                new Intent().putExtra("key", key).putExtra("message_num", 4)).setup().get();
        assertEquals("您有4条未读通知", ((TextView) t.findViewById(R.id.tv_screens_text)).getText().toString());
        UserAddShopYingyeActivity y = Robolectric.buildActivity(UserAddShopYingyeActivity.class,
                new Intent().putExtra("key", key).putExtra("store_numberid", "S1")).setup().get();
        assertEquals("营业执照", title(y));
    }
}
