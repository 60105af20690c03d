package com.beltetor.sdk.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CommService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
    private CommService service;

    private final CallbackInterface callback = new CallbackInterface() {
        public void serviceRequestSucceeded(RequestResult result, String requestId, CommContext commContext) {
            heard.add("succeeded " + result.getResponseJson().optInt("accepted"));
        }
        public void serviceRequestFailed(Exception exception, String requestId, CommContext commContext) {
            heard.add("failed " + exception.getMessage());
        }
        public void serviceRequestRetry(Exception exception, String requestId, CommContext commContext, int retryCount) {
            heard.add("retry " + retryCount);
        }
    };

    @Before
    public void setUp() throws Exception {
        service = CommService.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private String report(CommContext context) throws Exception {
        AppUsageData data = new AppUsageData();
        data.setType(AppUsageData.UsageType.USED);
        UserServiceProxy.getInstance().reportApplicationUsage(context, Collections.singletonList(data), callback);
        return heard.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void createContextAuthorizesAndReportsTheOpenEvent() throws Exception {
        CommContext context = CommManager.createContext("app-key", app, null, true);
        assertSame(context, CommManager.retrieveContext(context.getCommContextId()));
        context.waitForAuthorization();
        for (int i = 0; i < 100 && service.events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("USED", service.events.get(0).getString("type"));
        assertEquals(app.getPackageName(), service.events.get(0).getJSONObject("metadata").getString("android.package.name"));
        assertEquals("app-key", app.getSharedPreferences("comm_app_tokens", 0).getString(context.getCommContextId(), null));
    }

    @Test
    public void failuresReachTheCallbackAndARefusedTokenIsRenewed() throws Exception {
        CommContext refused = CommManager.createContext("", app, null, false);
        assertEquals("failed Authorization failed", report(refused));

        CommContext context = CommManager.createContext("app-key", app, null, false);
        assertEquals("succeeded 1", report(context));
        service.expireTokens();
        assertEquals("retry 1", report(context));
        assertEquals("succeeded 1", heard.poll(10, TimeUnit.SECONDS));

        StandInServer.stop();
        assertEquals("failed", report(context).split(" ")[0]);
    }
}
