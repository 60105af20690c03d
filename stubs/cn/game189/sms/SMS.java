/*
 * Stand-in for the SMS-fee SDK, which asks the player to confirm and sends a premium SMS. No SMS
 * is sent here and nothing is paid: confirming answers smsFail, declining smsCancel. Only a
 * test's own call of setPaid(true) makes the confirmation answer smsOK.
 */
package cn.game189.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SMS {
    public static final int FAIL_UNPAID = 1;
    public static final int CANCEL_BY_USER = 2;
    private static boolean paid;

    public static void setPaid(boolean b) {
        paid = b;
    }

    public static boolean checkFee(final String feeName, Activity activity, final SMSListener listener,
            final String feeCode, String tip, final String okInfo) {
        new AlertDialog.Builder(activity).setTitle(feeName).setMessage(tip).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (paid) {
                            listener.smsOK(okInfo);
                        } else {
                            listener.smsFail(feeCode + " 未支付", FAIL_UNPAID);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.smsCancel(feeCode, CANCEL_BY_USER);
                    }
                }).show();
        return false;
    }
}
