package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which can't be had here: the JDK's own HTTP server answering
 * the app's form posts (app_settings, user_login, user_register) with JSON, on this machine.
 * Start: java -cp target/classes backend.BackendServer [port] [settings file]
 */
public class BackendServer {

    // the last code sent to each email; the users by email: {id, name}
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> users = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/settings.properties");
    }

    public static HttpServer start(int port, String settingsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            byte[] answer = answer(form, settingsFile).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String> form, String settingsFile) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = new FileReader(settingsFile)) {
            settings.load(reader);
        }
        if (!settings.getProperty("package", "").equals(form.get("package"))) {
            return json("code", "-1", "msg", "This app is not served here");
        }
        String email = form.getOrDefault("email", "");
        switch (form.getOrDefault("method", "")) {
            case "app_settings":
                String message = settings.getProperty("message", "");
                if (!message.isEmpty()) {
                    return json("code", "-2", "msg", message);
                }
                return json("code", "1", "latest_version_code", settings.getProperty("latest_version_code"),
                        "force_update", settings.getProperty("force_update", ""),
                        "update_url", settings.getProperty("update_url", ""), "ad_network", settings.getProperty("ad_network", ""));
            case "user_login":
                String code = form.getOrDefault("password", "");
                if (code.isEmpty()) {
                    code = String.format("%06d", random.nextInt(1000000));
                    codes.put(email, code);
                    System.out.println("SMS to " + email + ": your code is " + code);
                    return json("code", "2", "msg", "A code was sent to " + email);
                }
                if (!code.equals(codes.get(email))) {
                    return json("code", "0", "msg", "Wrong code");
                }
                codes.remove(email);
                String[] user = user(email, email.split("@")[0]);
                return json("code", "1", "msg", "Welcome " + user[1], "user_id", user[0], "name", user[1]);
            case "user_register":
                if (!email.contains("@")) {
                    return json("code", "0", "msg", "Invalid email format");
                }
                user = user(email, form.getOrDefault("name", ""));
                return json("code", "1", "msg", "Welcome " + user[1], "user_id", user[0], "name", user[1], "email", email);
            default:
                return json("code", "0", "msg", "Unknown method");
        }
    }

    private static String[] user(String email, String name) {
        return users.computeIfAbsent(email, key -> new String[]{String.valueOf(users.size() + 1), name});
    }

    private static String json(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "\"" : ",\"").append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
