package net.renrira.pay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs an order with the merchant's security code and sends it to the payment gateway. */
public class DemoUtils {
    /** MD5 (hex) over the parameters sorted by name, "k=v" joined by '&', then the security code. */
    public static String buildMysign(Map<String, String> params) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((join(params, false) + DemoConfig.merchant_security_code).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gateway's address (the setting pay.request.url, else DemoConfig's) with the parameters as query. */
    public static String getPayUrl(Map<String, String> params) {
        return System.getProperty("pay.request.url", DemoConfig.pay_request_url) + join(params, true);
    }

    /** The gateway's JSON reply, "" when it can't be reached. */
    public static String payRequest(Map<String, String> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(getPayUrl(params)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!encode && ("sign".equals(e.getKey()) || e.getValue() == null || e.getValue().length() == 0)) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=');
            try {
                sb.append(encode ? URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8") : e.getValue());
            } catch (UnsupportedEncodingException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        return sb.toString();
    }
}
