import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import start.BitmapSurface;

/** The started game's screen as a user has it: time for the game's thread to run, and taps. */
abstract class GameScreen {

    /** The game's activity, which the test started. */
    abstract Activity activity();

    /** Runs the game until it reaches the state, or for the time given. */
    void runUntil(int state, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (Game.state_ != state && System.currentTimeMillis() < end) {
            BitmapSurface.createSurfaces(activity().getWindow().getDecorView());
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    void tap(int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        View root = activity().getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        runUntil(-2, 100);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        runUntil(-2, 300);
    }
}
