// Stand-in for the billing SDK's asynchronous HTTP request: sent on a thread of its own, the
// answer is not read.
package cn.telvebex.sdk.network;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import cn.telvebex.sdk.core.RequestBody;
import cn.telvebex.sdk.core.SdkUtil;

public class HttpRequest {
	private final String url;
	private String method = "GET";
	private RequestBody body;
	private final Map<String, String> headers = new HashMap<String, String>();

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

	public void start() {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					if (body != null) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(body.getContent());
						out.close();
					}
					SdkUtil.log("HttpRequest", url + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					SdkUtil.log("HttpRequest", url + " " + e);
				}
			}
		}.start();
	}
}
