/*
 * Static wrapper around one private SharedPreferences file named p2p. init from SopCast.onCreate
 * must run first, since every other method uses the prefs it sets. Writes go through apply and
 * reach disk in the background, while commit blocks the caller. The wired MAC address is read
 * straight from sysfs.
 */
package app.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The app's saved settings, in one SharedPreferences file.
 */
public final class Prefs {
    /** Server time less this device's time, in ms. */
    public static long timeOffset = 0L;
    private static SharedPreferences prefs;

    private Prefs() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("p2p", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        // Each put opens its own editor, so several puts are several separate writes.
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Writes what was put to disk now. */
    public static void commit() {
        // An editor with no changes of its own; commit is synchronous, unlike the apply calls
        // above.
        prefs.edit().commit();
    }

    public static String getWebsite() {
        // "" when no website has been stored.
        return getString("website", "");
    }

    /** The wired network's MAC address, aa:bb:cc:dd:ee:ff, or "" where there is none. */
    public static String readMacAddress() {
        // The file exists only where the wired interface is named eth0; a missing file or a read
        // error gives "", and the first line is trimmed of surrounding spaces.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"))) {
            String mac = reader.readLine();
            return mac == null ? "" : mac.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
