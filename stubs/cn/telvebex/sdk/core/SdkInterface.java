/*
 * Stand-in for the billing SDK's base class (outside code of an operator billing service): keeps
 * the application context, the main-thread handler and the connectivity receiver, and tells the
 * current network from Android's ConnectivityManager.
 */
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
        setAppContext(activity.getApplicationContext());
    }

    public void initialize(Activity activity) {
        setAppContext(activity.getApplicationContext());
    }

    public static Context getContext() {
        return context;
    }

    protected void setAppContext(Context appContext) {
        this.appContext = appContext;
        context = appContext;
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

    public boolean isUseProxy() {
        return getCurrentNetwork() == NetworkUtil.NetworkType.CMWAP;
    }

    public boolean isUseWiFi() {
        return getCurrentNetwork() == NetworkUtil.NetworkType.WIFI;
    }
}
