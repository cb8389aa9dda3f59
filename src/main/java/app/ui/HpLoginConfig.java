/*
 * Holds a login configuration fetched from the server (login mode, default password and username
 * hint) and applies it to a LoginFragment's views. loadConfigAsync fetches on a background thread,
 * then applies the result on the UI thread. applyLoginConfig can also be called directly, and it
 * uses the current values, which are the built-in defaults until a fetch succeeds. In code mode
 * the password is no longer required, the icon and the alternative login buttons are hidden, the
 * username form is shown without its password field, and the default password is filled in.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.ui.login.LoginFragment;

import com.wayne.p2p.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HpLoginConfig {

    /**
     * These defaults apply until a fetch succeeds and are kept if it fails. A successful fetch
     * replaces all three, and missing JSON keys fall back to these same defaults.
     */
    private static String loginMode = "userpass";
    private static String defaultPassword = "";
    private static String usernameHint = "USUÁRIO";
    private static boolean configLoaded;

    private HpLoginConfig() {
    }

    public static void applyLoginConfig(final LoginFragment fragment) {
        if (fragment == null) return;
        if (fragment.usernameInput == null) return;

        fragment.usernameInput.setHint(usernameHint);

        // Only code mode changes AppConfig.passwordRequired, and user/password mode leaves it as
        // it was.
        if (isCodeLoginMode()) {
            AppConfig.passwordRequired = false;

            if (fragment.iconView != null) {
                fragment.iconView.setVisibility(View.GONE);
            }

            if (fragment.deviceLoginButton != null) {
                fragment.deviceLoginButton.setVisibility(View.GONE);
            }

            if (fragment.usernameLoginButton != null) {
                fragment.usernameLoginButton.setVisibility(View.GONE);
            }

            if (fragment.usernameLoginLayout != null) {
                fragment.usernameLoginLayout.setVisibility(View.VISIBLE);
            }
        }

        View usernameLayout = fragment.usernameLoginLayout;

        if (usernameLayout != null) {
            // The password field and its underline are found by id inside the username layout, and
            // both are shown or hidden to match the mode.
            View passwordInput = usernameLayout.findViewById(R.id.et_password);
            View passwordLine = usernameLayout.findViewById(R.id.password_line);

            if (isCodeLoginMode()) {
                if (passwordInput != null) passwordInput.setVisibility(View.GONE);
                if (passwordLine != null) passwordLine.setVisibility(View.GONE);
            } else {
                if (passwordInput != null) passwordInput.setVisibility(View.VISIBLE);
                if (passwordLine != null) passwordLine.setVisibility(View.VISIBLE);
            }
        }

        if (isCodeLoginMode()) {
            if (fragment.passwordInput != null && defaultPassword != null) {
                // Only in code mode, the hidden password field receives the server-given default
                // password.
                fragment.passwordInput.setText(defaultPassword);
            }
        }

        fragment.refreshLayout();
    }

    public static boolean isCodeLoginMode() {
        // The comparison ignores case, so "CODE" also selects code mode. Any other value,
        // including the default "userpass", means username and password.
        return "code".equalsIgnoreCase(loginMode);
    }

    public static String getDefaultPassword() {
        return defaultPassword == null ? "" : defaultPassword;
    }

    public static void loadConfigAsync(final LoginFragment fragment) {
        if (fragment == null) return;

        // The network call runs off the main thread. The activity is checked after the fetch
        // because a fragment that has been detached in the meantime returns null, and then nothing
        // is applied.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchRemoteConfig();

                if (fragment == null) return;

                Activity activity = fragment.getActivity();
                if (activity == null) return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyLoginConfig(fragment);
                    }
                });
            }
        }).start();
    }

    public static void fetchRemoteConfig() {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            String baseApiUrl;

            // The config URL swaps the auth path segment for the app_config one. If serverUrl
            // lacks that segment, replace leaves it unchanged and the request goes to serverUrl
            // itself.
            if (AppConfig.serverUrl != null) {
                baseApiUrl = AppConfig.serverUrl.replace("/api/v2/auth/", "/api/v2/app_config/");
            } else {
                baseApiUrl = "https://p2p.service.example/api/v2/app_config/";
            }

            URL url = new URL(baseApiUrl);

            connection = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts of 8 seconds each bound how long the background thread can
            // wait.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);

            int responseCode = connection.getResponseCode();

            // Any status other than 200 returns early and leaves the current values untouched.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return;
            }

            reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8")
            );

            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are joined without separators, which does not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            JSONObject json = new JSONObject(builder.toString());

            loginMode = json.optString("login_mode", "userpass");
            defaultPassword = json.optString("default_password", "");
            usernameHint = json.optString("username_hint", "USUÁRIO");

            configLoaded = true;

        } catch (Throwable t) {
            // Se a API falhar, o app usa o fluxo padrão com usuário e senha.
        } finally {
            // Runs on every path, including the early return for a non-200 status, so the reader
            // is closed and the connection released.
            try {
                if (reader != null) reader.close();
            } catch (Throwable ignore) {
            }
            if (connection != null) connection.disconnect();
        }
    }
}
