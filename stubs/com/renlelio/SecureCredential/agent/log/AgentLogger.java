/* Stand-in for the credential SDK's agent logger (outside code): writes to Android's log. */
package com.renlelio.SecureCredential.agent.log;

import android.util.Log;

public class AgentLogger {

    public static void log(String tag, String msg, String level) {
        Log.println("E".equals(level) ? Log.ERROR : "W".equals(level) ? Log.WARN : Log.INFO, tag, msg);
    }
}
