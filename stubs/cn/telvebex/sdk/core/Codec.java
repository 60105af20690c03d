/*
 * Stand-in for the billing SDK's codec (outside code). The SDK masks its stored flags and config
 * files with it; no decoder is written for that masking, so every method passes the text through
 * as UTF-8: what the SDK writes it reads back. escape() is plain URL encoding.
 */
package cn.telvebex.sdk.core;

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

    public static String escape(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }
}
