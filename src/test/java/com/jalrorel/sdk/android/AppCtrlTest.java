package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.microedition.LayerTestRunner;
import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MidletAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(LayerTestRunner.class)
public class AppCtrlTest {
    static final List<String> events = new ArrayList<>();

    /** Notes each call that AppCtrl drives, and keeps a score as its saved state. */
    public static class Counter extends MIDlet {
        int score;

        protected void startApp() {
            events.add("start");
        }

        protected void pauseApp() {
            events.add("pause");
        }

        protected void destroyApp(boolean unconditional) {
            events.add("destroy");
        }

        public void onSaveState(DataOutputStreamEx out) throws IOException {
            out.writeInt(score);
        }

        public void onRestoreState(DataInputStreamEx in) throws IOException {
            score = in.readInt();
        }
    }

    private final AppCtrl.ApplicationStatusListener listener = new AppCtrl.ApplicationStatusListener() {
        public void onStart() {
            events.add("onStart");
        }

        public void onStop() {
            events.add("onStop");
        }
    };

    @Before
    public void setUp() {
        events.clear();
        AndroidUtils.currentDisplayable = null;
        MidletAppConfig.M_C_N = Counter.class.getName();
        AppCtrl.addApplicationStatusListener(listener);
    }

    @After
    public void tearDown() {
        AppCtrl.removeApplicationStatusListener(listener);
        AndroidUtils.midlet = null;
        MidletAppConfig.M_C_N = null;
    }

    @Test
    public void drivesTheMidletThroughTheActivityLifecycleAndKeepsItsState() {
        ActivityController<Application> app = Robolectric.buildActivity(Application.class).setup();
        Counter counter = (Counter) AndroidUtils.midlet;
        assertSame(app.get(), AppCtrl.context);
        assertTrue(AndroidUtils.midletview.getParent() != null);
        app.pause();
        assertTrue(AppCtrl.bStatePause);
        app.resume();
        counter.score = 7;
        Bundle state = new Bundle();
        app.saveInstanceState(state);
        counter.score = 0;
        app.get().onRestoreInstanceState(state);
        assertEquals(7, counter.score);
        app.pause().stop().destroy();
        assertEquals(List.of("onStart", "start", "pause", "start", "pause", "onStop", "destroy"), events);
        assertNull(AndroidUtils.midlet);
        // the activity made again, as after a rotation, gets the state back
        Robolectric.buildActivity(Application.class).setup(state);
        assertEquals(7, ((Counter) AndroidUtils.midlet).score);
    }

    @Test
    public void waitsForTheResultOfAnActivityItStarts() throws Exception {
        ActivityController<Application> app = Robolectric.buildActivity(Application.class).setup();
        Intent pick = new Intent(Intent.ACTION_PICK);
        FutureTask<Intent> result = new FutureTask<>(() -> AppCtrl.getActivityResult(pick));
        new Thread(result).start();
        Intent started = null;
        while (started == null) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app.get()).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(app.get()).getNextStartedActivity();
            Thread.sleep(5);
        }
        assertEquals(Intent.ACTION_PICK, started.getAction());
        shadowOf(app.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "Ann"));
        assertEquals("Ann", result.get().getStringExtra("name"));
    }
}
