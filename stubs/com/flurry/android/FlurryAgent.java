// Stand-in for the Flurry 3.x analytics and ads SDK (not served by any package registry): keeps
// the session state that the SDK's callers set, and has no ads to show.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
	private static String apiKey;
	private static String userId;
	private static IListener adListener;
	private static final Map<String, String> userCookies = new HashMap<String, String>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
	}

	public static void onEndSession(Context context) {
		apiKey = null;
	}

	public static void setAdListener(IListener listener) {
		adListener = listener;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void initializeAds(Context context) {
	}

	public static void setUserCookies(Map<String, String> cookies) {
		userCookies.clear();
		userCookies.putAll(cookies);
	}

	/** No ad is available here: nothing is shown and the listener hears nothing. */
	public static boolean getAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size, long timeout) {
		if (apiKey == null) {
			throw new IllegalStateException("no session");
		}
		return false;
	}
}
