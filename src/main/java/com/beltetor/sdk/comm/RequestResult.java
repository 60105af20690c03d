package com.beltetor.sdk.comm;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The answer of a service: status code, JSON body and headers.
 */
public final class RequestResult {
	/**
	 * The services' address; the stand-in server answers it on this machine.
	 */
	static final String SERVICE_URL = "http://sdk.example/comm/";

	private final int _ResponseCode;
	private final JSONObject _ResponseJson;
	private final Map<String, List<String>> _Headers;

	public RequestResult(int responseCode, JSONObject responseJson, Map<String, List<String>> headers) {
		_ResponseCode = responseCode;
		_ResponseJson = responseJson;
		_Headers = headers;
	}

	public int getResponseCode() {
		return _ResponseCode;
	}

	public JSONObject getResponseJson() {
		return _ResponseJson;
	}

	public Map<String, List<String>> getHeaders() {
		return _Headers;
	}

	/**
	 * POSTs the JSON body to the service at the path, with the authorization token if one is
	 * given, and returns its answer.
	 */
	static RequestResult post(String path, String authToken, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVICE_URL + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		if (authToken != null)
			conn.setRequestProperty("Authorization", authToken);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		int code = conn.getResponseCode();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;)
				data.write(buf, 0, n);
		}
		String text = data.toString("UTF-8").trim();
		return new RequestResult(code, new JSONObject(text.isEmpty() ? "{}" : text), conn.getHeaderFields());
	}
}
