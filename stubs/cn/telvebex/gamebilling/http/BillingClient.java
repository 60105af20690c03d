// Stand-in for the billing SDK's network billing client: there is no billing service, so every
// request fails (unpaid).
package cn.telvebex.gamebilling.http;

public class BillingClient {
	public BillingClient(String keyTag, String secretTag) {
	}

	public void makeRequest(BillingRequest request) {
		request.onFailure("no billing service");
	}
}
