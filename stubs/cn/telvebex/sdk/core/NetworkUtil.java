/* Stand-in for the billing SDK's network type lookup (outside code): reads ConnectivityManager. */
package cn.telvebex.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public enum NetworkType { NONE, WIFI, CMWAP, CMNET }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = context == null ? null : ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        return "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? NetworkType.CMWAP : NetworkType.CMNET;
    }
}
