/* Stand-in for Amazon In-App Purchasing v1's purchase updates response (see PurchasingManager). */
package com.amazon.inapp.purchasing;

import java.util.HashSet;
import java.util.Set;

public final class PurchaseUpdatesResponse {
    public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

    private final String userId;
    private final Offset offset;

    PurchaseUpdatesResponse(String userId, Offset offset) {
        this.userId = userId;
        this.offset = offset;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return userId == null ? PurchaseUpdatesRequestStatus.FAILED : PurchaseUpdatesRequestStatus.SUCCESSFUL;
    }

    public String getUserId() {
        return userId;
    }

    public Set<Receipt> getReceipts() {
        return new HashSet<Receipt>();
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
