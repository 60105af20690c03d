package org.belvaren.PayManager.Util;

import android.content.Context;

public class dip_px_Util {
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
