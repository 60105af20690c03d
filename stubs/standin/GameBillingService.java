/*
 * Stand-in for the billing SDK's hosts (cn.telvebex.gamebilling.api.GameInterface): it keeps each
 * device-log line posted to /charging/log/, answers the order-relation check of /gamecms/wap/item1/
 * for the asked package with "not ordered" (no order is ever made here), and answers the
 * statistics ping of /gamecms/wap/game/ with OK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class GameBillingService implements HttpHandler {

    public final List<String> deviceLog = new ArrayList<>();

    public static GameBillingService start() throws IOException {
        GameBillingService service = new GameBillingService();
        StandInServer.handle("/charging/log/", service);
        StandInServer.handle("/gamecms/wap/", service);
        return service;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String answer = "OK";
        if (path.startsWith("/charging/log/")) {
            deviceLog.add(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        } else if (path.startsWith("/gamecms/wap/item1/")) {
            String packageId = query == null ? "" : query.substring(query.indexOf("packageId=") + 10);
            answer = "cmcc_emag_" + packageId + "_false";
        }
        StandInServer.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }
}
