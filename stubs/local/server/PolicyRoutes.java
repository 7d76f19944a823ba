// Stand-in routes on LocalServer for the policy area's servers:
// - /realname: real-name verification (a sign-in-like service, so a plain stand-in). It takes a POST of
//   {"name","idCard","package"}, checks the name and the ID card (form, birth date, GB 11643 check digit) and
//   answers {"code":0,"authMode":4} (passed) or {"code":1} (mismatch); while set busy by a test it answers
//   {"code":500[,"autoPassOnServerError":n]}. A request that is not such JSON gets 400.
// - /holiday/<yyyy>/<MM>.json: the month's holidays as {"MM-dd":1,...}: New Year, Labour Day and National Day,
//   plus the dates a run or test adds.
// - /ping: the reachability hosts (chinaPingUrl, globalPingUrl): an empty 200 answer, with the server's Date.
package local.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PolicyRoutes {
    private static final String[] FIXED_HOLIDAYS = {"01-01", "05-01", "10-01", "10-02", "10-03"};
    private static final Set<String> holidays = ConcurrentHashMap.newKeySet();
    private static final Pattern HOLIDAY_PATH = Pattern.compile("^/holiday/(\\d{4})/(\\d{2})\\.json$");
    private static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{5}(19|20)\\d{2}\\d{4}\\d{3}[0-9Xx]$");
    private static volatile Integer busy;

    /** Serves the routes and returns the server address. */
    public static String start() {
        LocalServer.route("/ping", exchange -> answer(exchange, 200, ""));
        LocalServer.route("/realname", PolicyRoutes::realName);
        return LocalServer.route("/holiday/", PolicyRoutes::holiday);
    }

    /** Adds a holiday, as yyyy-MM-dd. */
    public static void addHoliday(String date) {
        holidays.add(date);
    }

    /** While not null, /realname answers as a busy server; a negative value leaves autoPassOnServerError out. */
    public static void setBusy(Integer autoPassOnServerError) {
        busy = autoPassOnServerError;
    }

    private static void realName(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            request = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || request == null
                || !request.has("name") || !request.has("idCard")) {
            answer(exchange, 400, "{}");
            return;
        }
        Integer autoPass = busy;
        if (autoPass != null) {
            answer(exchange, 200, autoPass < 0 ? "{\"code\":500}"
                    : "{\"code\":500,\"autoPassOnServerError\":" + autoPass + "}");
            return;
        }
        boolean valid = !request.optString("name").trim().isEmpty() && isValidIdCard(request.optString("idCard"));
        answer(exchange, 200, valid ? "{\"code\":0,\"authMode\":4}" : "{\"code\":1}");
    }

    static boolean isValidIdCard(String id) {
        if (!ID_CARD.matcher(id).matches()) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) return false;
        } catch (ParseException e) {
            return false;
        }
        int[] factor = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * factor[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static void holiday(HttpExchange exchange) throws IOException {
        Matcher m = HOLIDAY_PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            answer(exchange, 404, "{}");
            return;
        }
        String month = m.group(2);
        JSONObject days = new JSONObject();
        try {
            for (String day : FIXED_HOLIDAYS) {
                if (day.startsWith(month)) days.put(day, 1);
            }
            for (String date : holidays) {
                if (date.startsWith(m.group(1) + "-" + month + "-")) days.put(date.substring(5), 1);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        answer(exchange, 200, days.toString());
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
