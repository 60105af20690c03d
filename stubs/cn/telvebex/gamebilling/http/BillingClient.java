/*
 * Stand-in for the billing SDK's signed network billing client (outside code of a billing
 * service). No billing server is reached: every request answers unpaid through onFailure.
 */
package cn.telvebex.gamebilling.http;

public class BillingClient {

    public BillingClient(String keyTag, String secretTag) {
    }

    public void makeRequest(BillingRequest request) {
        request.onFailure("unpaid");
    }
}
