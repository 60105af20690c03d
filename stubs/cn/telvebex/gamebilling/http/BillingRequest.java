/* Stand-in for the billing SDK's network billing request (outside code). */
package cn.telvebex.gamebilling.http;

public abstract class BillingRequest {

    public abstract void onFailure(String message);
}
