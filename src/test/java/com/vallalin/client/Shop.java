package com.vallalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.View.views.WheelView;
import com.vallalin.stub.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/** Test support: the shop API stand-in, the main looper, and the screens the app starts. */
public final class Shop {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";
    private static ShopServer server;

    private Shop() {
    }

    /** The stand-in back at its seed data, with the app's address settings pointing at it. */
    public static ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
        }
        server.reset();
        ConfigValue.API_URL = server.baseUrl();
        ConfigValue.GEOCODER_URL = server.geocoderUrl();
        return server;
    }

    /** Points the app's address setting at a closed port: every request fails as on a dropped network. */
    public static void unreachable() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        ConfigValue.API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/v1/index.php/";
        closed.close();
    }

    /** Makes the stand-in load its seed data with {@code edit} applied, from a file of its own (vallalin.shop.data). */
    public static void ownSeed(UnaryOperator<String> edit) throws IOException {
        File own = File.createTempFile("shopdata", ".json");
        own.deleteOnExit();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/com/vallalin/stub/shopdata.json")), "UTF-8");
        Files.write(own.toPath(), edit.apply(seed).getBytes("UTF-8"));
        System.setProperty("vallalin.shop.data", own.getPath());
    }

    /** Runs the main looper (and its clock) until the condition holds; at most 15 s of real time. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** Runs the main looper for a while of real time: the answers that are on their way come in. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity that {@code from} starts next, and builds it with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", started[0]);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Logs in through the login screen, as a user does. */
    public static void login() {
        prefs("UserInfo").edit().remove("getStore_id").commit();   // a second log-in waits for its own answer
        UserLoginFristActivity login = Robolectric.buildActivity(UserLoginFristActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_namenumber)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_Login).performClick();
        idleUntil(() -> prefs("UserInfo").getString("getStore_id", null) != null);
        assertNotNull("not logged in", prefs("UserInfo").getString("key", null));
    }

    /** The texts of the visible views under {@code root}, in order, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A finger turns the wheel by {@code rows} rows and lets go; the wheel settles on the row in its middle. */
    public static void turn(WheelView wheel, int rows) {
        settle(100);
        wheel.scrollTo(0, rows * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(300);
    }

    /** A finger's tap on the middle of {@code v}: the touch goes in through its window, as the screen delivers it. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
