// Stand-in for the check that the Alipay plug-in is installed: MobileSecurePayer plays the
// plug-in, so it is there.
package org.belvaren.PayManager.alipay;

import android.app.Activity;

public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Activity activity) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
