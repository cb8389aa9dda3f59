/*
 * The constructor reads ANDROID_ID and stores it in the static value, so the ID is available only
 * after a DeviceId has been built.
 */
package app.ui.util;

import android.content.Context;
import android.provider.Settings;

/**
 * This device's ID, which the device-ID login sends.
 */
public class DeviceId {
    public static String value = "";

    public DeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes "" so the login form never holds null.
        value = id == null ? "" : id;
    }
}
