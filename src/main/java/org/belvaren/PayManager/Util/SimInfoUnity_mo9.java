package org.belvaren.PayManager.Util;

import android.content.Context;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

/** The device's and SIM's identifiers. */
public class SimInfoUnity_mo9 {
	/** The IMEI, or the Android id where the system keeps the IMEI from apps. */
	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// API 29+: no access to the IMEI
		}
		return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
	}

	/** MCC+MNC of the SIM, "" without one. */
	public static String getSimOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}
}
