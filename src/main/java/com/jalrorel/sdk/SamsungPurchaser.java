/*
 * Sells products through the Samsung Apps Plasma client. setup creates the static client from the
 * configured app id and product list and resets the products if anything fails. purchase hands the
 * request to SamsungPurchaseTask, and the outcome arrives later in onPurchaseItemFinished, which
 * queues it to MonetizationManager.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

final class SamsungPurchaser
extends MonetizationProvider.BasePurchaser
implements PlasmaListener {
    /**
     * Static and shared with SamsungPurchaseTask, which calls it on the UI thread. requestCounter
     * supplies the request ids.
     */
    static Plasma plasma = null;
    static int requestCounter = 0;

    /**
     * Returns -1 for null info, for an item missing from the product list, or when reading the
     * item throws.
     */
    private final int findProductLibId(PurchasedItemInformation info) {
        int productIndex = -1;
        try {
            if (info != null) {
                String prodId = info.getItemId();
                productIndex = this.getProductLIBID(prodId);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return productIndex;
    }

    @Override
    public final void setup() {
        try {
            String id = Strings.getProperty("SAMSAPPSID");
            if (id != null && this.parseProducts("SAPRDCTS") && (plasma = new Plasma(id, AppCtrl.context)) != null) {
                plasma.setPlasmaListener(this);
                plasma.setDeveloperFlag(0);
            }
        }
        catch (Exception e) {
            this.resetProducts();
        }
        if (plasma == null) {
            this.resetProducts();
        }
    }

    @Override
    public final synchronized boolean purchase(int productIndex, YourCraftProfile profileStore) {
        boolean started2;
        // The error message with code 999 stays only for an unsupported product. Otherwise it is
        // cleared once the request returns, whether or not the request started.
        this.setMessage(Strings.getProperty(Strings.TXT_ERROR) + ": " + 999);
        if (this.isProductSupported(productIndex)) {
            started2 = new SamsungPurchaseTask(this).requestPurchase(this.getProduct(productIndex));
            this.setMessage(null);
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
        return Strings.getProperty(Strings.TXT_SAMSUNG_APPS);
    }

    @Override
    public final void onItemInformationListReceived(int requestId, int resultCode, ArrayList<ItemInformation> retItemInformationList) {
    }

    @Override
    public final void onPurchaseItemFinished(int requestId, int resultCode, PurchasedItemInformation info) {
        int productIndex = this.findProductLibId(info);
        int operation = 3;
        // Result 100 queues nothing. Result 0 queues action 0 with result code -1 for a known
        // product, or action 3 with code 0 for an unknown one. Any other code queues action 3 with
        // that code, so code 5 gives (3, index, -1, -1, 3, 5).
        switch (resultCode) {
            case 100: {
                operation = 1;
                break;
            }
            case 0: {
                operation = productIndex >= 0 ? 0 : 3;
                break;
            }
        }
        if (operation == 0) {
            resultCode = -1;
        }
        if (operation != 1) {
            MonetizationManager.queueOperation(operation, productIndex, -1, -1, 3, resultCode);
        }
    }

    @Override
    public final void onPurchasedItemInformationListReceived(int requestId, int resultCode, ArrayList<PurchasedItemInformation> retPurchasedItemInformationList) {
    }
}
