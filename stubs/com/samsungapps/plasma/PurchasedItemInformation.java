// Stand-in for Samsung Apps' in-app purchase library: the item that a purchase request was about.
package com.samsungapps.plasma;

public class PurchasedItemInformation extends ItemInformation {
	private final String itemId;

	public PurchasedItemInformation(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
