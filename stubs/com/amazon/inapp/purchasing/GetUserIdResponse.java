/* Stand-in for Amazon In-App Purchasing v1's user id response (see PurchasingManager). */
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {
    public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

    private final String userId;

    GetUserIdResponse(String userId) {
        this.userId = userId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return userId == null ? GetUserIdRequestStatus.FAILED : GetUserIdRequestStatus.SUCCESSFUL;
    }

    public String getUserId() {
        return userId;
    }
}
