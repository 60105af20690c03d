/*
 * Base SurfaceView that hosts a MIDP Canvas on Android. It records when the surface exists and
 * when a first acceptable size has arrived, and isReady needs both. It routes key and touch events
 * to the current Canvas from AndroidUtils. Size changes go through setCanvasSize, which stores the
 * offset size under SIZE_SYNCH, pushes it to the current Canvas, calls the subclass's init and
 * repaints. Subclasses supply draw and init.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class MidletView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int CANVAS_KEY_UNDEF = 0;
    /**
     * Optional second table of {from, to} rows that getCanvasKey applies after keyRemapTable.
     * Because the field is volatile, a newly assigned array is visible to the event thread without
     * locking.
     */
    protected static volatile int keyRemap[][] = null;
    /**
     * Each row pairs an Android key code with the canvas key code reported for it; keys not listed
     * map to CANVAS_KEY_UNDEF.
     */
    private static final int keyRemapTable[][] = {
            {KeyEvent.KEYCODE_0, '0'},
            {KeyEvent.KEYCODE_1, '1'},
            {KeyEvent.KEYCODE_2, '2'},
            {KeyEvent.KEYCODE_3, '3'},
            {KeyEvent.KEYCODE_4, '4'},
            {KeyEvent.KEYCODE_5, '5'},
            {KeyEvent.KEYCODE_6, '6'},
            {KeyEvent.KEYCODE_7, '7'},
            {KeyEvent.KEYCODE_8, '8'},
            {KeyEvent.KEYCODE_9, '9'},
            {KeyEvent.KEYCODE_STAR, '*'},
            {KeyEvent.KEYCODE_POUND, '#'},
            {KeyEvent.KEYCODE_DPAD_UP, 19},
            {KeyEvent.KEYCODE_DPAD_DOWN, 20},
            {KeyEvent.KEYCODE_DPAD_LEFT, 21},
            {KeyEvent.KEYCODE_DPAD_RIGHT, 22},
            {KeyEvent.KEYCODE_DPAD_CENTER, 23},
            {KeyEvent.KEYCODE_BACK, AndroidCanvas.KEY_BACK},
            {KeyEvent.KEYCODE_MENU, 0xFFFF1},
            {KeyEvent.KEYCODE_A, 0xFFFF2},
            {KeyEvent.KEYCODE_B, 0xFFFF3},
            {KeyEvent.KEYCODE_X, 0xFFFF4},
            {KeyEvent.KEYCODE_Y, 0xFFFF5}
    };
    /**
     * Offsets shared by all views: DX and DY shift where drawing lands, and setCanvasSize adds DW
     * and DH to the reported width and height.
     */
    public static int iGlobalCanvasDX = 0;
    public static int iGlobalCanvasDY = 0;
    public static int iGlobalCanvasDW = 0;
    public static int iGlobalCanvasDH = 0;
    private boolean sizeReady = false;
    private boolean surfaceReady = false;
    public SurfaceHolder surfHolder;
    protected boolean bInitializing = true;
    /**
     * Guards iWidth and iHeight so that getSize returns a matching pair.
     */
    protected final Object SIZE_SYNCH = new Object();
    protected int iWidth = 0;
    protected int iHeight = 0;
    protected final Paint paint = new Paint();
    private Canvas keyCanvas = null;
    private Canvas touchCanvas = null;

    public MidletView(Context ctx) {
        super(ctx);
        sizeReady = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        surfHolder = getHolder();
        surfHolder.addCallback(this);
    }

    /**
     * First looks type up in keyRemapTable, giving 0 when it is not listed. When keyRemap is set,
     * it is searched with the canvas code if one was found, or with the raw Android code
     * otherwise. For example, KEYCODE_5 maps to '5' (53), and a keyRemap row {53, 99} turns that
     * into 99. A remap miss returns the table value.
     */
    public static final int getCanvasKey(int type) {
        int newKey = 0;
        for(int m = 0; m < keyRemapTable.length; m++) {
            if(keyRemapTable[m][0] == type) {
                newKey = keyRemapTable[m][1];
                break;
            }
        }
        if(keyRemap != null) {
            if(newKey != CANVAS_KEY_UNDEF) {
                type = newKey;
            }
            for(int rm = 0; rm < keyRemap.length; rm++) {
                if(keyRemap[rm][0] == type) {
                    return keyRemap[rm][1];
                }
            }
        }
        return newKey;
    }

    /**
     * Only clears sizeReady. Since onSizeChanged sets it again only while bInitializing is true,
     * isReady stays false afterwards.
     */
    public void destroy() {
        sizeReady = false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        this.keyCanvas = AndroidUtils.getCurrentCanvas();
        if(this.keyCanvas != null)
            return this.keyCanvas.handleKeyEvent(event);
        else {
            // Canvas not ready
            SystemClock.sleep(10);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        this.touchCanvas = AndroidUtils.getCurrentCanvas();
        if(this.touchCanvas != null)
            return this.touchCanvas.dispatchTouchEvent(event);
        else {
            SystemClock.sleep(10);
        }
        return super.dispatchTouchEvent(event);
    }

    public abstract void draw(Canvas canvas);

    public int[] getSize() {
        synchronized (SIZE_SYNCH) {
            return new int[]{iWidth, iHeight};
        }
    }

    protected abstract void init();

    public boolean isReady() {
        return sizeReady && surfaceReady;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // While initialising, sizes against the forced orientation are dropped: mode 0 skips w < h
        // and mode 1 skips w > h. For example, in mode 0 a 480x800 size is skipped and 800x480 is
        // accepted. The first accepted size ends initialisation and sets sizeReady, and every
        // later size is accepted.
        if(bInitializing && ((AndroidUtils.iForcedOrientation == 0 && w < h) || (AndroidUtils.iForcedOrientation == 1 && w > h))) {
            Log.d("ROOT_MIDLVW", "skip wrong orientation");
        } else {
            super.onSizeChanged(w, h, ow, oh);
            setCanvasSize(w, h);
            if(bInitializing) {
                bInitializing = false;
                sizeReady = true;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The current Canvas is marked current or not to follow window focus, then it is
        // repainted.
        Canvas canvas = AndroidUtils.getCurrentCanvas();
        if(canvas != null)
            canvas.setStateCurrent(hasWindowFocus);
        repaintCurrent();
    }

    /**
     * Any exception from the lookup or from repaint is swallowed so that callers such as the size
     * and focus handlers continue.
     */
    protected void repaintCurrent() {
        try {
            Canvas canvas = AndroidUtils.getCurrentCanvas();
            if(canvas != null)
                canvas.repaint();
        } catch(Exception err) {
        }
    }

    /**
     * Negative w or h are replaced by the view's current width or height before the global offsets
     * are added. For example, w=-1, getWidth()=480 and iGlobalCanvasDW=-20 give iWidth=460. The
     * current Canvas then receives the new size and sizeChanged, after which init runs and a
     * repaint is requested.
     */
    public void setCanvasSize(int w, int h) {
        synchronized (SIZE_SYNCH) {
            if(w < 0)
                w = getWidth();
            iWidth = iGlobalCanvasDW + w;
            if(h < 0)
                h = getHeight();
            iHeight = iGlobalCanvasDH + h;
        }

        Canvas canvas = AndroidUtils.getCurrentCanvas();
        if(canvas != null) {
            canvas.iWidth = iWidth;
            canvas.iHeight = iHeight;
            canvas.sizeChanged(iWidth, iHeight);
        }

        init();
        repaintCurrent();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int h) {
        // nothing here
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Together with sizeReady, this flag gates isReady, so the subclasses' draw does nothing
        // between surfaceDestroyed and the next surfaceCreated.
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
