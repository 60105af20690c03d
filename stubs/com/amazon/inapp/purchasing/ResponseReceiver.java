/* Stand-in for Amazon In-App Purchasing v1's NOTIFY receiver (see PurchasingManager). */
package com.amazon.inapp.purchasing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PurchasingManager.deliver(intent.getStringExtra(PurchasingManager.REQUEST_ID));
    }
}
