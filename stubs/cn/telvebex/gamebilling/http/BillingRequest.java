// Stand-in for a request of the billing SDK's network billing.
package cn.telvebex.gamebilling.http;

public abstract class BillingRequest {
	public abstract void onFailure(String message);
}
