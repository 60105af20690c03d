// Stand-in for the Alipay payment plug-in's entry: no plug-in is reached; it answers on the
// caller's Handler with what=-1 (failed, obj = detail), and only a test's own setPaid(true) makes
// it answer what=1 (paid, obj = the order number).
package org.belvaren.PayManager.alipay;

import android.app.Activity;
import android.os.Handler;

public class AliPay_Sdk {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void goAliPay(Activity activity, String subject, String body, String price, Handler handler) {
		if (paid) {
			handler.obtainMessage(1, subject + "-" + System.currentTimeMillis()).sendToTarget();
		} else {
			handler.obtainMessage(-1, "no payment plug-in").sendToTarget();
		}
	}
}
