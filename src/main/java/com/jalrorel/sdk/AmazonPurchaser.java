/*
 * Connects the Amazon Appstore billing service to the monetization layer. setup parses the product
 * list and obtains the billing instance, with this object as its callback. purchase sends a
 * request for the mapped product. onPurchaseResponse turns each response into an operation queued
 * on MonetizationManager. The billing instance is static, so all instances share it.
 */
package com.jalrorel.sdk;

import javax.microedition.amazonbilling.AmazonAppstoreBilling;
import javax.microedition.amazonbilling.AmazonAppstoreQueue;

final class AmazonPurchaser extends MonetizationProvider.BasePurchaser implements AmazonAppstoreQueue.Callback {
	
	private static AmazonAppstoreBilling amazonBilling = null;
	
	AmazonPurchaser() {
	}
	
	@Override
	public final void setup() {
		// Billing is requested only when the product list parses, and resetProducts undoes that
		// parse whenever no billing instance was obtained.
		if (parseProducts("AMAZONPRDCTS")) {
			amazonBilling = AmazonAppstoreBilling.getAmazonAppstoreBilling(this);
		}
		// reset if failed
		if (amazonBilling == null) {
			resetProducts();
		}
	}
	
	@Override
	public final synchronized boolean purchase(int libID, YourCraftProfile activeProfile) {
		
		// The error message is set first and cleared only when the request is accepted, so every
		// failure path leaves it in place.
		setMessage(Strings.getProperty(Strings.TXT_ERROR) + ": 999");
		if (!isProductSupported(libID)) {
			return false;
		}
		
		// 3: purchase request accepted
		boolean accepted = amazonBilling.purchase(getProduct(libID)) == 3;
		if (accepted) {
			setMessage(null);
			Utils.sleep(400L);
		}
		return accepted;
	}
	
	@Override
	public final void restore() {
		AmazonAppstoreBilling.onDestroy();
	}
	
	@Override
	public final String getName() {
		return Strings.getProperty(Strings.TXT_AMAZON_STORE);
	}
	
	@Override
	public final void onPurchaseResponse(String product, int REQUEST_STATUS, int purchaseState) {
		try {
			int status = 3;
			int extendedStatus = -1;
			int libID = getProductLIBID(product);
			System.out.println("" + product + "-" + REQUEST_STATUS + "-" + purchaseState + "-" + libID);
			
			// Only responses with request status 0 are queued. Purchase state 3 becomes status 0,
			// and any other state keeps status 3 and is passed on as the extended status.
			if (REQUEST_STATUS == 0) {
				if (purchaseState == 3) {
					status = 0;
				} else {
					extendedStatus = purchaseState;
				}
				MonetizationManager.queueOperation(status, libID, -1, -1, 4, extendedStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
