/* Stand-in for the billing SDK's resource lookup (outside code): finds resources by name. */
package cn.telvebex.sdk.core;

import android.content.Context;

public class ResourceUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int getId(String name, String type) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }

    public static String getString(String name) {
        int id = getStringId(name);
        return id == 0 ? null : context.getString(id);
    }
}
