// Stand-in for a premium-SMS billing SDK: it sends no SMS and answers "failed" (unpaid) through the
// caller's callback; only a test's own setPaid(true) makes it answer "paid".
package com.multimode_billing_sms.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MultiModePay {
	public interface SMSCallBack {
		/** 1 paid, 2 failed, 4 cancelled. */
		void SmsResult(int code, String info);

		void ButtonCLick(int id);
	}

	private static MultiModePay instance;
	private static boolean paid;
	private boolean enableSend;

	public static MultiModePay getInstance() {
		if (instance == null) {
			instance = new MultiModePay();
		}
		return instance;
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void setEnableSend(boolean enable) {
		enableSend = enable;
	}

	public void sms(Context context, String company, String servicePhone, String gameName, String propsName,
			String money, String smsCode, final SMSCallBack callBack) {
		final int code = !enableSend ? 4 : paid ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.SmsResult(code, code == 1 ? "paid" : code == 2 ? "no billing service" : "sending is off");
			}
		});
	}

	public void DismissProgressDialog() {
	}
}
