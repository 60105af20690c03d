package com.jalrorel.sdk;

/**
 * HCLib's base: the values HCLib shares with Strings and YourCraftProfile.
 */
class HCLibBase {
	/** Retries of a server request; Strings sets it from the settings. */
	static final XInt retryLimit = new XInt(3);

	/** This installation's id, sent with every profile request: the session seed kept since the first launch. */
	static final XInt uid = new XInt(0);

	/** Prefix of a per-locale key. */
	static byte[] reservedBytesS = new byte[]{};

	/** The build's text and tag, sent with the online activation. */
	static Object buildText = "";

	static Object buildTag = "";

	HCLibBase() {
	}

	/** Called by Strings each time a localization is loaded. */
	static void onLocalizationActivated() {
		uid.set(HCLib.sessionSeed.get());
		buildText = HCLib.getAppVersion();
		buildTag = HCLib.getPlatformChar();
	}
}
