// Stand-in for the app's sign-in server (AppConfig.serverUrl), which is not rebuilt: it answers
// /api/v2/app_config/ with login_config.json and /api/v2/auth/ from accounts.tsv, both in the folder it is given.
// Run: java -cp target/classes signin.SignInServer PORT stubs/signin   (PORT 0 takes any free port)
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SignInServer {

    /** Listens on 127.0.0.1 at this port; its files are read at each request. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        File config = new File(folder, "login_config.json");
        File accounts = new File(folder, "accounts.tsv");
        server.createContext("/api/v2/app_config/", exchange -> reply(exchange, 200, Files.readAllBytes(config.toPath())));
        server.createContext("/api/v2/auth/", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answer(form, Files.readAllLines(accounts.toPath(), StandardCharsets.UTF_8), System.currentTimeMillis());
            reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    /**
     * The answer to a sign-in by device_id, or by username and password: the account, or a code
     * (-2 empty input, -10 wrong password, -11 no such account, -12 disabled or expired).
     * An accounts line: username, password, device ID ("-" for none), status (1 enabled, -1 registered,
     * 0 disabled), expiry date (yyyy-MM-dd, UTC, "-" for none), reseller, service type (1 trial), phone; tab-separated.
     */
    static String answer(Map<String, String> form, List<String> accounts, long now) {
        String deviceId = form.get("device_id");
        String username = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        boolean byDevice = deviceId != null;
        if (byDevice ? deviceId.isEmpty() : username.isEmpty() || password.isEmpty()) return code(-2);
        for (String line : accounts) {
            String[] a = line.split("\t");
            if (line.startsWith("#") || a.length < 8) continue;
            if (byDevice ? !a[2].equals(deviceId) : !a[0].equals(username)) continue;
            if (!byDevice && !a[1].equals(password)) return code(-10);
            long endTime = a[4].equals("-") ? 0L : LocalDate.parse(a[4]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            if (a[3].equals("0") || (endTime > 0 && endTime <= now)) return code(-12);
            return "{\"code\":0,\"token\":\"" + UUID.randomUUID()
                    + "\",\"user\":{\"user_name\":" + quote(a[0]) + ",\"user_status\":" + Integer.parseInt(a[3]) + ",\"EndTime\":" + endTime
                    + "},\"service\":{\"reseller\":" + quote(a[5]) + ",\"type\":" + Integer.parseInt(a[6]) + ",\"telephone\":" + quote(a[7]) + "}}";
        }
        return code(-11);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String code(int code) {
        return "{\"code\":" + code + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("sign-in stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/auth/");
    }
}
