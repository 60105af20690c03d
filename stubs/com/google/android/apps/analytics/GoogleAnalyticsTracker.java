// Stand-in for Google Analytics for Android v1 (not served by any package registry). It keeps the
// session and queues the page views and events tracked; dispatch() hands them on to no service
// (there is none here) and empties the queue.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.Vector;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String accountId;
	private final Vector<String> hits = new Vector<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		startNewSession(accountId, -1, context);
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		track("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		track("event " + category + "/" + action + "/" + label + "/" + value);
	}

	private void track(String hit) {
		if (accountId == null) {
			throw new IllegalStateException("no session");
		}
		hits.add(AnalyticsReceiver.referrer == null ? hit : hit + " referrer=" + AnalyticsReceiver.referrer);
	}

	public boolean dispatch() {
		boolean any = !hits.isEmpty();
		hits.clear();
		return any;
	}

	public void stopSession() {
		accountId = null;
	}
}
