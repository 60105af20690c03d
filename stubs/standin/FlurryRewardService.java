/*
 * Stand-in for the Flurry reward host that FlurryProvider asks (reached through the stand-in
 * server's proxy setting, as that host is named in the code). It keeps the credits that rewarded
 * ads earned for a device, game and ad space (earn(), the ad network's part), hands the oldest
 * undelivered one to /flurry/outgoing/ as int credit id and int amount (-1 and 0 when there is
 * none), and marks it delivered on /flurry/submit/?id=.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryRewardService implements HttpHandler {

    public static final String PATH = "/flurry/";

    /** Each {device, game, ad space, amount, delivered}. */
    private final List<Object[]> credits = new ArrayList<>();

    public static FlurryRewardService start() throws IOException {
        FlurryRewardService service = new FlurryRewardService();
        StandInServer.handle(PATH, service);
        return service;
    }

    public synchronized void earn(String device, String game, String adSpace, int amount) {
        credits.add(new Object[] {device, game, adSpace, amount, false});
    }

    public synchronized boolean delivered(int id) {
        return (Boolean) credits.get(id)[4];
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        if (ex.getRequestURI().getPath().startsWith(PATH + "submit")) {
            credits.get(Integer.parseInt(p.get("id")))[4] = true;
            StandInServer.reply(ex, 200, new byte[0]);
            return;
        }
        int id = -1;
        int amount = 0;
        for (int i = 0; i < credits.size() && id < 0; i++) {
            Object[] c = credits.get(i);
            if (c[0].equals(p.get("deviceid")) && c[1].equals(p.get("gameid")) && c[2].equals(p.get("item")) && !(Boolean) c[4]) {
                id = i;
                amount = (Integer) c[3];
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(id);
        out.writeInt(amount);
        StandInServer.reply(ex, 200, bytes.toByteArray());
    }
}
