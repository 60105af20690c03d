// Stand-in for the Yeepay card-payment SDK: goYeePay starts YeePayActivity for a result, which
// answers "fail" (unpaid); backYeePay reports that result to the statistics listener.
package org.belvaren.PayManager.yeepay;

import android.app.Activity;
import android.content.Intent;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.Util.Pay_Constant;
import org.belvaren.PayManager.Util.StringMsg;

public class YeePay_Sdk {
	public static void goYeePay(Activity activity, String productId, String desc, String price, int requestCode) {
		activity.startActivityForResult(new Intent(activity, YeePayActivity.class).putExtra("productId", productId)
				.putExtra("desc", desc).putExtra("price", price), requestCode);
	}

	/** No result: cancelled; "success": paid; else failed. */
	public static void backYeePay(Activity activity, Intent data, StatisticsInterface statistic) {
		String result = data == null ? null : data.getStringExtra("result");
		if (result == null) {
			statistic.Statistics_CANCEL(3);
			Pay_Constant.setResult(activity, StringMsg.getOperatorID(), -1);
		} else if (result.equals("success")) {
			statistic.Statistics_OK(3);
			Pay_Constant.setResult(activity, StringMsg.getOperatorID(), StringMsg.isRepeated() ? 0 : 1);
		} else {
			statistic.Statistics_FAIL(3);
			Pay_Constant.setResult(activity, StringMsg.getOperatorID(), 0);
		}
	}
}
