/*
 * Stand-in for the billing SDK's helpers (outside code): assets, XML models, network state,
 * toasts, message formatting and the game hall. No game hall is installed or downloaded here.
 */
package cn.telvebex.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.telvebex.sdk.xml.XmlRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class SdkUtil {

    /** The asset's text, or null when there is none. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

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
        for (NetworkInfo info : ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            connected += info.isConnected() ? 1 : 0;
        }
        return connected > 1;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Replaces {0}, {1}, ... by the arguments. */
    public static String format(String pattern, Object... args) {
        for (int i = 0; i < args.length; i++) {
            pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return pattern;
    }

    public static int getSplashResource() {
        return 0;
    }

    public static Intent getGameHallIntent(Context context) {
        return null;
    }

    public static Intent getInstallIntent(File apk) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
    }

    public static boolean downloadGameHall(Context context) {
        return false;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String toDeviceId(String code) {
        return code.replaceAll("[^0-9A-Za-z]", "");
    }
}
