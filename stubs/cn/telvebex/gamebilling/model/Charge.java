// Stand-in for the billing SDK's charge settings (Charge.xml): the channel and content ids, and
// its plain HTTP calls.
package cn.telvebex.gamebilling.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.telvebex.sdk.xml.XmlRegistry;

public class Charge extends XmlRegistry.Node {
	public interface Callback {
		void onFail(String errorMsg);

		void onSuccess(String response);
	}

	private String channelId, sdkChannelId, contentId, imsi;

	public static Class<Charge> getXmlMapping() {
		return Charge.class;
	}

	@Override
	protected void set(String name, String text) {
		if (name.equals("channelId")) {
			channelId = text;
		} else if (name.equals("sdkChannelId")) {
			sdkChannelId = text;
		} else if (name.equals("contentId")) {
			contentId = text;
		} else if (name.equals("imsi")) {
			imsi = text;
		}
	}

	public String getChannelId() {
		return channelId;
	}

	public String getSdkChannelId() {
		return sdkChannelId;
	}

	public String getContentId() {
		return contentId;
	}

	public String getImsi() {
		return imsi;
	}

	/** Keys of results, charge codes and stored flags are kept apart per channel. */
	public String resolveKey(String keyword) {
		return (channelId == null ? "" : channelId) + keyword;
	}

	/** Asks the order-relation service whether the player has ordered the package. */
	public static void fetchOrderRelation(String url, String packageId, Callback callback) {
		try {
			sendRequest(url + "?packageId=" + URLEncoder.encode(packageId, "UTF-8"), callback);
		} catch (Exception e) {
			callback.onFail(e.toString());
		}
	}

	/** A GET on a thread of its own; the body of a 200 answer goes to onSuccess. */
	public static void sendRequest(final String url, final Callback callback) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != 200) {
						callback.onFail("HTTP " + conn.getResponseCode());
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					in.close();
					callback.onSuccess(out.toString("UTF-8"));
				} catch (Exception e) {
					callback.onFail(e.toString());
				}
			}
		}.start();
	}
}
