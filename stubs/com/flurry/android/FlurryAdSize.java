// Stand-in for the Flurry 3.x ads SDK: the ad sizes that the SDK's callers name.
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
