/*
 * Stand-in for the billing SDK's APN switcher (outside code). Switching the device's access point
 * needs system rights; this stand-in switches nothing and only logs the request.
 */
package cn.telvebex.sdk.network;

import android.content.Context;
import android.util.Log;

public class NetworkSwitcher {

    public static void switchToWap(Context context) {
        Log.d("NetworkSwitcher", "switch to WAP requested");
    }

    public static void restoreNetwork(Context context) {
        Log.d("NetworkSwitcher", "restore network requested");
    }
}
