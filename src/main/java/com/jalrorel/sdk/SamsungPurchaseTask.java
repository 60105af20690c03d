/*
 * Sends one Samsung Apps purchase request on the UI thread. The calling thread polls every 10 ms
 * until run reports the request as accepted or refused.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

final class SamsungPurchaseTask
implements Runnable {
    private int state = 0;
    private String productId = null;

    SamsungPurchaseTask(SamsungPurchaser purchaser) {
    }

    public final boolean requestPurchase(String itemName) {
        boolean started2 = false;
        if (itemName != null) {
            this.productId = itemName;
            this.state = 0;
            AppCtrl.context.runOnUiThread(this);
            // wait for the UI thread: 1 = request sent, 2 = request refused
            while (this.state == 0) {
                Utils.sleep(10);
            }
            started2 = this.state == 1;
        }
        return started2;
    }

    @Override
    public final void run() {
        // Each request takes the next id from the counter shared through SamsungPurchaser.
        boolean ok = SamsungPurchaser.plasma.requestPurchaseItem(SamsungPurchaser.requestCounter++, this.productId);
        this.state = ok ? 1 : 2;
    }
}
