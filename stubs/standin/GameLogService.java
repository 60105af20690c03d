/*
 * Stand-in for the billing SDK's device-log host (log.example, reached through the proxy
 * setting): it keeps each posted log line, in the order they came, and answers 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class GameLogService implements HttpHandler {

    public static final String PATH = "/charging/log/";

    private final List<String> lines = new ArrayList<>();

    public static GameLogService start() throws IOException {
        GameLogService service = new GameLogService();
        StandInServer.handle(PATH, service);
        return service;
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 405, new byte[0]);
            return;
        }
        String line = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
        synchronized (this) {
            lines.add(line);
        }
        StandInServer.reply(ex, 200, new byte[0]);
    }
}
