/* Stand-in for Amazon In-App Purchasing v1's purchase response (see PurchasingManager). */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {
    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

    private final String requestId;
    private final String userId;
    private final PurchaseRequestStatus status;

    PurchaseResponse(String requestId, String userId, PurchaseRequestStatus status) {
        this.requestId = requestId;
        this.userId = userId;
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserId() {
        return userId;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }
}
