package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

import javax.microedition.lcdui.GraphicsOGL;

/**
 * Hands the application's start and stop to the SDK's GL drawing (registered by
 * PlatformBridge.enableGL).
 */
final class StatusListener implements AppCtrl.ApplicationStatusListener {
	@Override
	public final void onStart() {
		GraphicsOGL.onStart();
	}

	@Override
	public final void onStop() {
		GraphicsOGL.onStop();
	}
}
