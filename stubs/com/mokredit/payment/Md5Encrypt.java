// Stand-in for the payment service's signing class: a real MD5 signature over the parameters.
package com.mokredit.payment;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5Encrypt {
	/** MD5 (lower-case hex) of the non-empty parameters sorted by name as "k=v&k=v", followed by the key. */
	public static String sign(Map<String, ?> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
			if (e.getValue() != null && !"".equals(e.getValue()) && !"sign".equals(e.getKey())) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((sb + key).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
