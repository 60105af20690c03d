package org.belvaren.PayManager.Util;

import android.content.Context;

public class dip_px_Util {
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
