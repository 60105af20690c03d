// Stand-in for an SMS-fee SDK: it sends no SMS and answers smsFail (unpaid); only a test's own
// setPaid(true) makes it answer smsOK.
package cn.game189.sms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SMS {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean checkFee(final String feeName, Activity activity, final SMSListener listener, String feeCode,
			String tip, String okInfo) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid) {
					listener.smsOK(feeName);
				} else {
					listener.smsFail(feeName, -1);
				}
			}
		});
		return paid;
	}
}
