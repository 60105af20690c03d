package org.belvaren.PayManager.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/** Sizes images for the screen. */
public class ImageUtil {
	/** A size drawn for a 320 dp wide screen, in dp of this screen's shorter side. */
	public static int zoomValue(Context context, int value) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float shortSide = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
		return Math.max(1, Math.round(value * shortSide / 320));
	}

	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
