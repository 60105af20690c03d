/*
 * Stand-in for the multi-mode SMS billing SDK, which shows its own confirmation and sends a
 * premium SMS. No SMS is sent here and nothing is paid: confirming answers 2 (failed), declining
 * 4 (cancelled). Only a test's own call of setPaid(true) makes the confirmation answer 1.
 */
package com.multimode_billing_sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MultiModePay {
    public static final int SUCCESS = 1, FAILED = 2, CANCELLED = 4;
    public static final int BUTTON_OK = 1, BUTTON_CANCEL = 2;
    private static MultiModePay instance;
    private static boolean paid;
    private boolean enableSend;
    private AlertDialog dialog;

    public interface SMSCallBack {
        void SmsResult(int resultCode, String resultInfo);

        void ButtonCLick(int buttonId);
    }

    public static synchronized MultiModePay getInstance() {
        if (instance == null) {
            instance = new MultiModePay();
        }
        return instance;
    }

    public static void setPaid(boolean b) {
        paid = b;
    }

    public void setEnableSend(boolean b) {
        enableSend = b;
    }

    public void sms(Context context, String company, String servicePhone, String gameName, String propsName,
            final String money, final String smsCode, final SMSCallBack callBack) {
        String text = propsName + "  " + money + "元\n" + company + "\n客服电话：" + servicePhone;
        dialog = new AlertDialog.Builder(context).setTitle(gameName).setMessage(text).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callBack.ButtonCLick(BUTTON_OK);
                        if (!enableSend) {
                            callBack.SmsResult(FAILED, "发送已关闭");
                        } else if (paid) {
                            callBack.SmsResult(SUCCESS, smsCode);
                        } else {
                            callBack.SmsResult(FAILED, smsCode + " 未支付");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callBack.ButtonCLick(BUTTON_CANCEL);
                        callBack.SmsResult(CANCELLED, smsCode);
                    }
                }).show();
    }

    public void DismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
