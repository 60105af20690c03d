// Stand-in for Samsung Apps' in-app purchase library (Plasma; not served by any package
// registry). It answers unpaid: every purchase request ends, on a thread of its own, with a
// failed result for the item asked for.
package com.samsungapps.plasma;

import android.app.Activity;

public class Plasma {
	/** The result code of a purchase that was not paid. */
	public static final int RESULT_UNPAID = 1;

	private PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
		if (itemGroupId == null || activity == null) {
			throw new IllegalArgumentException();
		}
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public boolean requestPurchaseItem(final int requestId, final String itemId) {
		final PlasmaListener l = listener;
		if (l == null || itemId == null) {
			return false;
		}
		new Thread() {
			public void run() {
				l.onPurchaseItemFinished(requestId, RESULT_UNPAID, new PurchasedItemInformation(itemId));
			}
		}.start();
		return true;
	}
}
