/*
 * Stand-in for the Alipay SDK's check for its secure-payment plug-in: asks the package manager
 * whether the plug-in is installed, and tells the player when it is not.
 */
package org.belvaren.PayManager.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class MobileSecurePayHelper {
    public static final String PLUGIN_PACKAGE = "com.alipay.android.app";
    private final Activity activity;

    public MobileSecurePayHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean detectMobile_sp() {
        try {
            activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, "未安装安全支付服务", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
