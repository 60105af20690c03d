/*
 * Routes product purchases through the static AndroidMarketBilling object and turns its
 * purchase-state callbacks into queued MonetizationManager operations. setup must run first. It
 * parses the product list and obtains the billing object, and it resets the products when either
 * step fails, so isProductSupported keeps purchase from reaching a null billing object. The
 * outcome of a purchase does not come back from purchase itself but later, through
 * onPurchaseStateChanged.
 */
package com.jalrorel.sdk;

import javax.microedition.marketbilling.AndroidMarketBilling;
import javax.microedition.marketbilling.AndroidMarketBillingBase;

final class AndroidMarketPurchaser
extends MonetizationProvider.BasePurchaser
implements AndroidMarketBilling.Callback {
    /**
     * Static, so every instance shares one billing object, and restore destroys it for all of
     * them.
     */
    private static AndroidMarketBilling marketBilling = null;

    @Override
    public final void setup() {
        if (this.parseProducts("AMPRDCTS")) {
            marketBilling = AndroidMarketBillingBase.getAndroidMarketBilling(this);
        }
        if (marketBilling == null) {
            this.resetProducts();
        }
    }

    @Override
    public final boolean purchase(int productIndex, YourCraftProfile profileStore) {
        this.setMessage(null);
        boolean started2 = false;
        if (this.isProductSupported(productIndex)) {
            String product = this.getProduct(productIndex);
            // The profile's RMS id goes along as a string, so id 3 is passed as "3".
            int code = marketBilling.purchase(product, "" + profileStore.getProfileRMSID());
            // Codes 0 and 7 count as a started purchase and 1 fails without a message. Any other
            // code fails and leaves a message such as "<error text>: 4".
            switch (code) {
                case 0: 
                case 7: {
                    started2 = true;
                    break;
                }
                case 1: {
                    started2 = false;
                    break;
                }
                default: {
                    this.setMessage(Strings.getProperty(Strings.TXT_ERROR) + ": " + code);
                }
            }
        }
        return started2;
    }

    @Override
    public final void restore() {
        if (marketBilling != null) {
            marketBilling.destroy();
        }
    }

    @Override
    public final String getName() {
        return Strings.getProperty(Strings.TXT_ANDROID_MARKET);
    }

    @Override
    public final boolean onPurchaseStateChanged(int action, String prodId, String orderId, long time, String reason) {
        int prodIndex = this.getProductLIBID(prodId);
        // An action 0 for a product missing from the list (index -1) becomes action 3. The result
        // code is -1 for action 0 and otherwise the action itself, and the reason string goes
        // through Utils.str2int with -1 as fallback.
        if (prodIndex < 0 && action == 0) {
            action = 3;
        }
        int resultCode = action == 0 ? -1 : action;
        MonetizationManager.queueOperation(action, prodIndex, -1, Utils.str2int(reason, -1), 2, resultCode);
        return true;
    }
}
