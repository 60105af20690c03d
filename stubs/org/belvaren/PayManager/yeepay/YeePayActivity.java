// Stand-in for the Yeepay SDK's payment screen: it reaches no payment service and returns the
// result "fail" (unpaid) at once; only a test's own setPaid(true) makes it return "success".
package org.belvaren.PayManager.yeepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class YeePayActivity extends Activity {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", paid ? "success" : "fail"));
		finish();
	}
}
