/*
 * Stand-in for the Alipay SDK's helper: a progress dialog and a log line.
 */
package org.belvaren.PayManager.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class BaseHelper {
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void log(String tag, String info) {
        Log.d(tag, info);
    }
}
