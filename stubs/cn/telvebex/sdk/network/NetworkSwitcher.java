// Stand-in for the billing SDK's APN switcher: switching the access point needs system rights,
// so it changes nothing and only logs.
package cn.telvebex.sdk.network;

import android.content.Context;

import cn.telvebex.sdk.core.SdkUtil;

public class NetworkSwitcher {
	public static void switchToWap(Context context) {
		SdkUtil.log("Network", "no switch to the WAP access point");
	}

	public static void restoreNetwork(Context context) {
		SdkUtil.log("Network", "network left as it is");
	}
}
