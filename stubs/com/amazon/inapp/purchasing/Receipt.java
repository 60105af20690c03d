/* Stand-in for Amazon In-App Purchasing v1's receipt (see PurchasingManager: it restores none). */
package com.amazon.inapp.purchasing;

public final class Receipt {
    private Receipt() {
    }

    public String getSku() {
        return null;
    }

    public String getPurchaseToken() {
        return null;
    }

    public String getItemType() {
        return null;
    }
}
