// Stand-in for the Flurry 3.x ads SDK: the ad listener interface that FlurryProvider implements.
package com.flurry.android;

import java.util.Map;

public interface IListener {
	void onAdClosed(String adSpace);

	void onApplicationExit(String adSpace);

	void onRenderFailed(String adSpace);

	void onReward(String adSpace, Map<String, String> rewardData);

	boolean shouldDisplayAd(String adSpace, FlurryAdType adType);
}
