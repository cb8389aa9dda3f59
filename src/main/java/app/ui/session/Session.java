/*
 * Static holder for the raw sign-in answer, set by SessionManager.accept on code 0.
 */
package app.ui.session;

public final class Session {
    /** The last sign-in answer, as the server sent it. */
    public static String cache;

    private Session() {
    }
}
