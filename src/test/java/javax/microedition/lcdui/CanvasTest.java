package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrorel.sdk.android.Application;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.LayerTestRunner;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MidletAppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.BitmapSurface;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurface.class)
public class CanvasTest {
    static final List<String> events = new ArrayList<>();

    /** A MIDlet whose canvas paints a red square on white and notes its input. */
    public static class Painter extends MIDlet {
        final Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xFF0000);
                g.fillRect(10, 10, 20, 20);
            }

            protected void keyPressed(int key) {
                events.add("key " + key + " " + getGameAction(key));
            }

            protected void pointerPressed(int x, int y) {
                events.add("pressed " + x + "," + y);
            }

            protected void pointerReleased(int x, int y) {
                events.add("released " + x + "," + y);
            }
        };

        protected void startApp() {
            Display.getDisplay(this).setCurrent(canvas);
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    @After
    public void tearDown() {
        AndroidUtils.midlet = null;
        AndroidUtils.currentDisplayable = null;
        MidletAppConfig.M_C_N = null;
    }

    @Test
    public void canvasPaintsOnTheViewAndGetsKeysAndTouches() {
        MidletAppConfig.M_C_N = Painter.class.getName();
        ActivityController<Application> app = Robolectric.buildActivity(Application.class).setup();
        Painter painter = (Painter) AndroidUtils.midlet;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BitmapSurface.holderOf(AndroidUtils.midletview).create();
        assertTrue(painter.canvas.getWidth() > 30);

        painter.canvas.repaint();
        Bitmap screen = BitmapSurface.holderOf(AndroidUtils.midletview).posted();
        assertEquals(0xFFFF0000, screen.getPixel(15, 15));
        assertEquals(0xFFFFFFFF, screen.getPixel(35, 15));

        AndroidUtils.midletview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        long t = SystemClock.uptimeMillis();
        AndroidUtils.midletview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 14, 0));
        AndroidUtils.midletview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 13, 15, 0));
        assertEquals(List.of("key 19 " + Canvas.UP, "pressed 12,14", "released 13,15"), events);

        // callSerially runs each runnable on the main thread, after the one called before it
        events.clear();
        Display display = Display.getDisplay(painter);
        display.callSerially(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            events.add("first");
        });
        display.callSerially(() -> events.add("second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), events);
        app.pause().stop().destroy();
    }
}
