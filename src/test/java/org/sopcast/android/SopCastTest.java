/*
 * Starts the SopCast activity under Robolectric and checks three things it does at start. Moving
 * focus among the apps, user and setting tabs swaps each tab's on and off backgrounds and turns
 * the tab pager to the matching page. Device details are gathered into DeviceInfo's static fields.
 * Crash reporting registers its module once, so repeating the start calls adds nothing. Before
 * each test the server URL is set to a closed port, so any request the activity makes fails
 * instead of reaching a server.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.ui.AppConfig;
import app.ui.DeviceInfo;
import app.ui.PrefKeys;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.b_2;
import com.wayne.p2p.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: tabs, device info and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class SopCastTest {

    @Before
    public void noServer() {
        AppConfig.serverUrl = "http://127.0.0.1:1/api/v2/auth/";   // a closed port on this machine
    }

    /**
     * Reads through Robolectric's shadow which resource the view's background drawable was created
     * from, so the test can tell which mipmap a tab shows.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void focusedTabIsMarkedAndItsPageShown() {
        SopCast sc = Robolectric.setupActivity(SopCast.class);
        assertEquals(PrefKeys.defaultTab, sc.tabPager.getCurrentItem());

        // Focus goes to another tab first, so moving it to user is a real change; if user already
        // held focus, requestFocus would fire no focus change.
        sc.settingTab.requestFocus();
        sc.userTab.requestFocus();
        assertEquals(R.mipmap.user_on_bg, background(sc.userTab));
        assertEquals(R.mipmap.apps_off_bg, background(sc.appsTab));
        assertEquals(PrefKeys.TAB_USER, sc.tabPager.getCurrentItem());

        sc.settingTab.requestFocus();
        assertEquals(R.mipmap.setting_on_bg, background(sc.settingTab));
        assertEquals(R.mipmap.apps_off_bg, background(sc.appsTab));
        assertEquals(R.mipmap.user_off_bg, background(sc.userTab));
        assertEquals(PrefKeys.TAB_SETTING, sc.tabPager.getCurrentItem());

        sc.appsTab.requestFocus();
        assertEquals(R.mipmap.apps_on_bg, background(sc.appsTab));
        assertEquals(R.mipmap.setting_off_bg, background(sc.settingTab));
        assertEquals(PrefKeys.TAB_APPS, sc.tabPager.getCurrentItem());
    }

    @Test
    public void deviceInfoIsCollectedAtStart() {
        Robolectric.setupActivity(SopCast.class);
        // These values follow Robolectric's default device and the app's manifest: en-US locale,
        // the package name, version 1.0 with code 1, the label and SDK 35, so they move if the
        // test config or manifest changes.
        assertEquals("en", DeviceInfo.language);
        assertEquals("US", DeviceInfo.country);
        assertEquals("com.wayne.p2p", DeviceInfo.packageName);
        assertEquals("1.0", DeviceInfo.versionName);
        assertEquals(1, DeviceInfo.versionCode);
        assertEquals("P2P TV", DeviceInfo.appName);
        assertEquals(SopCast.displayMetrics.widthPixels, DeviceInfo.screenWidth);
        assertEquals(SopCast.displayMetrics.heightPixels, DeviceInfo.screenHeight);
        assertEquals(SopCast.displayMetrics.density, DeviceInfo.screenDensity, 0f);
        assertEquals(0, DeviceInfo.deviceType);
        assertEquals(35, DeviceInfo.sdkVersion);
        assertEquals(android.os.Build.VERSION.RELEASE, DeviceInfo.osVersion);
        // the CPU command is a hidden string, so each core counts at the default 1500000
        assertEquals(Runtime.getRuntime().availableProcessors() * 1500000, DeviceInfo.cpuMaxFreq);
    }

    @Test
    public void crashReportingStartsOnceWithItsModule() {
        SopCast sc = Robolectric.setupActivity(SopCast.class);
        // The activity start must already have put CrashModule's instance into b_2.b and
        // initialized it.
        assertTrue(b_2.b.contains(CrashModule.getInstance()));
        assertTrue(CrashModule.getInstance().hasInitialized());
        // The size is taken after the start, so the two repeated calls below can be shown to add
        // nothing, even with a fresh BuglyStrategy.
        int modules = b_2.b.size();
        b_2.a(sc, new BuglyStrategy());
        b_2.a(CrashModule.getInstance());
        assertEquals(modules, b_2.b.size());
    }
}
