package org.belvaren.PayManager.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前选定的 SharedPreferences 文件，由 init_SP_Instance 选定。
 */
public class MySharedPreferences_mo9 {
    private static SharedPreferences sp;

    public static void init_SP_Instance(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put_String(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static String get_String(String key, String def) {
        return sp.getString(key, def);
    }
}
