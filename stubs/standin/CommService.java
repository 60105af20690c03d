/*
 * Stand-in for the client SDK's services (com.beltetor.sdk.comm): /comm/authorize gives an
 * application key a new token ({"app_key"} in, {"auth_token"} out; an empty key is refused with
 * 403), and /comm/usage keeps the usage events of a request whose Authorization header holds a
 * token it gave, answering {"accepted": n}, else 401. expireTokens() forgets every token.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CommService implements HttpHandler {

    public final List<JSONObject> events = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();

    public static CommService start() throws IOException {
        CommService service = new CommService();
        StandInServer.handle("/comm/", service);
        return service;
    }

    public synchronized void expireTokens() {
        tokens.clear();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
            if (ex.getRequestURI().getPath().endsWith("/authorize")) {
                String key = request.optString("app_key");
                if (key.isEmpty()) {
                    code = 403;
                    answer.put("error", "unknown application");
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, key);
                    answer.put("auth_token", token);
                }
            } else if (tokens.containsKey(ex.getRequestHeaders().getFirst("Authorization"))) {
                JSONArray list = request.getJSONArray("events");
                for (int i = 0; i < list.length(); i++) {
                    events.add(list.getJSONObject(i));
                }
                answer.put("accepted", list.length());
            } else {
                code = 401;
            }
        } catch (Exception e) {
            code = 400;
        }
        StandInServer.reply(ex, code, answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
