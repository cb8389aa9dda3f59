/*
 * Static, mutable settings that the login and account screens read at run time; tests reassign
 * them directly, so every read sees the latest value.
 */
package app.ui;

public final class AppConfig {
    /** The sign-in server, ending in /api/v2/auth/; set with the system property p2p.serverUrl. */
    public static String serverUrl = System.getProperty("p2p.serverUrl");
    public static boolean passwordRequired = true;
    public static boolean deviceIdLoginEnabled = true;
    public static String usernamePrefix = "";
    public static boolean showServicePeriod = true;
    public static boolean logoutEnabled = true;

    private AppConfig() {
    }
}
