// Stand-in for the operator billing SDK's base class: it keeps the game's activity and
// application context and the main-thread Handler, and tells the network in use.
package cn.telvebex.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.telvebex.sdk.network.NetworkChangeReceiver;

public class SdkInterface {
	private static Context context;
	private static Handler mainHandler;
	protected Context appContext;
	protected NetworkChangeReceiver networkReceiver;

	public SdkInterface(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	public void initialize(Activity activity) {
		context = activity;
		appContext = activity.getApplicationContext();
	}

	/** The game's activity, null once released. */
	public static Context getContext() {
		return context;
	}

	public void setAppContext(Context c) {
		appContext = c;
		context = c;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	public NetworkChangeReceiver getNetworkReceiver() {
		return networkReceiver;
	}

	public boolean checkNetwork() {
		return SdkUtil.isNetworkAvailable(appContext);
	}

	public static NetworkUtil.NetworkType getCurrentNetwork() {
		return NetworkUtil.getNetworkType(context);
	}

	/** On CMWAP requests go through the operator's WAP proxy. */
	public boolean isUseProxy() {
		return getCurrentNetwork() == NetworkUtil.NetworkType.CMWAP;
	}

	public boolean isUseWiFi() {
		return getCurrentNetwork() == NetworkUtil.NetworkType.WIFI;
	}
}
