// Stand-in for the data-acquisition servers: login (hands out a fid for a correctly signed request),
// geo, result-code ping, event and user upload (checks each row's sign, keeps what it receives).
package local.server;

import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class DataAcquRoutes {
    public static final List<JSONObject> logins = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> users = new CopyOnWriteArrayList<>();
    public static final List<String> resultCodes = new CopyOnWriteArrayList<>();
    /** When not 0, uploads are answered with this status, as a server that is down. */
    public static volatile int outageStatus;

    /** Serves the routes and returns the server address. */
    public static String install() {
        LocalServer.route("/sapi/v1/user/login", wrap(DataAcquRoutes::login));
        LocalServer.route("/getgeo", wrap(e -> answer(e, 200, geo(Locale.getDefault().getCountry()))));
        LocalServer.route("/log", wrap(e -> {
            resultCodes.add(e.getRequestURI().getRawQuery());
            answer(e, 200, new byte[0]);
        }));
        LocalServer.route("/sapi/v1/events", wrap(e -> upload(e, events)));
        return LocalServer.route("/sapi/v1/users", wrap(e -> upload(e, users)));
    }

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** A request the route cannot read is answered 400. */
    static HttpHandler wrap(Handler handler) {
        return e -> {
            try {
                handler.handle(e);
            } catch (Exception ex) {
                answer(e, 400, new byte[0]);
            }
        };
    }

    private static void login(HttpExchange e) throws Exception {
        String body = new String(read(e.getRequestBody()), StandardCharsets.UTF_8);
        String separator = "\u2063";
        String expected = hex("SHA-1", e.getRequestHeaders().getFirst("x-app-version") + separator
                + e.getRequestHeaders().getFirst("x-nonce") + separator + e.getRequestHeaders().getFirst("x-timestamp")
                + separator + hex("MD5", body));
        if (!expected.equals(e.getRequestHeaders().getFirst("x-sign"))) {
            answer(e, 200, "{\"code\":\"401\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject request = new JSONObject(body);
        logins.add(request);
        String fid = request.optString("fid");
        if (fid.isEmpty()) fid = hex("MD5", request.optString("appid") + "#" + request.optString("did") + "#" + request.optString("bid"));
        answer(e, 200, new JSONObject().put("code", "200").put("data", new JSONObject().put("fid", fid))
                .toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(HttpExchange e, List<JSONObject> store) throws Exception {
        if (outageStatus != 0) {
            answer(e, outageStatus, new byte[0]);
            return;
        }
        String body = new String(read(e.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (!body.startsWith("[") && !body.startsWith("{")) {
            body = new String(read(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(body)))), StandardCharsets.UTF_8);
        }
        JSONArray rows = body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String sign = hex("MD5", row.optString("__app_id") + "#" + row.optLong("__sdk_send_time") + "#" + row.optString("__none_id"));
            if (!sign.equals(row.optString("__sign"))) {
                answer(e, 400, new byte[0]);
                return;
            }
        }
        for (int i = 0; i < rows.length(); i++) store.add(rows.getJSONObject(i));
        answer(e, 200, "{\"code\":200}".getBytes(StandardCharsets.UTF_8));
    }

    /** The geo answer: protobuf message Response { string cty = 1; }. */
    private static byte[] geo(String country) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, country);
        out.flush();
        return bytes.toByteArray();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    static void answer(HttpExchange e, int status, byte[] body) throws IOException {
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
