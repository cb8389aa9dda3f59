/*
 * Shared constants: tab positions that TabPagerAdapter and SopCast's tab array both index by, the
 * Prefs keys for login state and credentials, and two small state enums.
 */
package app.ui;

public final class PrefKeys {
    public static final int TAB_APPS = 0;
    public static final int TAB_SETTING = 1;
    public static final int TAB_USER = 2;
    /**
     * The User tab opens first; SopCast selects and focuses it at start.
     */
    public static final int defaultTab = TAB_USER;

    public static final String loginStateKey = "login_state";
    public static final String loginErrorKey = "login_error";
    public static final String authInfoKey = "auth_info";
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";

    public enum OutputMode { HARDWARE, SOFTWARE }

    public enum PlayState { STOPPED, PLAYING }

    private PrefKeys() {
    }
}
