package org.belvaren.PayManager.Util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfoUnity_mo9 {
    /** IMEI；系统不允许读取时为空串。 */
    public static String getIMEI(Context context) {
        try {
            String imei = tm(context).getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** MCC+MNC，如46000。 */
    public static String getSimOperator(Context context) {
        return tm(context).getSimOperator();
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
