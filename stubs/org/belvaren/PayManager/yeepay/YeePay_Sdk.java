/*
 * Stand-in for the Yeepay payment SDK (prepaid cards), whose own activity pays and returns its
 * result. Its PayActivity pays nothing and returns RESULT_CANCELED with status "UNPAID"; only a
 * test's own call of setPaid(true) makes it return RESULT_OK with "SUCCESS". backYeePay reports
 * through the StatisticsInterface with channel code 4 and records the result as the dialog does.
 */
package org.belvaren.PayManager.yeepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.Util.Pay_Constant;
import org.belvaren.PayManager.Util.StringMsg;

public class YeePay_Sdk {
    public static final int CHANNEL = 4;
    private static boolean paid;

    public static void setPaid(boolean b) {
        paid = b;
    }

    public static void goYeePay(Activity activity, String productId, String desc, String price, int requestCode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("productId", productId).putExtra("desc", desc).putExtra("price", price);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void backYeePay(Activity activity, Intent data, StatisticsInterface statistic) {
        String status = data == null ? null : data.getStringExtra("status");
        if (status == null) {
            statistic.Tip_message("支付取消!");
            statistic.Statistics_CANCEL(CHANNEL);
            Pay_Constant.setResult(activity, StringMsg.getOperatorID(), -1);
        } else if (status.equals("SUCCESS")) {
            statistic.Tip_message("支付成功!");
            statistic.Statistics_OK(CHANNEL);
            Pay_Constant.setResult(activity, StringMsg.getOperatorID(), StringMsg.isRepeated() ? 0 : 1);
        } else {
            statistic.Tip_message("支付失败!");
            statistic.Statistics_FAIL(CHANNEL);
            Pay_Constant.setResult(activity, StringMsg.getOperatorID(), 0);
        }
    }

    /** The SDK's payment screen. */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent().putExtra("orderId", getIntent().getStringExtra("productId"));
            setResult(paid ? RESULT_OK : RESULT_CANCELED, result.putExtra("status", paid ? "SUCCESS" : "UNPAID"));
            finish();
        }
    }
}
