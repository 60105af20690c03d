/* Stand-in for Amazon In-App Purchasing v1's purchase updates response (see PurchasingManager). */
package com.amazon.inapp.purchasing;

import java.util.HashSet;
import java.util.Set;

public final class PurchaseUpdatesResponse {
    public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

    private final String userId;
    private final Set<Receipt> receipts;
    private final Offset offset;

    PurchaseUpdatesResponse(String userId, Set<Receipt> receipts, Offset offset) {
        this.userId = userId;
        this.receipts = receipts;
        this.offset = offset;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return userId == null ? PurchaseUpdatesRequestStatus.FAILED : PurchaseUpdatesRequestStatus.SUCCESSFUL;
    }

    public String getUserId() {
        return userId;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }

    public Set<String> getRevokedSkus() {
        return new HashSet<String>();
    }

    public Offset getOffset() {
        return offset;
    }

    public boolean isMore() {
        return false;
    }
}
