/*
 * The constructor decides once from SopCast.displayMetrics and stores the result in the static
 * flag that getDeviceType reads; before any construction, or without metrics, the type is 0. Large
 * means the shorter side is at least 600 dp: 1920×1080 at density 1.0 is 1080 dp, type 1, but at
 * density 2.0 it is 540 dp, type 0.
 */
package app.ui.util;

import android.util.DisplayMetrics;

import org.sopcast.android.SopCast;

/**
 * The kind of device, told from its screen: 1 for a large screen (TV, box or tablet), 0 for a phone.
 */
public class SystemInfo {
    /** Whether the screen is a large one. */
    public static boolean flag;

    public SystemInfo() {
        DisplayMetrics metrics = SopCast.displayMetrics;
        flag = metrics != null && Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600;
    }

    public static int getDeviceType() {
        return flag ? 1 : 0;
    }
}
