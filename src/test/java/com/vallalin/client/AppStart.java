package com.vallalin.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Activity.SpanlishActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (not a test: surefire's default includes leave it out). It starts the shop API
 * stand-in, builds the manifest's launcher activity as a first-time user meets it, follows every
 * screen the app starts, and prints what each shows; then starts the app a second time.
 * Run: mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h5000dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Shop.server();
        System.out.println("==== first start");
        follow(launch());
        System.out.println("==== second start");
        follow(launch());
    }

    /** The launcher activity as the manifest names it, built from the MAIN/LAUNCHER intent. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(start, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, start).setup().get();
    }

    /** Shows each screen, then builds the one it starts, up to the main screen with its home tab. */
    static Activity follow(Activity a) throws Exception {
        while (true) {
            Shop.settle(1500);
            show(a);
            if (a instanceof MainTabActivity) {
                return a;
            }
            if (a instanceof SpanlishActivity) {
                System.out.println("-- tap 立即体验");
                a.findViewById(R.id.tv_spanlish_go).performClick();
            }
            final Activity from = a;
            final Intent[] next = new Intent[1];
            Shop.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
            if (next[0] == null) {
                System.out.println("-- " + a.getClass().getSimpleName() + " started nothing");
                return a;
            }
            a = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                    .setup().get();
        }
    }

    static void show(Activity a) {
        System.out.println("---- " + a.getClass().getSimpleName());
        System.out.print(Shop.texts(a.getWindow().getDecorView()));
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null) {
                    System.out.println("-- tab " + f.getClass().getSimpleName() + ":");
                    lists(f.getView());
                }
            }
        }
    }

    /** The pagers, flippers and lists in a tab: how many items each holds. */
    static void lists(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            name = v.getParent() instanceof Banner ? "banner" : name;
            System.out.println("[" + name + ": " + ((ViewPager) v).getAdapter().getCount() + " pages]");
        } else if (v instanceof ViewFlipper) {
            System.out.println("[" + name + ": " + ((ViewFlipper) v).getChildCount() + " notices]");
        } else if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            int blocks = list.getHeaderViewsCount();
            System.out.println("[" + name + ": " + (blocks > 0 ? blocks + " blocks, " : "")
                    + (list.getCount() - blocks - list.getFooterViewsCount()) + " items]");
        } else if (v instanceof AdapterView && ((AdapterView) v).getAdapter() != null) {
            System.out.println("[" + name + ": " + ((AdapterView) v).getAdapter().getCount() + " items]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
