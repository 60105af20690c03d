/* Stand-in for the billing SDK's SMS sender (outside code): it sends no message. */
package cn.telvebex.sdk.sms;

import android.content.Context;

public class SmsAgent {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
