// Stand-in for the billing SDK's connectivity receiver: it logs the changes while enabled.
package cn.telvebex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telvebex.sdk.core.NetworkUtil;
import cn.telvebex.sdk.core.SdkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (enabled) {
			SdkUtil.log("Network", "now " + NetworkUtil.getNetworkType(context));
		}
	}
}
