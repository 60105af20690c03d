package com.android.vending.licensing;

import static org.junit.Assert.assertEquals;

import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseValidatorTest {
    private final List<String> heard = new ArrayList<String>();
    private boolean policyAllows;

    private final Policy policy = new Policy() {
        public void processServerResponse(LicenseResponse response, c rawData) {
            heard.add("policy " + response);
        }
        public boolean allowAccess() { return policyAllows; }
    };

    private final LicenseCheckerCallback callback = new LicenseCheckerCallback() {
        public void allow() { heard.add("allow"); }
        public void dontAllow() { heard.add("dontAllow"); }
        public void applicationError(ApplicationErrorCode errorCode) { heard.add("error " + errorCode); }
    };

    private final DeviceLimiter limiter = new DeviceLimiter() {
        public Policy.LicenseResponse isDeviceAllowed(String userId) { return Policy.LicenseResponse.LICENSED; }
    };

    private List<String> validate(String algorithm, int code, String signature) throws Exception {
        heard.clear();
        PublicKey key = KeyPairGenerator.getInstance(algorithm).generateKeyPair().getPublic();
        new d(policy, limiter, callback, 5, "pkg", "1").a(key, code, code + "|5|pkg|1|user|100", signature);
        return heard;
    }

    @Test
    public void licensedResponseWithoutAVerifiableSignatureIsRefused() throws Exception {
        assertEquals("[dontAllow]", validate("RSA", 0, "AAAA").toString());
    }

    @Test
    public void unsignedCodesGoToThePolicyOrReportAnError() throws Exception {
        assertEquals("[policy RETRY, dontAllow]", validate("RSA", 4, "").toString());
        policyAllows = true;
        assertEquals("[policy RETRY, allow]", validate("RSA", 5, "").toString());
        assertEquals("[policy NOT_LICENSED, allow]", validate("RSA", 7839, "").toString());
        assertEquals("[error INVALID_PACKAGE_NAME]", validate("RSA", 258, "").toString());
        assertEquals("[dontAllow]", validate("RSA", 99, "").toString());
    }

    @Test
    public void badSignatureEncodingIsRefusedAndAWrongKeyIsAnError() throws Exception {
        assertEquals("[dontAllow]", validate("RSA", 0, "#not base64#").toString());
        assertEquals("[error INVALID_PUBLIC_KEY]", validate("EC", 0, "AAAA").toString());
    }
}
