/*
 * Robolectric tests that start SopCast against a local HttpServer from SignInServer, which is fed
 * by an accounts file and a login_config.json written to a temp folder. They drive the login page
 * through its buttons, dialogs and keys. Each test starts its own activity with start(), which
 * waits for the config to arrive; background answers reach the main thread only when waitUntil
 * idles the looper. Shared statics such as AppConfig, UserSession and Prefs carry over between
 * activities, so tests set or read them directly.
 */
package app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.ui.AppConfig;
import app.ui.PrefKeys;
import app.ui.fragment.MainFragment;
import app.ui.session.Session;
import app.ui.session.UserSession;
import app.ui.util.Prefs;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.db.FileCacheStore;
import com.sun.net.httpserver.HttpServer;
import com.wayne.p2p.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.AuthInfo;

import signin.SignInServer;

/** Login config, username and device-ID login, the account screen and logout, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static File folder;
    private static HttpServer server;
    private SopCast sc;
    private MainFragment main;
    private LoginFragment login;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server reads its files from this folder; config() rewrites login_config.json there
        // before a test starts an activity.
        folder = Files.createTempDirectory("signin").toFile();
        // One tab-separated account per line. Judging by what the tests expect, the columns are
        // user, password, device ID (- for none), user_status, expiry, reseller, service type and
        // telephone. The first account has a registered device, the second is a trial with status
        // -1, and the third has expired.
        Files.writeString(new File(folder, "accounts.tsv").toPath(),
                "demo\tdemo1234\tdevice-demo-0001\t1\t2099-12-31\tRevenda Central\t0\t+55 11 4000-1234\n"
                        + "teste\tteste123\t-\t-1\t2099-12-31\tRevenda Sul\t1\t+55 51 3000-0000\n"
                        + "vencido\tvencido1\t-\t1\t2020-01-31\tRevenda Sul\t0\t+55 51 3000-0000\n");
        // Port 0 lets the system choose a free port; userpassConfig reads it back to build the
        // URL.
        server = SignInServer.start(0, folder);
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) ends the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void userpassConfig() throws Exception {
        // Every test begins in username-and-password mode with an empty default password; a test
        // that needs another mode calls config before start.
        config("userpass", "", "USUÁRIO");
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/auth/";
    }

    /**
     * The JSON is assembled by hand, so the values must not contain quotes.
     */
    private static void config(String mode, String password, String hint) throws Exception {
        Files.writeString(new File(folder, "login_config.json").toPath(),
                "{\"login_mode\":\"" + mode + "\",\"default_password\":\"" + password + "\",\"username_hint\":\"" + hint + "\"}");
    }

    private void start() {
        // The user page is taken from the adapter field, the same instance the pager shows.
        sc = Robolectric.setupActivity(SopCast.class);
        main = (MainFragment) sc.pagerAdapter.userFragment;
        login = main.loginFragment;
        waitUntil(() -> login.getView().hasFocus());   // the login config is applied: focus is on the login screen
    }

    /** Lets the background requests answer and their results run on the main thread. */
    private static void waitUntil(BooleanSupplier done) {
        // Polls up to 250 times with 20 ms sleeps, about 5 s in all; if the condition never holds
        // it returns quietly and the test's own asserts fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Posted results, such as SessionManager's runOnUiThread call, run only when the main
            // looper is idled here.
            ShadowLooper.idleMainLooper();
        }
    }

    private void submit(String username, String password) {
        // The form is opened first and the fields filled after; submit then checks them before any
        // request.
        login.usernameLoginButton.performClick();
        login.usernameInput.setText(username);
        login.passwordInput.setText(password);
        login.submitButton.performClick();
    }

    /** Answers the client-name dialog and waits for the login's answer. */
    private void connectAs(String clientName) {
        // The dialog that asks for a client name after a valid submit; it must exist, or getButton
        // fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        login.clientNameInput.setText(clientName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Either outcome ends the wait: page 1 on success, or the visible error view on refusal.
        waitUntil(() -> main.viewPager.getCurrentItem() == 1 || login.errorView.getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        // Reads a TextView of the account page by its id.
        return ((android.widget.TextView) main.loginSuccessFragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void loginConfigShapesTheLoginScreen() throws Exception {
        // In code mode the password field and its line are hidden and filled with the default
        // password, and the username hint comes from the config.
        config("code", "0000", "CÓDIGO");
        start();
        assertEquals(View.GONE, login.passwordInput.getVisibility());
        assertEquals(View.GONE, login.getView().findViewById(R.id.password_line).getVisibility());
        assertEquals("0000", login.passwordInput.getText().toString());
        assertEquals("CÓDIGO", login.usernameInput.getHint().toString());
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());

        // Back in userpass mode, a fresh activity shows the password field and the device login
        // button.
        config("userpass", "", "USUÁRIO");
        start();
        assertEquals(View.VISIBLE, login.passwordInput.getVisibility());
        assertEquals("USUÁRIO", login.usernameInput.getHint().toString());
        assertEquals(View.VISIBLE, login.deviceLoginButton.getVisibility());

        AppConfig.serverUrl = "http://127.0.0.1:1/api/v2/auth/";   // no server: the plain screen stays
        start();
        assertEquals(View.VISIBLE, login.passwordInput.getVisibility());
        assertEquals(View.VISIBLE, login.usernameLoginButton.getVisibility());
    }

    @Test
    public void usernameAndPasswordAreCheckedBeforeAnyRequest() {
        start();
        // A blank or short (under 4 characters) username, then the same for the password; each
        // case leaves its own toast and sends nothing.
        String[][] cases = {
                {"", "demo1234", "O usuário não pode ficar em branco."},
                {"dem", "demo1234", "O usuário deve ter pelo menos 4 caracteres."},
                {"demo", "", "A senha não pode ficar em branco."},
                {"demo", "dem", "A senha deve ter pelo menos 4 caracteres."}};
        for (String[] c : cases) {
            submit(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No client-name dialog appeared, so no request could have started.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void usernameLoginShowsRefusalsThenOpensTheAccount() {
        start();
        submit("demo", "demo1234");
        connectAs("");   // no client name: nothing is sent
        assertEquals(0, main.viewPager.getCurrentItem());
        // INVISIBLE, not GONE: the error view keeps its space while it is hidden.
        assertEquals(View.INVISIBLE, login.errorView.getVisibility());

        // A wrong password, an unknown user and an expired account each keep the user on page 0,
        // with a distinct message in the error view.
        String[][] refused = {
                {"demo", "errada12", "Senha incorreta."},
                {"ninguem", "qualquer", "Conta não encontrada."},
                {"vencido", "vencido1", "Conta desativada ou expirada."}};
        for (String[] c : refused) {
            submit(c[0], c[1]);
            connectAs("Loja");
            assertEquals(c[0], c[2], login.errorView.getText().toString());
            assertEquals(0, main.viewPager.getCurrentItem());
        }

        // A valid login moves the inner pager to the account page and saves the client name under
        // client_name.
        submit("demo", "demo1234");
        connectAs("Loja");
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("Loja", Prefs.getString("client_name", ""));
        assertEquals("demo", UserSession.authInfo.user.user_name);
        assertEquals("demo", text(R.id.username));
        assertEquals("Revenda Central", text(R.id.reseller));
        assertEquals("Ativo", text(R.id.user_status));
        // The days left depend on the current date, so only the form of the notice is checked.
        assertTrue(text(R.id.expire_notice).matches("Seu serviço expira em \\d+ dias\\."));
        assertEquals("+55 11 4000-1234", text(R.id.phone));
    }

    @Test
    public void deviceLoginSignsInARegisteredDevice() {
        // ANDROID_ID is set before start so that the device login sends it; no account has this
        // ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-unknown");
        start();
        login.deviceLoginButton.performClick();
        waitUntil(() -> login.errorView.getVisibility() == View.VISIBLE);
        assertEquals("Conta não encontrada.", login.errorView.getText().toString());

        // The first account's device ID signs in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-demo-0001");
        start();
        login.deviceLoginButton.performClick();
        waitUntil(() -> main.viewPager.getCurrentItem() == 1);
        assertEquals("demo", text(R.id.username));
    }

    @Test
    public void accountScreenShowsStatusAndTimeLeft() {
        start();
        submit("teste", "teste123");
        connectAs("Loja");
        // Status -1 shows as registered, and service type 1 gives the trial notice instead of the
        // time left.
        assertEquals("Registrado", text(R.id.user_status));
        assertEquals("Serviço de teste.", text(R.id.expire_notice));   // a trial service

        LoginSuccessFragment account = main.loginSuccessFragment;
        // The account fields are changed in place and redrawn, to test cases the accounts file
        // does not have.
        AppConfig.usernamePrefix = "tv_";
        AuthInfo.UserBean user = UserSession.authInfo.user;
        // Type 0, so the time-left notice appears instead of the trial text.
        UserSession.authInfo.service.type = 0;
        // With the prefix tv_, the prefix is dropped from the name shown.
        user.user_name = "tv_ana";
        user.user_status = 0;
        // 5.5 hours ahead shows as 5 hours: the half hour is not rounded up.
        user.EndTime = System.currentTimeMillis() + 5 * 3600_000L + 1800_000L;
        account.refreshUserInfo();
        // Reset right after the refresh because AppConfig is static and shared with later tests.
        AppConfig.usernamePrefix = "";
        assertEquals("ana", text(R.id.username));
        assertEquals("Desativado", text(R.id.user_status));
        assertEquals(Color.RED, account.userStatusView.getCurrentTextColor());
        assertEquals("Seu serviço expira em 5 horas.", text(R.id.expire_notice));

        // EndTime 0 means no expiry.
        user.EndTime = 0;
        account.refreshUserInfo();
        assertEquals("Sem limite", text(R.id.expire_time));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        start();
        submit("demo", "demo1234");
        connectAs("Loja");
        // A cached entry under canais checks that logout also clears FileCacheStore.
        CacheEntity<String> entry = new CacheEntity<>();
        entry.setData("canais");
        FileCacheStore.put("canais", entry);

        // Logout returns to the login page, moves the outer pager to defaultTab, empties the
        // password field and clears every stored part of the session.
        main.loginSuccessFragment.logoutButton.performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(PrefKeys.defaultTab, sc.tabPager.getCurrentItem());
        assertEquals("", login.passwordInput.getText().toString());
        assertNull(UserSession.authInfo);
        assertNull(Session.cache);
        assertNull(SopCast.sessionManager.token);
        assertNull(FileCacheStore.get("canais"));
        // -1 is the default here, so loginStateKey has been removed.
        assertEquals(-1, Prefs.getInt(PrefKeys.loginStateKey, -1));
        // The saved answer and the credentials are gone from Prefs too.
        for (String key : new String[]{PrefKeys.authInfoKey, PrefKeys.usernameKey, PrefKeys.passwordKey}) {
            assertNull(key, Prefs.getString(key, null));
        }
        assertEquals(View.GONE, main.loginSuccessFragment.logoutButton.getVisibility());
    }

    @Test
    public void touchAndDpadKeysMoveAsOnKeySays() {
        start();
        // The event itself carries key code 0; onKey decides by its keyCode argument.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 0);
        // Up from the device login button is consumed, and focus stays there.
        assertTrue(login.onKey(login.deviceLoginButton, KeyEvent.KEYCODE_DPAD_UP, down));
        assertTrue(login.deviceLoginButton.isFocused());

        // An ACTION_UP touch counts as a click and opens the form; Back closes it again.
        login.usernameLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());   // a touch opens the form
        assertTrue(login.onKey(login.usernameInput, KeyEvent.KEYCODE_BACK, down));
        assertEquals(View.GONE, login.usernameLoginLayout.getVisibility());

        // Left from the login page moves to the tab column, focusing and checking the User tab.
        assertTrue(login.onKey(login.deviceLoginButton, KeyEvent.KEYCODE_DPAD_LEFT, down));
        assertTrue(sc.userTab.isFocused());
        assertTrue(sc.userTab.isChecked());

        EditText input = login.usernameInput;
        input.setText("demo");
        // With the cursor in the middle of the text, Right is not consumed, so the EditText moves
        // the cursor; on the account page, Right on the logout button is consumed.
        input.setSelection(2);
        assertFalse(login.onKey(input, KeyEvent.KEYCODE_DPAD_RIGHT, down));   // the cursor moves
        assertTrue(main.loginSuccessFragment.onKey(main.loginSuccessFragment.logoutButton, KeyEvent.KEYCODE_DPAD_RIGHT, down));
    }
}
