package com.jalrorel.sdk;

/**
 * Stand-in for the advertiser SDK's start-up call, run on the UI thread when SPPAYEADVERID is
 * set. That SDK is not part of this build: the task keeps the advertiser id and reports nothing.
 */
final class AdPrefetchTask implements Runnable {
	static String advertiserId = null;

	private final String id;

	AdPrefetchTask(String id) {
		this.id = id;
	}

	@Override
	public final void run() {
		advertiserId = id;
	}
}
