/*
 * Stand-in for the remote servers the project talks to (the SDK's profile, news and ad servers,
 * the payment and billing hosts). It serves on 127.0.0.1 only; each part registers the handler
 * of the protocol it speaks under its own path. The settings point every URL at it: the
 * descriptor's URLs name it directly, and the hosts the code names are reached through it as an
 * HTTP proxy (http.proxyHost/http.proxyPort, set by start()).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class StandInServer {
    /** The port the settings name; -Dstandin.port overrides it. */
    public static final int PORT = Integer.getInteger("standin.port", 18080);

    /**
     * The server is kept among the JVM's properties, not in a field: Robolectric loads this class
     * once per sandbox, and every sandbox of a run shares the one server and its port.
     */
    private static final String KEY = "standin.server";

    private StandInServer() {
    }

    private static HttpServer server() {
        return (HttpServer) System.getProperties().get(KEY);
    }

    /** Starts the server once, and routes plain HTTP through it. */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (server() == null) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.start();
                System.getProperties().put(KEY, server);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(PORT));
            System.setProperty("http.nonProxyHosts", "");
        }
    }

    /** Serves every request whose path starts with the given one by the handler. */
    public static void handle(String path, HttpHandler handler) throws IOException {
        synchronized (System.getProperties()) {
            start();
            try {
                server().removeContext(path);
            } catch (IllegalArgumentException none) {
                // not registered yet
            }
            server().createContext(path, handler);
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            if (server() != null) {
                server().stop(0);
                System.getProperties().remove(KEY);
            }
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
