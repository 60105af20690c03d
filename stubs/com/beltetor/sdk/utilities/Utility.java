/*
 * Stand-in for the client SDK's utilities (outside code): keeps each context's application key
 * in the app's preferences.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;

public class Utility {

    public static void saveAppIdToken(Context context, String commContextId, String applicationKey) {
        context.getSharedPreferences("comm_app_tokens", Context.MODE_PRIVATE).edit()
                .putString(commContextId, applicationKey).apply();
    }
}
