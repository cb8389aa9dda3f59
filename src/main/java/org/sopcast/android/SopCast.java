/*
 * Main activity. onCreate fills the static fields other classes read (context, display metrics,
 * Prefs, the main-thread handler, SessionManager), then builds the tab column and the tab pager
 * and focuses the default tab. Work arrives as handler messages: 9 and 13 start a device-ID or a
 * username sign-in, 71 writes the network text and 73 hands a traffic update to HpLiveNetUi.
 * Sign-in answers come back to onLoginAnswer, which moves the User page's inner pager or shows the
 * error.
 */
package org.sopcast.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppsTabFocusListener;
import app.ui.DeviceInfo;
import app.ui.HpLiveNetUi;
import app.ui.PrefKeys;
import app.ui.SettingTabFocusListener;
import app.ui.UserTabFocusListener;
import app.ui.fragment.MainFragment;
import app.ui.session.SessionManager;
import app.ui.util.DeviceId;
import app.ui.util.Prefs;

import b.f.a.a.ea;

import com.lzy.okgo.OkGo;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.b_2;
import com.tencent.bugly.crashreport.CrashReport;
import com.wayne.p2p.R;

import java.net.URLEncoder;

/**
 * The main screen: a column of tabs (Apps, Settings, User) beside the tab pager.
 */
public class SopCast extends FragmentActivity implements Handler.Callback {
    public static DisplayMetrics displayMetrics;
    public static Handler handler;
    public static SessionManager sessionManager;
    public static int playerMode;
    public static ea player;
    private static Context appContext;

    public RadioButton appsTab;
    public RadioButton settingTab;
    public RadioButton userTab;
    public ViewPager tabPager;
    public TabPagerAdapter pagerAdapter;
    public TextView netInfoView;
    public PrefKeys.PlayState playState = PrefKeys.PlayState.STOPPED;
    public int netLevel;
    public int netSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, so the static toast helpers below can
        // keep using it.
        appContext = getApplicationContext();
        displayMetrics = getResources().getDisplayMetrics();
        // Prefs must be ready before anything reads or writes settings, including the handler
        // cases below.
        Prefs.init(appContext);
        OkGo.getInstance().init(appContext);
        // Bound to the main looper with this activity as callback, so every message reaches
        // handleMessage on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        sessionManager = new SessionManager();

        setContentView(R.layout.sopcast);
        appsTab = findViewById(R.id.apps_tab);
        settingTab = findViewById(R.id.setting_tab);
        userTab = findViewById(R.id.user_tab);
        appsTab.setOnFocusChangeListener(new AppsTabFocusListener(this));
        settingTab.setOnFocusChangeListener(new SettingTabFocusListener(this));
        userTab.setOnFocusChangeListener(new UserTabFocusListener(this));
        netInfoView = findViewById(R.id.net_info);
        tabPager = findViewById(R.id.tab_pager);
        // TabPagerAdapter keeps fixed page instances, so onLoginAnswer can reach the User page
        // through pagerAdapter.userFragment.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPager.setAdapter(pagerAdapter);
        tabPager.setCurrentItem(PrefKeys.defaultTab);
        // The array follows the order of the PrefKeys tab constants, 0 Apps, 1 Settings, 2 User;
        // setFocusedByDefault needs API level 26.
        new RadioButton[]{appsTab, settingTab, userTab}[PrefKeys.defaultTab].setFocusedByDefault(true);

        // A failure here is only logged, so the screen still opens.
        try {
            new DeviceInfo(this);
        } catch (Throwable t) {
            Log.w("SopCast", "device info stopped", t);
        }

        // The crash-report URL is set before the crash-report calls that follow.
        CrashReport.setServerUrl("http://127.0.0.1/");
        b_2.a(CrashModule.getInstance());
        b_2.a(appContext, new BuglyStrategy());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9:
                // The body is device_id= followed by the encoded ID; DeviceId.value stays "" until
                // a DeviceId has been constructed.
                sessionManager.login(this, "device_id=" + URLEncoder.encode(DeviceId.value));
                return true;
            case 13:
                // Credentials come from Prefs, not from the input fields, so they must be saved
                // first; with username demo and password a&b the body is
                // username=demo&password=a%26b.
                sessionManager.login(this, "username=" + URLEncoder.encode(Prefs.getString(PrefKeys.usernameKey, ""))
                        + "&password=" + URLEncoder.encode(Prefs.getString(PrefKeys.passwordKey, "")));
                return true;
            case 71:
                // netSpeed is shown in KB/s by integer division: 100000 gives 97.
                netInfoView.setText("Rede " + netLevel + "% " + netSpeed / 1024 + " KB/s");
                return true;
            case 73:
                HpLiveNetUi.updateTraffic(this);
                return true;
        }
        // Other codes fall through to the handler's own handleMessage.
        return false;
    }

    /** A sign-in answer: a good one opens the account page, a refused one shows its error on the login page. */
    public void onLoginAnswer(String answer) {
        // -1 stands for an answer that is missing or cannot be read, and it takes the error path
        // below.
        int code = sessionManager.accept(answer);
        MainFragment main = pagerAdapter.userFragment;
        if (code == 0) {
            // Page 1 of the inner pager is the account screen.
            main.viewPager.setCurrentItem(1);
            main.loginSuccessFragment.setLogoutButtonVisible(true);
            main.loginSuccessFragment.refreshUserInfo();
        } else {
            // The code is stored under loginErrorKey before the login page shows its error.
            Prefs.putInt(PrefKeys.loginErrorKey, code);
            main.loginFragment.showError();
        }
    }

    public static void showToast(int resId) {
        // appContext is set in onCreate, so toasts work only once the activity has been created.
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(String text, int duration) {
        Toast.makeText(appContext, text, duration).show();
    }
}
