// Stand-in for Samsung Apps' in-app purchase library: the listener that SamsungPurchaser implements.
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int requestId, int resultCode, ArrayList<ItemInformation> items);

	void onPurchaseItemFinished(int requestId, int resultCode, PurchasedItemInformation info);

	void onPurchasedItemInformationListReceived(int requestId, int resultCode, ArrayList<PurchasedItemInformation> items);
}
