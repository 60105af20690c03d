/*
 * Maps the SIM's operator code, read from the Android TelephonyManager, to a small internal
 * operator number.
 */
package com.jalrorel.game.smeshariki;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Util {
	public final static int CMCC = 46000; // 移动
	public final static int ChinaUnicom = 46001; // 联通
	public final static int ChinaTelecom = 46003;// 电信
	public final static int DSF = -1;

	public static int getOperator(Context context) {
		// Stays -1 when the SIM operator string is empty, so callers get -1 when no operator is
		// reported.
		int sp = -1;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String OperatorStr = tm.getSimOperator();
		boolean none = OperatorStr.equals("");

		if (!none) {
			// getSimOperator gives a numeric code string such as "46000", parsed here as 46000; a
			// non-numeric string throws NumberFormatException out of this method.
			int OperatorId = Integer.parseInt(OperatorStr);
			switch (OperatorId) {
			case CMCC:
			case 46002:
			case 46007:
				sp = 1;
				break;
			case ChinaUnicom:
			case 46006:
				sp = 4;
				break;
			case ChinaTelecom:
				sp = 2;
				break;
			// Any other non-empty code, for example 46020, falls through to 3.
			default:
				sp = 3;
				break;
			}
		}
		return sp;
	}
}
