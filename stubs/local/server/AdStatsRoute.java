// Stand-in for the list-ad stats host (NativeAdManager.statsUrl, by default https://ads-stats.example/stats):
// a route on LocalServer that keeps each posted JSON report and answers 200; other methods get 405.
package local.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdStatsRoute {
    /** The posted reports, oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    /** Starts the route and returns the URL to post to, e.g. http://127.0.0.1:4711/ads-stats/stats */
    public static String url() {
        return LocalServer.route("/ads-stats/", exchange -> {
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post) {
                try (InputStream in = exchange.getRequestBody()) {
                    received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            exchange.sendResponseHeaders(post ? 200 : 405, -1);
            exchange.close();
        }) + "/ads-stats/stats";
    }
}
