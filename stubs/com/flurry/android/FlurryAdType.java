// Stand-in for the Flurry 3.x ads SDK: the kinds of ad it reports to IListener.shouldDisplayAd.
package com.flurry.android;

public enum FlurryAdType {
	WEB_BANNER, WEB_TAKEOVER, VIDEO_TAKEOVER
}
