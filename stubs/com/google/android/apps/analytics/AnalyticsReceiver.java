// Stand-in for Google Analytics for Android v1: the install-referrer receiver, which keeps the
// referrer that the store's broadcast carries for the tracker's hits.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
	static String referrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		String value = intent.getStringExtra("referrer");
		if (value != null) {
			referrer = value;
		}
	}
}
