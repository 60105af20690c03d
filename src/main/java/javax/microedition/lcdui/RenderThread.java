/*
 * Paints Canvas frames with OpenGL on a dedicated thread, one frame at a time. run polls until the
 * view is ready and initialises GraphicsOGL at the view's size. It then loops, waiting on this
 * object until frameReady is set, painting the stored canvas and then setting painted and
 * notifying lock so a waiter on lock can proceed. While the app is paused it skips painting and
 * releases waiters on lock every 100 ms. Clearing running ends the loop, after which the GL state
 * is destroyed.
 */
package javax.microedition.lcdui;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

final class RenderThread implements Runnable {
    private MidletViewOGL view;
    public boolean running;
    /**
     * Set together with canvas to request a frame; the loop waits on this object for it and resets
     * it under lock after each frame.
     */
    public boolean frameReady;
    /**
     * Set under lock once a frame has been drawn, skipped or has failed, so that a thread waiting
     * on lock can continue.
     */
    public boolean painted;
    public Object lock;
    public Canvas canvas;

    RenderThread(MidletViewOGL view) {
        this.view = view;
        this.running = true;
        this.frameReady = false;
        this.painted = false;
        this.lock = new Object();
        this.canvas = null;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Utils.sleep(500L);
        while (true) {
            // GL cannot be initialised before the view's surface is ready, so the loop polls every
            // 50 ms.
            if (this.view.isReady()) {
                break;
            }
            Utils.sleep(50L);
        }
        GraphicsOGL.bNeedReinitGL = false;
        int[] viewSize = this.view.getSize();
        GraphicsOGL.init(this.view.getHolder(), viewSize[0], viewSize[1]);
        while (this.running) {
            if (AppCtrl.bStatePause) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
                synchronized (this.lock) {
                    this.painted = true;
                    this.canvas = null;
                    this.frameReady = false;
                    this.lock.notify();
                }
            } else {
                // A reinit request tears the GL state down and rebuilds it at the current view
                // size before the next frame is painted.
                if (GraphicsOGL.bNeedReinitGL) {
                    Utils.sleep(500L);
                    GraphicsOGL.destroy();
                    GraphicsOGL.bNeedReinitGL = false;
                    int[] viewSize2 = this.view.getSize();
                    GraphicsOGL.init(this.view.getHolder(), viewSize2[0], viewSize2[1]);
                }
                synchronized (this) {
                    // Re-checks after each wakeup, so a spurious wakeup or an interrupt doesn't
                    // start a paint without a frame.
                    while (!this.frameReady && this.running) {
                        try {
                            wait();
                        } catch (InterruptedException e2) {
                        }
                    }
                }
                try {
                    if (this.running) {
                        GraphicsOGL.beginPaint();
                        this.canvas.paint(this.view.graphics);
                        synchronized (this.lock) {
                            // painted is signalled before endPaint, so a waiter may resume while
                            // the frame is still being presented.
                            this.painted = true;
                            this.lock.notify();
                        }
                        GraphicsOGL.endPaint();
                    }
                    // Also runs when running was cleared during the wait, so a waiter is released
                    // on shutdown too.
                    synchronized (this.lock) {
                        this.canvas = null;
                        this.frameReady = false;
                        this.painted = true;
                        this.lock.notify();
                    }
                } catch (Throwable th) {
                    // Waiters are released even when painting throws. The Throwable is then
                    // reported and the loop goes on.
                    synchronized (this.lock) {
                        this.canvas = null;
                        this.frameReady = false;
                        this.painted = true;
                        this.lock.notify();
                        th.printStackTrace();
                    }
                }
            }
        }
        GraphicsOGL.destroy();
    }
}
