/*
 * Sends a URL-encoded sign-in form to AppConfig.serverUrl and turns the JSON answer into the
 * session. login posts on a new thread and hands the answer to SopCast.onLoginAnswer on the main
 * thread, which then calls accept. accept is the only place here that sets token,
 * UserSession.authInfo, Session.cache and the saved answer, and it does so only for code 0. post
 * returns null on any failure.
 */
package app.ui.session;

import app.ui.AppConfig;
import app.ui.PrefKeys;
import app.ui.util.Prefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.AuthInfo;

/**
 * Signs in against AppConfig.serverUrl and holds the session it gives.
 */
public class SessionManager {
    /** The signed-in session's token; null when nobody is signed in. */
    public String token;

    /** Sends the form off the main thread; its answer goes to SopCast.onLoginAnswer on the main thread. */
    public void login(final SopCast sopCast, final String form) {
        // A new thread per call: two quick calls run two requests whose answers can arrive in
        // either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = post(form);
                sopCast.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sopCast.onLoginAnswer(answer);
                    }
                });
            }
        }).start();
    }

    /** The server's answer, or null when it cannot be reached. */
    static String post(String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.serverUrl).openConnection();
            // 8000 ms for connecting and 8000 ms for reading, so a silent server ends in null
            // rather than holding the thread forever.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body goes out as UTF-8 bytes; the caller has already URL-encoded it, as in
            // device_id=... from SopCast.handleMessage.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }

            // getInputStream throws for an error status, so only a successful response gives an
            // answer; lines are joined without their line breaks, which JSON does not need.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (Throwable t) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Takes a sign-in answer and returns its code (-1 for none or one that cannot be read); code 0 sets the session. */
    public int accept(String answer) {
        try {
            // An answer that is not JSON, or has no integer code, throws and returns -1.
            JSONObject json = new JSONObject(answer);
            int code = json.getInt("code");
            // For code 0, service, user and token must all be present, or getJSONObject or
            // getString throws; all of these reads run before any assignment, so a partial answer
            // returns -1 and leaves the previous session untouched.
            if (code == 0) {
                JSONObject service = json.getJSONObject("service");
                JSONObject user = json.getJSONObject("user");
                AuthInfo info = new AuthInfo();
                info.service = new AuthInfo.ServiceBean();
                // The opt reads turn missing text fields into empty strings and missing numbers
                // into 0.
                info.service.reseller = service.optString("reseller");
                info.service.type = service.optInt("type");
                info.service.telephone = service.optString("telephone");
                info.user = new AuthInfo.UserBean();
                info.user.user_name = user.optString("user_name");
                // A missing status counts as 1, enabled, not as 0, disabled.
                info.user.user_status = user.optInt("user_status", 1);
                info.user.EndTime = user.optLong("EndTime");

                token = json.getString("token");
                UserSession.authInfo = info;
                Session.cache = answer;
                // The raw answer is also saved under authInfoKey; apply writes it in the
                // background.
                Prefs.putString(PrefKeys.authInfoKey, answer);
            }
            // A non-zero code is returned as it came and leaves the session as it was.
            return code;
        } catch (Throwable t) {
            return -1;
        }
    }

    public void reset() {
        // Clears only the token; authInfo and the caches keep their values.
        token = null;
    }
}
