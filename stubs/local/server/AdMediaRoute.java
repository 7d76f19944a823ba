// Stand-in for the ad media hosts that the card config's image and video URLs name: a route on
// LocalServer serving the files of one folder (GET /ad-media/<name>), 404 for a missing file.
package local.server;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public final class AdMediaRoute {
    /** Serves the files of dir and returns the base URL of the route, e.g. http://127.0.0.1:4711/ad-media */
    public static String serve(File dir) {
        return LocalServer.route("/ad-media/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath().substring("/ad-media/".length()));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }) + "/ad-media";
    }
}
