package com.renlelio.SecureCredential.CoreComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SoftMethodsTest {
    @Test
    public void aDeviceWithoutACredentialHasNoneAndTheFailureIsLogged() {
        assertFalse(new SoftMethods().hasUserCredential(RuntimeEnvironment.getApplication(), "user"));
        assertEquals("CheckUserCredential result = 5", ShadowLog.getLogsForTag("SoftMethods.java").get(0).msg);
    }
}
