// Stand-in for the billing SDK's helpers: assets, its XML model files, logging, network state,
// toasts, message formats and intents. There is no game hall to open or download here.
package cn.telvebex.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import cn.telvebex.sdk.xml.XmlRegistry;

public class SdkUtil {
	/** The asset's text, null when there is none. */
	public static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The model object of the document's root element, null when it can't be read. */
	public static Object parseXml(byte[] xml) {
		return XmlRegistry.parse(xml);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.getNetworkType(context) != NetworkUtil.NetworkType.NONE;
	}

	public static boolean hasMultipleNetworks(Context context) {
		int connected = 0;
		for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getAllNetworkInfo()) {
			connected += info.isConnected() ? 1 : 0;
		}
		return connected > 1;
	}

	public static void showToast(Context context, int resId) {
		if (context != null && resId != 0) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** Puts each argument in place of {0}, {1}, ... */
	public static String format(String pattern, Object... args) {
		for (int i = 0; i < args.length; i++) {
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return pattern;
	}

	/** No opening animation here. */
	public static int getSplashResource() {
		return 0;
	}

	/** The game hall is not installed. */
	public static Intent getGameHallIntent(Context context) {
		return null;
	}

	public static Intent getInstallIntent(File apk) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
	}

	/** The game hall can't be downloaded here. */
	public static boolean downloadGameHall(Context context) {
		return false;
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String toDeviceId(String deviceCode) {
		return deviceCode;
	}
}
