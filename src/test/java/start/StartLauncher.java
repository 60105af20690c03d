package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.android.vending.billing.MarketBillingService;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Semaphore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.LayerTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.AdService;
import standin.CommService;
import standin.FlurryRewardService;
import standin.GameBillingService;
import standin.NewsService;
import standin.PayService;
import standin.ProfileService;
import standin.SmsConfirmService;

/**
 * Starts a program's activity under Robolectric (the host here) on a phone with the Market and,
 * with -Dstart.sim=MCCMNC, a SIM of that operator; the stand-in servers answer (see README). It
 * follows the activities that the shown one starts, delivers the steps to the topmost window (an
 * activity or a dialog) and writes the screen, every window over the one below, to a PNG after
 * each step. Run through the Maven profile "start":
 * -Dstart.activity=class, -Dstart.steps="wait=2000 tap=160,240 key=DPAD_CENTER hold=DPAD_RIGHT,800 type=5550100",
 * -Dstart.sim=46003, -Dstart.qualifiers=w320dp-h480dp, -Dstart.out=target/screens.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurface.class)
public class StartLauncher {
	private static final long STEP_MS = 400;
	/** A frame of the program's own thread at 25 a second; how long a program may post none. */
	private static final long FRAME_MS = 40, STALL_MS = 5000;
	/** The activities shown, the top one first; each was started by the one below it. */
	private final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
	private final Deque<Integer> requests = new ArrayDeque<>();
	private ShadowSmsManager.TextMultipartParams lastSms;
	private int toasts;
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

	/**
	 * Sets the phone up as installing the program does (its permissions, the SIM given, the
	 * Market), starts the stand-in servers, builds the activity and lets it run for two seconds;
	 * its own thread waits for frames.
	 */
	public void start(Class<? extends Activity> cls) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication phone = shadowOf(app);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			phone.grantPermissions(info.requestedPermissions);
		}
		String sim = System.getProperty("start.sim", "");
		if (!sim.isEmpty()) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
			// the SIM's subscription sends the SMS (Robolectric has no SMS service to ask for it)
			ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		}
		phone.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "MarketBillingService"),
				new MarketBillingService(app));
		phone.setBindServiceCallsOnServiceConnectedDirectly(true);
		serve(info.versionName);
		BitmapSurface.frames = new Semaphore(0);
		open(Robolectric.buildActivity(cls), -1);
		run(2000);
	}

	/**
	 * The servers that the settings point at: the profile server with the account that the
	 * descriptor presets (login and password read under the empty key), the news and slides of
	 * stubs/standin/served.txt, and the others empty.
	 */
	private static void serve(String version) throws Exception {
		ProfileService.start(version, "1").addUser("1", "1");
		NewsService news = NewsService.start();
		AdService ads = AdService.start();
		for (String line : Files.readAllLines(Path.of("stubs/standin/served.txt"))) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("news")) {
				news.publish(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6].isEmpty() ? null : f[6]);
			} else if (f[0].equals("slide")) {
				ads.addSlide(Integer.parseInt(f[1]), f[2], Files.readAllBytes(Path.of("stubs/standin", f[3])));
			}
		}
		SmsConfirmService.start();
		FlurryRewardService.start();
		PayService.register();
		GameBillingService.start();
		CommService.start();
	}

	/** Shows an activity as the phone does: its surfaces are there before its window has focus. */
	private void open(ActivityController<? extends Activity> c, int request) {
		if (!shown.isEmpty()) {
			shown.peek().pause();
		}
		c.create().start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		BitmapSurface.createSurfaces(c.get().getWindow().getDecorView());
		c.windowFocusChanged(true);
		shown.push(c);
		requests.push(request);
	}

	/**
	 * Opens the activity that the top one started, ends the top one once it finishes (its result
	 * goes to the one below), and reports a sent SMS sent, as the phone's radio does.
	 */
	private void follow() {
		Activity top = shown.isEmpty() ? null : shown.peek().get();
		ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
		if (next != null) {
			try {
				open(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class),
						next.intent), next.requestCode);
			} catch (Exception notHere) {
				System.out.println("started: " + next.intent);
			}
		} else if (top != null && top.isFinishing()) {
			shown.pop().pause().stop().destroy();
			int request = requests.pop();
			if (!shown.isEmpty()) {
				if (request >= 0) {
					shadowOf(shown.peek().get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
							shadowOf(top).getResultIntent());
				}
				shown.peek().resume().windowFocusChanged(true);
			}
		}
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		if (sms != null && sms != lastSms) {
			lastSms = sms;
			System.out.println("sms to " + sms.getDestinationAddress() + ": " + String.join("", sms.getParts()));
			for (PendingIntent sent : sms.getSentIntents()) {
				RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null,
						Activity.RESULT_OK, null, null);
			}
		}
	}

	/** One step: wait=MS, tap=X,Y, key=NAME, hold=NAME,MS or type=TEXT. */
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
		case "type":
			View field = input().findFocus();
			if (field instanceof TextView) {
				TextView text = (TextView) field;
				text.getEditableText().replace(text.getSelectionStart(), text.getSelectionEnd(), kv[1]);
			}
			run(STEP_MS);
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Lets the program's thread run free and ends the activities. */
	public void stop() throws InterruptedException {
		Semaphore frames = BitmapSurface.frames;
		BitmapSurface.frames = null;
		frames.release(1 << 20);
		for (ActivityController<? extends Activity> c : shown) {
			c.get().finish();
		}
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
			for (View window : windows()) {
				BitmapSurface.createSurfaces(window);
			}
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
			follow();
		}
	}

	/** The windows shown (activities and dialogs), the topmost first. */
	private static List<View> windows() {
		List<View> windows = new ArrayList<>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (!root.isShown()) {
				continue;
			}
			// an activity's dialogs stand over its window, even those shown before it
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			int at = 0;
			while (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && at < windows.size()
					&& ((WindowManager.LayoutParams) windows.get(at).getLayoutParams()).token == lp.token) {
				at++;
			}
			windows.add(at, root);
		}
		return windows;
	}

	/**
	 * The topmost window that takes input (a text field's cursor handle takes none); once the
	 * program has ended, the home screen's, which the steps leave alone.
	 */
	private static View input() {
		for (View root : windows()) {
			if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return root;
			}
		}
		return new View(RuntimeEnvironment.getApplication());
	}

	/** Where the window manager puts a window on the screen: by its gravity, as large as it is laid out. */
	private static Rect frame(View root) {
		DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Rect frame = new Rect();
		if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, display.widthPixels, display.heightPixels),
					lp.x, lp.y, frame);
		}
		return frame;
	}

	private void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		View root = input();
		Rect at = frame(root);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at.left, y - at.top, 0));
		run(100);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - at.left, y - at.top, 0));
		run(STEP_MS);
	}

	private void key(int code, long ms) throws InterruptedException {
		View root = input();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(ms);
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(STEP_MS);
	}

	private void save(String name) throws Exception {
		List<View> windows = windows();
		DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		// the window manager dims behind the topmost window that asks for it
		WindowManager.LayoutParams dim = null;
		for (int i = 0; i < windows.size() && dim == null; i++) {
			dim = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
			dim = (dim.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 ? dim : null;
		}
		for (int i = windows.size() - 1; i >= 0; i--) {
			View root = windows.get(i);
			if (root.getLayoutParams() == dim) {
				canvas.drawColor((int) (dim.dimAmount * 255) << 24);
			}
			Rect at = frame(root);
			canvas.save();
			canvas.translate(at.left, at.top);
			root.draw(canvas);
			drawSurfaces(root, canvas);
			canvas.restore();
		}
		File file = new File(out, String.format("%02d-%s.png", shot++, name));
		try (FileOutputStream os = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		String toast = ShadowToast.shownToastCount() > toasts ? " (toast: " + ShadowToast.getTextOfLatestToast() + ")" : "";
		toasts = ShadowToast.shownToastCount();
		System.out.println("screen: " + file + toast);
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
