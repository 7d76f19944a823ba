// Stand-in for the alert service: hands out and renews access tokens, and keeps each alarm posted with
// a valid token.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AlertRoutes {
    /** Token lifetime, ms. */
    public static long tokenLifetime = 3600_000L;
    /** Token -> expiry (epoch ms). */
    public static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    public static final List<String> tokenRequests = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> alarms = new CopyOnWriteArrayList<>();

    /** Serves the routes and returns the server address. */
    public static String install() {
        LocalServer.route("/token", DataAcquRoutes.wrap(e -> {
            JSONObject request = body(e);
            tokenRequests.add("token");
            if (!"client_credentials".equals(request.optString("grant_type"))
                    || request.optString("app_id").isEmpty() || request.optString("app_secret").isEmpty()) {
                DataAcquRoutes.answer(e, 401, new byte[0]);
                return;
            }
            issue(e);
        }));
        LocalServer.route("/renew-token", DataAcquRoutes.wrap(e -> {
            JSONObject request = body(e);
            tokenRequests.add("renew-token");
            if (tokens.remove(request.optString("access_token")) == null) {
                DataAcquRoutes.answer(e, 401, new byte[0]);
                return;
            }
            issue(e);
        }));
        return LocalServer.route("/alarm", DataAcquRoutes.wrap(e -> {
            JSONObject request = body(e);
            String auth = e.getRequestHeaders().getFirst("Authorization");
            Long expiry = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                DataAcquRoutes.answer(e, 401, new byte[0]);
                return;
            }
            alarms.add(request);
            DataAcquRoutes.answer(e, 200, "{}".getBytes(StandardCharsets.UTF_8));
        }));
    }

    private static void issue(HttpExchange e) throws Exception {
        String token = UUID.randomUUID().toString();
        long expiry = System.currentTimeMillis() + tokenLifetime;
        tokens.put(token, expiry);
        DataAcquRoutes.answer(e, 200, new JSONObject().put("data", new JSONObject()
                .put("access_token", token).put("expired_at", expiry)).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject body(HttpExchange e) throws Exception {
        String text = new String(DataAcquRoutes.read(e.getRequestBody()), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}
