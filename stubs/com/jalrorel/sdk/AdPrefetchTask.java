package com.jalrorel.sdk;

/**
 * Stand-in for the advertiser SDK's start-up call, run on the UI thread when SPPAYEADVERID is
 * set. That SDK is not part of this build: the task reports nothing.
 */
final class AdPrefetchTask implements Runnable {
	AdPrefetchTask(String id) {
	}

	@Override
	public final void run() {
	}
}
