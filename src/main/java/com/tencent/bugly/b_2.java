/*
 * Runs a one-time, class-synchronized startup for a list of registered modules, with the static
 * flags recording the outcome. a(Context) and a(Context, BuglyStrategy) read the app id and debug
 * flag from the info object and forward them to the four-argument a. That method sets e, enables c
 * when debug is on and runs the setup calls. It stops if the process is listed as blocked, applies
 * strategy overrides cut to 100 characters, and calls init on each module in b that moduleChecker
 * accepts. Modules must be added with a(a module) before initialization to be included.
 */
package com.tencent.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ui.StringDecoder;

import com.tencent.bugly.proguard.n;
import com.tencent.bugly.proguard.p;
import com.tencent.bugly.proguard.u;
import com.tencent.bugly.proguard.x;
import com.tencent.bugly.proguard.y;
import com.tencent.bugly.proguard.z;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 核心业务
 */
public final class b_2 {
    public static List<a> b = new ArrayList<>();
    public static boolean c = false;
    public static boolean a = true;
    public static boolean e = false;
    public static p d;

    public static boolean a(com.tencent.bugly.crashreport.common.info.a appInfo) {
        // A null list means no process is blocked; true is returned only when the list contains
        // the decoded name.
        List<String> blockedProcess = appInfo.o;
        String processName = StringDecoder.decode("");
        return blockedProcess != null && blockedProcess.contains(processName);
    }

    public static synchronized void a(Context context) {
        a(context, null);
    }

    public static synchronized void a(Context context, BuglyStrategy strategy) {
        // e is set only after the four-argument method has accepted its arguments, so a call
        // rejected for a null context or app id can be retried.
        if (e) {
            x.d(StringDecoder.decode(""));
            return;
        }

        if (context == null) {
            Log.w(x.a, StringDecoder.decode(""));
            return;
        }

        com.tencent.bugly.crashreport.common.info.a appInfo = com.tencent.bugly.crashreport.common.info.a.a(context);
        // On a match, a is cleared and the method returns without setting e.
        if (a(appInfo)) {
            a = false;
            return;
        }

        String appId = appInfo.f();
        if (appId == null) {
            Log.e(x.a, StringDecoder.decode(""));
            return;
        }

        a(context, appId, appInfo.u, strategy);
    }

