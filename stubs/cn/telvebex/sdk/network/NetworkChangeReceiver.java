/*
 * Stand-in for the billing SDK's connectivity receiver (outside code): once enabled, a change to
 * the operator's WAP network retries the order-relation check.
 */
package cn.telvebex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telvebex.gamebilling.api.GameInterface;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GameInterface billing = GameInterface.getInstance();
        if (enabled && billing != null && billing.isUseProxy()) {
            billing.getRO();
        }
    }
}
