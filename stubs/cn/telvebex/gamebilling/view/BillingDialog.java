// Stand-in for the billing SDK's dialogs. Purchase: there is no billing service, so "OK" answers
// the billing callback with a failure (unpaid) and cancelling answers it with a cancel; only a
// test's own setPaid(true) makes "OK" pay (the item's flags are then set as the SDK does). Exit:
// confirm or cancel. Network error: a notice.
package cn.telvebex.gamebilling.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.telvebex.gamebilling.api.GameInterface;

public class BillingDialog extends AlertDialog {
	private static boolean paid;

	public BillingDialog(Context context, int themeId) {
		super(context, themeId);
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** viewMode 0 shows the purchase, 2 answers at once. */
	public void initBilling(Context context, int viewMode, final boolean repeatable, final String billingIndex) {
		setMessage("Purchase " + billingIndex);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				answer(paid ? 1 : 2, repeatable, billingIndex);
			}
		});
		setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				answer(3, repeatable, billingIndex);
			}
		});
		if (viewMode == 2) {
			answer(paid ? 1 : 2, repeatable, billingIndex);
		}
	}

	/** 1 paid, 2 failed, 3 cancelled. */
	private void answer(int result, boolean repeatable, String billingIndex) {
		GameInterface.BillingCallback callback = GameInterface.getBillingCallback();
		if (result == 1) {
			if (!repeatable) {
				GameInterface.setActivateFlag(billingIndex, true);
			}
			GameInterface.updateCountFlag(billingIndex);
		}
		GameInterface.setBillingResult(billingIndex, String.valueOf(result));
		GameInterface.unitySendMessage(String.valueOf(result));
		if (callback != null) {
			if (result == 1) {
				callback.onBillingSuccess(billingIndex);
			} else if (result == 2) {
				callback.onBillingFail(billingIndex);
			} else {
				callback.onUserOperCancel(billingIndex);
			}
		}
		dismiss();
	}

	public void initExit(Context context, final GameInterface.GameExitCallback callback) {
		setMessage("Exit the game?");
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onConfirmExit();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onCancelExit();
			}
		});
	}

	public void initNetworkError(Context context) {
		setMessage("No network");
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
	}
}
