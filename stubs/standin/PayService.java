/*
 * Stand-in for the payment code's servers, on StandInServer (127.0.0.1): the payment gateway
 * that DemoConfig names (net.renrira.pay.pay_request_url points it here), the city lookup by IP
 * (reached through the proxy) and the payment-result server. Each checks the request's MD5
 * signature; the gateway makes the order string for the payment plug-in, which is where
 * paying (or not) happens.
 */
package standin;

import com.mokredit.payment.Md5Encrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.renrira.pay.DemoConfig;

import org.belvaren.PayManager.Util.Pay_Constant;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayService {
    public static final String GATEWAY = "/gateway/do";
    public static final String CITY = "/iplookup/iplookup.php";
    public static final String RESULT = "/BOSS/AlipayServlet";
    /** The result server's port, as its URL names it; -Dstandin.result.port overrides it. */
    public static final int RESULT_PORT = Integer.getInteger("standin.result.port", 8080);
    /** The parameters of the last correctly signed payment result. */
    public static volatile Map<String, String> lastResult;
    private static HttpServer resultServer;

    private PayService() {
    }

    public static void register() throws IOException {
        StandInServer.handle(GATEWAY, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                json(ex, gateway(params(ex.getRequestURI().getRawQuery())));
            }
        });
        StandInServer.handle(CITY, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // No address database here: a caller's address gives no city.
                json(ex, put(put(new JSONObject(), "ret", -1), "ip", ex.getRemoteAddress().getAddress().getHostAddress()));
            }
        });
        HttpHandler result = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
                boolean ok = signed(p, Pay_Constant.My_AlipayKey);
                if (ok) {
                    lastResult = p;
                }
                StandInServer.reply(ex, 200, (ok ? "OK" : "SIGN_ERROR").getBytes(StandardCharsets.UTF_8));
            }
        };
        StandInServer.handle(RESULT, result);
        // The result server's URL names its own port; the hosts file of the demo's runs
        // (-Djdk.net.hosts.file) points its host at this machine.
        if (resultServer == null) {
            try {
                resultServer = HttpServer.create(new InetSocketAddress("127.0.0.1", RESULT_PORT), 0);
                resultServer.createContext(RESULT, result);
                resultServer.start();
            } catch (BindException busy) {
                System.err.println("PayService: port " + RESULT_PORT + " is taken; the result server is not served");
            }
        }
        System.setProperty("net.renrira.pay.pay_request_url",
                "http://127.0.0.1:" + StandInServer.PORT + GATEWAY + "?");
    }

    static JSONObject gateway(Map<String, String> p) {
        if (!signed(p, DemoConfig.merchant_security_code)) {
            return put(put(new JSONObject(), "code", "SIGN_ERROR"), "msg", "签名错误");
        }
        String order = "partner=\"" + p.get("mer_code") + "\"&out_trade_no=\"" + p.get("mer_trade_code")
                + "\"&subject=\"" + p.get("product_name") + "\"&total_fee=\"" + p.get("rec_amount")
                + "\"&notify_url=\"" + p.get("notify_url") + "\"";
        return put(put(new JSONObject(), "code", "0"), "paydata", order);
    }

    static boolean signed(Map<String, String> p, String key) {
        Map<String, String> rest = new HashMap<String, String>(p);
        String sign = rest.remove("sign");
        return sign != null && sign.equals(Md5Encrypt.sign(rest, key));
    }

    static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<String, String>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StandInServer.reply(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
