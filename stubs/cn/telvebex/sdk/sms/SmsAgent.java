// Stand-in for the billing SDK's SMS sender: this stand-in sends no SMS.
package cn.telvebex.sdk.sms;

import android.content.Context;

import cn.telvebex.sdk.core.SdkUtil;

public class SmsAgent {
	public static void init(Context context) {
		SdkUtil.log("SmsAgent", "no SMS billing here");
	}
}
