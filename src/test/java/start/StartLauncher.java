package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.LayerTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

/**
 * Starts a program's activity under Robolectric (the host here), lets it run, delivers the steps
 * given on the command line and writes the screen to a PNG after each one. Run through the Maven
 * profile "start" (see README):
 * -Dstart.activity=class, -Dstart.steps="wait=2000 tap=160,240 key=DPAD_CENTER hold=DPAD_RIGHT,800",
 * -Dstart.qualifiers=w320dp-h480dp, -Dstart.out=target/screens.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurface.class)
public class StartLauncher {
	private static final long STEP_MS = 400;
	/** A frame of the program's own thread at 25 a second; how long a program may post none. */
	private static final long FRAME_MS = 40, STALL_MS = 5000;
	private Activity activity;
	private File out;
	private int shot;

	@Test
	public void run() throws Exception {
		String qualifiers = System.getProperty("start.qualifiers", "");
		if (!qualifiers.isEmpty()) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		out = new File(System.getProperty("start.out", "target/screens"));
		out.mkdirs();
		start(Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class));
		save("start");
		for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
			if (!step.isEmpty()) {
				play(step);
				save(step.replaceAll("[^A-Za-z0-9]+", "_"));
			}
		}
		stop();
	}

	/** Builds the activity and lets it run for two seconds; its own thread waits for frames. */
	public void start(Class<? extends Activity> cls) throws Exception {
		StandInServer.start();
		BitmapSurface.frames = new Semaphore(0);
		activity = Robolectric.buildActivity(cls).setup().get();
		run(2000);
	}

	/** One step: wait=MS, tap=X,Y, key=NAME or hold=NAME,MS. */
	public void play(String step) throws InterruptedException {
		String[] kv = step.split("=", 2);
		switch (kv[0]) {
		case "wait":
			run(Long.parseLong(kv[1]));
			break;
		case "tap":
			String[] xy = kv[1].split(",");
			tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			break;
		case "key":
			key(KeyEvent.keyCodeFromString("KEYCODE_" + kv[1]), 100);
			break;
		case "hold":
			String[] km = kv[1].split(",");
			key(KeyEvent.keyCodeFromString("KEYCODE_" + km[0]), Long.parseLong(km[1]));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Lets the program's thread run free and ends the activity. */
	public void stop() throws InterruptedException {
		Semaphore frames = BitmapSurface.frames;
		BitmapSurface.frames = null;
		frames.release(1 << 20);
		activity.finish();
		run(STEP_MS);
	}

	/**
	 * Lets the program run for the given real time, keeping the main looper's clock in step; a
	 * program that draws on its own thread runs the frames of that time (25 a second) and no more,
	 * however fast or slow the machine, unless it posts none for STALL_MS.
	 */
	private void run(long ms) throws InterruptedException {
		Semaphore frames = BitmapSurface.frames;
		long start = System.currentTimeMillis(), progress = start;
		long granted = 0, used = 0;
		while (true) {
			BitmapSurface.createSurfaces(activity.getWindow().getDecorView());
			long now = System.currentTimeMillis();
			for (; frames != null && granted < ms / FRAME_MS && granted * FRAME_MS <= now - start; granted++) {
				frames.release();
			}
			int left = frames == null ? 0 : frames.availablePermits();
			if (granted - left != used) {
				used = granted - left;
				progress = now;
			}
			// the program's thread waits for its next frame, the input comes between two frames
			boolean waiting = frames != null && left == 0 && frames.hasQueuedThreads();
			if (now - start >= ms && (frames == null || granted == ms / FRAME_MS && (waiting || !BitmapSurface.gated))) {
				break;
			}
			if (now - start >= ms && !waiting && now - progress > STALL_MS) {
				frames.drainPermits();
				break;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		run(100);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		run(STEP_MS);
	}

	private void key(int code, long ms) throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(ms);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(STEP_MS);
	}

	private void save(String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		drawSurfaces(root, canvas);
		File file = new File(out, String.format("%02d-%s.png", shot++, name));
		try (FileOutputStream os = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screen: " + file);
	}

	private static void drawSurfaces(View v, Canvas canvas) {
		if (v instanceof SurfaceView && v.isShown()) {
			Bitmap frame = BitmapSurface.holderOf((SurfaceView) v).posted();
			if (frame != null) {
				int[] at = new int[2];
				v.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				drawSurfaces(g.getChildAt(i), canvas);
			}
		}
	}
}
