// Stand-in for the Alipay plug-in's payment call: it answers on the caller's Handler with the
// plug-in's result string, status 4000 (failed) for the order's out_trade_no and subject; only a
// test's own setPaid(true) makes the status 9000 (paid).
package org.belvaren.PayManager.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		if (orderInfo == null) {
			return false;
		}
		handler.obtainMessage(what, "resultStatus={" + (paid ? "9000" : "4000") + "};memo={};result={" + orderInfo + "}")
				.sendToTarget();
		return true;
	}
}
