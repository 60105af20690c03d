// Stand-in for the billing SDK's network kinds: the connected network as Android reports it.
package cn.telvebex.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public enum NetworkType {
		NONE, WIFI, CMNET, CMWAP
	}

	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = context == null ? null
				: ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI;
		}
		return "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? NetworkType.CMWAP : NetworkType.CMNET;
	}
}
