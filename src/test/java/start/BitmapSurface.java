package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface for a SurfaceView under Robolectric: a bitmap that lockCanvas draws into,
 * so that what a view posts can be looked at. Robolectric's own holder gives no canvas.
 */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();
	/**
	 * Frames that a program's own thread may still post: the launcher grants them, so that the
	 * program advances by its frames, not by the machine's speed. Frames of the main thread pass,
	 * and all frames while it is null (the tests).
	 */
	static Semaphore frames;
	/** Whether a program's own thread has posted a frame. */
	static volatile boolean gated;

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The holder of a view, whose surface the launcher creates once the view has a size. */
	public static Holder holderOf(SurfaceView view) {
		return ((BitmapSurface) org.robolectric.shadow.api.Shadow.extract(view)).holder;
	}

	/** Creates the surface of each SurfaceView in the tree that has a size, as the window would. */
	public static void createSurfaces(View v) {
		if (v instanceof SurfaceView) {
			holderOf((SurfaceView) v).create();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			createSurfaces(((ViewGroup) v).getChildAt(i));
		}
	}

	public final class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<>();
		private Bitmap drawing;
		private Bitmap posted;
		private boolean created;

		/** Creates the surface at the view's size, as the window does when the view is laid out. */
		public synchronized void create() {
			int w = view.getWidth();
			int h = view.getHeight();
			if (created || w <= 0 || h <= 0) {
				return;
			}
			created = true;
			drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			for (Callback c : new ArrayList<>(callbacks)) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
			}
		}

		/** The last frame posted, or null. */
		public synchronized Bitmap posted() {
			return posted;
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public synchronized Canvas lockCanvas() {
			return drawing == null ? null : new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (this) {
				posted = drawing.copy(Bitmap.Config.ARGB_8888, false);
			}
			if (frames != null && Looper.myLooper() != Looper.getMainLooper()) {
				gated = true;
				frames.acquireUninterruptibly();
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
