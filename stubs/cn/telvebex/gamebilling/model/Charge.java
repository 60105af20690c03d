/*
 * Stand-in for the billing SDK's Charge.xml model (outside code): the channel and content ids,
 * and the order-relation and statistics requests, sent on a worker thread.
 */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Charge extends XmlNode {

    public interface Callback {
        void onFail(String errorMsg);

        void onSuccess(String response);
    }

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("Charge", Charge.class);
    }

    public String getChannelId() {
        return get("channelId");
    }

    public String getSdkChannelId() {
        return get("sdkChannelId");
    }

    public String getContentId() {
        return get("contentId");
    }

    public String getImsi() {
        return get("imsi");
    }

    /** The key under which a result of this channel is kept. */
    public String resolveKey(String keyword) {
        return (getChannelId() == null ? "" : getChannelId()) + keyword;
    }

    public static void fetchOrderRelation(String url, String packageId, Callback callback) {
        sendRequest(url + "?packageId=" + URLEncoder.encode(packageId, StandardCharsets.UTF_8), callback);
    }

    public static void sendRequest(final String url, final Callback callback) {
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() != 200) {
                        callback.onFail("HTTP " + conn.getResponseCode());
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    callback.onSuccess(out.toString("UTF-8"));
                } catch (Exception e) {
                    callback.onFail(String.valueOf(e));
                }
            }
        }.start();
    }
}
