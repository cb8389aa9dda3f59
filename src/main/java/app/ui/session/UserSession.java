/*
 * Static holder for the signed-in account, set by SessionManager.accept on code 0.
 */
package app.ui.session;

import org.sopcast.android.beans.AuthInfo;

public final class UserSession {
    /** The signed-in account; null when nobody is signed in. */
    public static AuthInfo authInfo;

    private UserSession() {
    }
}
