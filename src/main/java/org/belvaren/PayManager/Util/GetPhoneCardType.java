/*
 * Maps the SIM operator code to a carrier value once, at the first getIntance call, and caches it
 * in a singleton that GetGameCode reads. The mapping yields 1, 2 or 6, or falls back to 5. Flags
 * from StringMsg can force the fallback 5 and can then replace it.
 */
package org.belvaren.PayManager.Util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetPhoneCardType {

    private int OperatorValue = 5;
    private static GetPhoneCardType instance = null;
    private static final int CMCC_1 = 46000;
    private static final int CMCC_2 = 46002;
    private static final int ChinaUnicom1 = 46001;
    private static final int ChinaTelecom = 46003;
    private static final int ChinaUnicom2 = 46006;
    private static final int CMCC_3 = 46007;

    private GetPhoneCardType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the numeric MCC+MNC string. An empty string means no usable SIM;
        // this is recorded through StringMsg.setIsNoSim and the value stays 5.
        final String OperatorStr = tm.getSimOperator();
        final boolean is = OperatorStr.equals("");
        System.out.println(is + "=====>" + OperatorStr);
        StringMsg.setIsNoSim(is);
        if (!is) {
            // For example, "46001" parses to 46001, matches ChinaUnicom1 and gives 6, unless
            // StringMsg.isNotChinaUnicom() returns true.
            final int OperatorId = Integer.parseInt(OperatorStr);
            switch (OperatorId) {
                case CMCC_1:
                case CMCC_2:
                case CMCC_3:
                    OperatorValue = StringMsg.isNotCMCC() ? 5 : 1;
                    break;
                case ChinaUnicom1:
                case ChinaUnicom2:
                    OperatorValue = StringMsg.isNotChinaUnicom() ? 5 : 6;
                    break;
                case ChinaTelecom:
                    OperatorValue = StringMsg.isNotChinaTelecom() ? 5 : 2;
                    break;
                default:
                    OperatorValue = 5;
                    break;
            }
        }
        // Applies both when there is no SIM and when the carrier is unmatched or turned off; the
        // replacement value comes from StringMsg.getDefultSP().
        if (StringMsg.isNotDSF_btn() && OperatorValue == 5) {
            OperatorValue = StringMsg.getDefultSP();
        }
    }

    public static GetPhoneCardType getIntance(Context context) {
        if (instance == null) {
            instance = new GetPhoneCardType(context);
        }
        return instance;
    }

    public int getPhoneOperator() {
        return OperatorValue;
    }

}
