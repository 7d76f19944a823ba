// Stand-in for the outside servers the app talks to (data acquisition, real-name verification, holiday data,
// alerts, ad config, ad images): one JDK HttpServer on 127.0.0.1, a route per service. Each service adds its
// route with route(); the code reaches it through its own address setting, pointed at address().
package local.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

public final class LocalServer {
    private static HttpServer server;

    /** Starts the server once, on a free port, and returns its address, e.g. http://127.0.0.1:4711 */
    public static synchronized String address() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves path with handler (replacing an earlier handler of that path) and returns the server address. */
    public static synchronized String route(String path, HttpHandler handler) {
        String address = address();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
            // no handler yet
        }
        server.createContext(path, handler);
        return address;
    }
}
