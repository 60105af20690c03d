package org.belvaren.PayManager.Util;

import android.app.Activity;

/** The product that the other payment channels sell, and how their result is kept. */
public class Pay_Constant {
	public static String Pay_ProductName, Pay_ProductPrice, Pay_ProductDescribe, Pay_ProductId, Pay_ChannelId;

	/** The key the result report to the company server is signed with (given by the payment service). */
	public static String My_AlipayKey = "";

	/**
	 * Keeps the code (1 first success, 0 repeat success or failure, -1 cancel) in GameResult under
	 * the operator's suffix, as GetGameCode does for the other channels, and closes the dialog.
	 */
	public static void setResult(Activity activity, int operatorId, int code) {
		GetGameCode.getInstance(activity).setGameCode(code, StringMsg.getSuffix());
		activity.finish();
	}
}
