package org.belvaren.PayManager.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class ImageUtil {
    // 图片按480像素宽的屏幕设计
    private static final int BASE_WIDTH = 480;

    /** 按屏幕宽度缩放设计尺寸，结果以dip计。 */
    public static int zoomValue(Context context, int value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (value * dm.widthPixels / dm.density / BASE_WIDTH));
    }

    public static Bitmap zoomImage(Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
}