    public static synchronized void a(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        if (e) {
            x.d(StringDecoder.decode(""));
            return;
        }

        if (context == null) {
            Log.w(x.a, StringDecoder.decode(""));
            return;
        }

        if (appId == null) {
            Log.e(x.a, StringDecoder.decode(""));
            return;
        }

        // Setting e here means that even the early return at the second process check leaves
        // initialization marked done, so later calls stop at the guard.
        e = true;
        if (isDebug) {
            // enable debug
            c = true;
            x.b = true;

            x.d(StringDecoder.decode(""));
            x.e(StringDecoder.decode(""));
            x.d(StringDecoder.decode(""));
            x.d(StringDecoder.decode(""));
            x.d(StringDecoder.decode(""));
            x.d(StringDecoder.decode(""));
            x.e(StringDecoder.decode(""));
            x.b(StringDecoder.decode(""));
        }

        /* Init data. */
        x.a(StringDecoder.decode(""), StringDecoder.decode(""));
        x.a(StringDecoder.decode(""));
        x.b(StringDecoder.decode(""));

        x.a(StringDecoder.decode(""), StringDecoder.decode(""));

        // All later calls receive the context returned by z.a, not the one that was passed in.
        context = z.a(context);
        com.tencent.bugly.crashreport.common.info.a appInfo = com.tencent.bugly.crashreport.common.info.a.a(context);
        appInfo.t();
        y.a(context);
        // d is built from the module list b as it stands at this moment.
        d = p.a(context, b);
        u.a(context);

        com.tencent.bugly.crashreport.common.strategy.a strategyManager =
                com.tencent.bugly.crashreport.common.strategy.a.a(context, b);
        n moduleChecker = n.a(context);

        // The blocked check is repeated on the info object built from the replaced context.
        if (a(appInfo)) {
            a = false;
            return;
        }

        appInfo.a(appId);
        x.a(StringDecoder.decode(""), appId);

        if (strategy != null) {// 自定义策略不为空

            String appVersion = strategy.getAppVersion();// 是否存在自定义应用版本

            if (!TextUtils.isEmpty(appVersion)) {
                // Example: a 150-character version keeps only its first 100 characters, and the
                // same cut applies below to the channel, package name and device ID.
                if (appVersion.length() > 100) {
                    String originVersion = appVersion;
                    appVersion = originVersion.substring(0, 100);
                    x.d(StringDecoder.decode(""), originVersion, 100,
                            appVersion);
                }

                appInfo.j = appVersion;// 自定义应用版本

                x.a(StringDecoder.decode(""), strategy.getAppVersion());
            }
            try {// 是否存在自定义应用渠道
                // With the replace flag set, a non-empty channel is written under id 556 and
                // applied; otherwise a channel stored earlier under that id is read back.
                if (strategy.isReplaceOldChannel()) {
                    String appChannel = strategy.getAppChannel();
                    if (!TextUtils.isEmpty(appChannel)) {
                        if (appChannel.length() > 100) {
                            String originChannel = appChannel;
                            appChannel = appChannel.substring(0, 100);
                            x.d(StringDecoder.decode(""), originChannel,
                                    100, appChannel);
                        }
                        d.a(556,
                                StringDecoder.decode(""), appChannel.getBytes(), null, false);
                        appInfo.l = appChannel;// 自定义应用渠道

                    }
                } else {// 检查历史记录
                    Map<String, byte[]> datas = d.a(556, null, true);
                    if (datas != null) {
                        byte[] stored = datas.get(StringDecoder.decode(""));
                        if (stored != null) {
                            appInfo.l = new String(stored);// 缓存的渠道
                        }
                    }
                }
                x.a(StringDecoder.decode(""), appInfo.l);
            } catch (Exception e) {
                // Exceptions from channel handling are printed only when c is set, that is, in
                // debug mode.
                if (c) {
                    e.printStackTrace();
                }
            }

            String appPackageName = strategy.getAppPackageName();// 自定义应用包名

            if (!TextUtils.isEmpty(appPackageName)) {
                if (appPackageName.length() > 100) {
                    String origin = appPackageName;
                    appPackageName = origin.substring(0, 100);
                    x.d(StringDecoder.decode(""), origin,
                            100, appPackageName);
                }

                appInfo.c = appPackageName;// 自定义包名

                x.a(StringDecoder.decode(""), strategy.getAppPackageName());
            }

            String deviceID = strategy.getDeviceID();// 自定义设备ID

            // Only null is checked here, so an empty device ID is still applied, unlike the
            // isEmpty checks above.
            if (deviceID != null) {
                if (deviceID.length() > 100) {
                    String originDeviceID = deviceID;
                    deviceID = deviceID.substring(0, 100);
                    x.d(StringDecoder.decode(""), originDeviceID,
                            100, deviceID);
                }
                appInfo.c(deviceID);// 自定义设备Id

                x.a(StringDecoder.decode(""), deviceID);
            }

            appInfo.e = strategy.isUploadProcess();// 是否需要进程相关信息

            y.a = strategy.isBuglyLogUpload();
        }
        com.tencent.bugly.crashreport.biz.b.a(context, strategy);
        // 初始化模块
        for (int i = 0; i < b.size(); i++) {
            try {

                // A Throwable from one module is caught so the remaining modules still get init;
                // it is printed only when x.a(e) returns false.
                if (moduleChecker.a(b.get(i).id)) {
                    b.get(i).init(context, isDebug, strategy);
                }
            } catch (Throwable e) {
                if (!x.a(e)) {
                    e.printStackTrace();
                }
            }
        }
        // With no strategy, a delay of 0 is passed.
        long appReportDelay = strategy != null ? strategy.getAppReportDelay() : 0L;
        strategyManager.a(appReportDelay);

        x.b(StringDecoder.decode(""));
    }

    public static synchronized void a(a module) {
        // contains uses equals, so registering the same module twice leaves one entry.
        if (!b.contains(module)) {
            b.add(module);
        }
    }
}
