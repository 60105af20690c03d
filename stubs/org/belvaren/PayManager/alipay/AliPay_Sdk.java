/*
 * Stand-in for the Alipay payment SDK that the dialog's first button calls. It reaches no
 * payment service and pays nothing: the dialog's handler gets -1 (failed, with the detail).
 * Only a test's own call of setPaid(true) makes it answer 1 with the order number.
 */
package org.belvaren.PayManager.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AliPay_Sdk {
    private static boolean paid;

    public static void setPaid(boolean b) {
        paid = b;
    }

    /** Posts 1 (obj: out_trade_no) on success, 0 on cancel, -1 (obj: detail) on failure. */
    public static void goAliPay(Activity activity, String subject, String body, String price, Handler handler) {
        String outTradeNo = subject + "-" + System.currentTimeMillis();
        if (paid) {
            handler.sendMessage(Message.obtain(handler, 1, outTradeNo));
        } else {
            handler.sendMessage(Message.obtain(handler, -1, outTradeNo + " " + price + " 未支付"));
        }
    }
}
