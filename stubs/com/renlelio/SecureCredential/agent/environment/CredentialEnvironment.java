/*
 * Stand-in for the credential SDK's environment agent (outside code): the environment counts as
 * set up (status 1), and a failed credential check is logged.
 */
package com.renlelio.SecureCredential.agent.environment;

import android.content.Context;

import com.renlelio.SecureCredential.agent.log.AgentLogger;

public class CredentialEnvironment {

    public static int getStatus(Context context) {
        return 1;
    }

    public static void handleCheckFailure(Context context) {
        AgentLogger.log("CredentialEnvironment", "credential check failed", "W");
    }
}
