/*
 * Simulates a purchase. For a supported product it records the index and starts a thread that
 * opens a window with Utils.openWindow, queues action 0 for that product with no amount or result
 * code, and then closes the window. pendingProductId is -1 when no simulated purchase is pending.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.WindowController;

final class FakePurchaser
extends MonetizationProvider.BasePurchaser
implements Runnable {
    private int pendingProductId = -1;

    @Override
    public final void setup() {
        this.parseProducts("FAKPRDCTS");
    }

    @Override
    public final synchronized boolean purchase(int productIndex, YourCraftProfile profileStore) {
        boolean started2;
        if (this.isProductSupported(productIndex)) {
            // Waits until the previous simulated purchase is finished, because the worker thread
            // reads the single pendingProductId field.
            while (this.pendingProductId != -1) {
                Utils.sleep(5);
            }
            this.pendingProductId = productIndex;
            new Thread(this).start();
            started2 = true;
        } else {
            started2 = false;
        }
        return started2;
    }

    @Override
    public final void restore() {
    }

    @Override
    public final String getName() {
        return "Fake";
    }

    @Override
    public final synchronized void run() {
        WindowController wc = null;
        try {
            wc = Utils.openWindow();
            MonetizationManager.queueOperation(0, this.pendingProductId, -1, -1, 5, -1);
        }
        finally {
            Utils.closeWindow(wc);
            this.pendingProductId = -1;
        }
    }
}
