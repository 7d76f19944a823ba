// Stand-in for the ADEasy ad config server (routes under /ADEasy/ on LocalServer): InitServlet answers
// an app's init request with the address of its config file, the file route serves that config
// AES-encrypted with the ADEasy config key (as ConfigFetcher expects), and EventAdServlet stores the
// ad events it receives. Configs are published per package name by a run or a test.
package local.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvinor.adeasy.utils.KeyManager;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdEasyRoute {

    private static final Map<String, String> configs = new ConcurrentHashMap<>();
    private static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    private static final Gson gson = new Gson();

    /** Serves the routes and returns the base address the app's adEasyServer setting takes. */
    public static String start() {
        return LocalServer.route("/ADEasy/", AdEasyRoute::handle) + "/ADEasy/";
    }

    /** Publishes the config (OLConfig JSON) of an app; null withdraws it. */
    public static void publishConfig(String packageName, String configJson) {
        if (configJson == null) configs.remove(packageName); else configs.put(packageName, configJson);
    }

    /** The ad events received so far, each {adType, adPlatform, event}. */
    public static List<JsonObject> events() {
        return events;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/ADEasy/InitServlet")) {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                String pkg = request.getAsJsonObject("data").get("packageName").getAsString();
                JsonObject answer = result(hasToken(request) && configs.containsKey(pkg));
                if (answer.get("resultCode").getAsInt() == 1) {
                    JsonObject info = new JsonObject();
                    info.addProperty("url", LocalServer.address() + "/ADEasy/file/" + pkg);
                    JsonArray list = new JsonArray();
                    list.add(info);
                    answer.add("infoList", list);
                }
                send(exchange, 200, answer.toString());
            } else if (path.equals("/ADEasy/EventAdServlet")) {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                boolean ok = hasToken(request) && request.has("infoList");
                if (ok) {
                    for (JsonElement info : request.getAsJsonArray("infoList")) {
                        events.add(info.getAsJsonObject());
                    }
                }
                send(exchange, 200, result(ok).toString());
            } else if (path.startsWith("/ADEasy/file/")) {
                String config = configs.get(path.substring("/ADEasy/file/".length()));
                if (config == null) {
                    send(exchange, 404, "");
                } else {
                    send(exchange, 200, encrypt(config));
                }
            } else {
                send(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, result(false).toString());
        }
    }

    private static boolean hasToken(JsonObject request) {
        return request.has("token") && !request.get("token").getAsString().isEmpty();
    }

    private static JsonObject result(boolean ok) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", ok ? 1 : 0);
        return answer;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(new KeyManager(1).getKey().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("1234567890123456".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
