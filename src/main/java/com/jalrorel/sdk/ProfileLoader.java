package com.jalrorel.sdk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Requests and downloads in the background with a wait screen (WaitScreenListener); the reply
 * body, or null on a failure, goes to the listener. One request is the current session:
 * clearing or releasing it drops the reply of the request still running.
 */
final class ProfileLoader {
	private static Thread session = null;

	private ProfileLoader() {
	}

	static boolean startRequest(int action, String url, String params) {
		return startRequestWithListener(action, url, params, null);
	}

	static boolean startRequestWithListener(int action, String url, String params, OnResultListener listener) {
		if (url == null) {
			return false;
		}
		Thread thread = new Thread(new ProfileRequestTask(action, url, params, listener));
		synchronized (ProfileLoader.class) {
			session = thread;
		}
		thread.start();
		return true;
	}

	/** action 0 runs quietly, any other shows the wait screen; params, when given, are POSTed. */
	static void processRequest(int action, String url, String params, OnResultListener listener) {
		WaitScreenListener progress = new WaitScreenListener();
		if (action != 0) {
			progress.onResult(new Integer(-2));
		}
		byte[] reply = null;
		try {
			reply = Utils.httpRequest(url, params == null ? "GET" : "POST", Utils.string2UtfBytes(params, false));
			progress.onResult(new Integer(-1));
		} catch (Exception e) {
			progress.onResult(new Integer(-4));
		}
		synchronized (ProfileLoader.class) {
			if (session != Thread.currentThread()) {
				return;
			}
			session = null;
		}
		if (listener != null) {
			listener.onResult(reply);
		}
	}

	static InputStream openStream(String url) {
		try {
			return new ByteArrayInputStream(Utils.httpRequest(url, "GET", null));
		} catch (Exception e) {
			return null;
		}
	}

	static synchronized void clearSession() {
		session = null;
	}

	static void releaseSession() {
		clearSession();
	}
}
