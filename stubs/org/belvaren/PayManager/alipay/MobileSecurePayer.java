/*
 * Stand-in for the Alipay secure-payment plug-in, reached over IPC. It pays nothing: the handler
 * gets the plug-in's result string with status 4000 (failed) around the order it was given.
 * Only a test's own call of setPaid(true) makes the status 9000 (paid).
 */
package org.belvaren.PayManager.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {
    private static boolean paid;

    public static void setPaid(boolean b) {
        paid = b;
    }

    /** Posts what with "resultStatus={code};memo={…};result={orderInfo}"; false when there is no order. */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return false;
        }
        String status = paid ? "9000" : "4000";
        String memo = paid ? "支付成功" : "未支付";
        handler.sendMessage(Message.obtain(handler, what,
                "resultStatus={" + status + "};memo={" + memo + "};result={" + orderInfo + "}"));
        return true;
    }
}
