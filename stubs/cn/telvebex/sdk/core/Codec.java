// Stand-in for the billing SDK's codec of its assets and stored flags. The masking is the SDK's
// own and is not rebuilt: data passes through unmasked as UTF-8 text, so what is written with
// encode reads back with decodeData and toText.
package cn.telvebex.sdk.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Codec {
	public static byte[] decodeToBytes(String data) {
		return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] decodeData(String data) {
		return decodeToBytes(data);
	}

	public static String toText(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static String encode(byte[] data) {
		return toText(data);
	}

	/** URL-encodes a value for the comma-separated device log. */
	public static String escape(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
