/* Stand-in for the billing SDK's asynchronous HTTP request (outside code): sends it on a worker. */
package cn.telvebex.sdk.network;

import cn.telvebex.sdk.core.RequestBody;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest extends Thread {

    private final String url;
    private String method = "GET";
    private RequestBody body;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int responseCode = -1;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The server's status code once the request has ended, -1 before or on failure. */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getContent());
                }
            }
            int code = conn.getResponseCode();
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                while (in != null && in.read() >= 0) {
                    // the answer is not used
                }
            }
            responseCode = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
