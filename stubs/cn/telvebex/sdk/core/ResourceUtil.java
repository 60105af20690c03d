// Stand-in for the billing SDK's resource lookup: resources of the game's package by name, 0 or
// null when there is none.
package cn.telvebex.sdk.core;

import android.content.Context;

public class ResourceUtil {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static String getString(String name) {
		int id = getStringId(name);
		return id == 0 ? null : context.getString(id);
	}

	public static int getStringId(String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getStyleId(String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
}
