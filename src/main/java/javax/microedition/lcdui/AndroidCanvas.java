/*
 * Extends Canvas with multi-touch input: once enableMultiTouch succeeds, dispatchTouchEvent turns
 * Android motion events into Pointer objects kept in a list and calls pointerPressed,
 * pointerDragged and pointerReleased, which subclasses override. Pointer coordinates are moved
 * into canvas space by subtracting MidletView's global canvas offsets, which the ad banner code
 * changes when it reserves screen space. It also exposes a static key remap table, asset opening,
 * device detection from build properties and a static item holder.
 */
package javax.microedition.lcdui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class AndroidCanvas extends Canvas {

    /**
     * The constant DEVICE_TYPE_COMMON.
     */
    public static final int DEVICE_TYPE_COMMON = 0;
    /**
     * The constant DEVICE_TYPE_ODROID.
     */
    public static final int DEVICE_TYPE_ODROID = 1;
    /**
     * The constant DEVICE_TYPE_SE_XPERIA_PLAY.
     */
    public static final int DEVICE_TYPE_SE_XPERIA_PLAY = 2;
    /**
     * The constant DEVICE_TYPE_KINDLE_FIRE.
     */
    public static final int DEVICE_TYPE_KINDLE_FIRE = 3;
    // set the real key here
    private static final byte[] xorKey = new byte[]{
        0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;
    public static final int KEY_BACK = 1048560;
    public static final int KEY_MENU = 1048561;
    public static final int KEY_A = 1048562;
    public static final int KEY_B = 1048563;
    public static final int KEY_X = 1048564;
    public static final int KEY_Y = 1048565;
    public static final int KEYCODE_XPERIAPLAY_TRIANGLE = 100;
    public static final int KEYCODE_XPERIAPLAY_SQUARE = 99;
    public static final int KEYCODE_XPERIAPLAY_X = 23;
    public static final int KEYCODE_XPERIAPLAY_O = 4;
    public static final int KEYCODE_XPERIAPLAY_START = 108;
    public static final int KEYCODE_XPERIAPLAY_SELECT = 109;
    public static final int KEYCODE_XPERIAPLAY_L = 102;
    public static final int KEYCODE_XPERIAPLAY_R = 103;
    /**
     * Static, so one value is shared by every canvas; read and written only through the dfnc
     * accessors at the end.
     */
    private static Item cachedItem = null;
    private boolean multiTouchEnabled = false;
    /**
     * Pointers currently down, in the order they went down; their ids come from MotionEvent.
     */
    private final Vector<Pointer> pointers = new Vector<Pointer>(10);
    /**
     * Scratch state for the event being handled; kept in fields, so values only mean something
     * during one dispatchTouchEvent call.
     */
    private int lastAction = 0;
    private int actionMasked = 0;
    private boolean handled = false;
    private Pointer currentPointer = null;
    private int pointerId = 0;
    private int pointerIndex = 0;
    private int pointerCount = 0;
    private int touchX = 0;
    private int touchY = 0;

    /**
     * Instantiates a new canvas.
     */
    public AndroidCanvas() {
    }

    static InputStream openAsset(String arg_path) throws IOException {
        // The path is relative to the application's assets folder; AssetManager throws an
        // IOException when the file is absent.
        return AppCtrl.context.getAssets().open(arg_path);
    }

    /**
     * Finds pointer in list by its id.
     *
     * @param id pointer id
     * @return the pointer, or null if none has this id
     */
    private final Pointer findPointer(int id) {
        int count = pointers.size();
        Pointer p;
        // Linear search returning the first pointer with that id, or null.
        for (int i = 0; i < count; ++i) {
            p = pointers.get(i);
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private final void releaseAllPointers() {
        int count = pointers.size();
        for (int i = 0; i < count; ++i) {
            // Every pointer gets its release callback in press order before the list is cleared.
            pointerReleased(pointers.get(i));
        }
        pointers.removeAllElements();
    }

    public boolean dispatchTouchEvent(MotionEvent evt) {
        handled = false;
        // Below API level 7 or with the flag off, events go to Canvas's own handling instead.
        if (Build.VERSION.SDK_INT >= 7 && multiTouchEnabled) {
            lastAction = evt.getAction();
            actionMasked = lastAction & MotionEvent.ACTION_MASK;
            // Index of the finger that went down or up; for ACTION_DOWN and ACTION_UP it is 0, the
            // only finger.
            pointerIndex = (lastAction & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            pointerCount = evt.getPointerCount();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    // Stale pointers from an earlier sequence are released before the new first
                    // press is registered.
                    if (pointers.size() > 0) {
                        releaseAllPointers();
                    }
                    // FALL THROUGH
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerId = evt.getPointerId(pointerIndex);
                    // E.g. a raw touch at y = 130 with iGlobalCanvasDY of 50 from a top banner
                    // gives pointer y = 80.
                    currentPointer = new Pointer(pointerId,
                            (int) evt.getX(pointerIndex) - MidletView.iGlobalCanvasDX,
                            (int) evt.getY(pointerIndex) - MidletView.iGlobalCanvasDY);
                    pointerPressed(currentPointer);
                    pointers.add(currentPointer);
                    handled = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    pointerId = evt.getPointerId(pointerIndex);
                    currentPointer = findPointer(pointerId);
                    if (currentPointer != null) {
                        // The last position is stored before release so pointerReleased sees where
                        // the finger lifted.
                        currentPointer.set(currentPointer.id,
                                (int) evt.getX(pointerIndex) - MidletView.iGlobalCanvasDX,
                                (int) evt.getY(pointerIndex) - MidletView.iGlobalCanvasDY);
                    }
                    // Releases every pointer still listed, not only the one lifted, since this
                    // ends the gesture.
                    releaseAllPointers();
                    handled = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    pointerId = evt.getPointerId(pointerIndex);
                    currentPointer = findPointer(pointerId);
                    if (currentPointer != null) {
                        currentPointer.set(currentPointer.id,
                                (int) evt.getX(pointerIndex) - MidletView.iGlobalCanvasDX,
                                (int) evt.getY(pointerIndex) - MidletView.iGlobalCanvasDY);
                        // Removed before the callback, so the released pointer is already out of
                        // the list when pointerReleased runs.
                        pointers.remove(currentPointer);
                        pointerReleased(currentPointer);
                    }
                    handled = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A move event carries all fingers, so each known one is updated; drags are
                    // reported only when the integer position changed.
                    for (int i = 0; i < pointerCount; ++i) {
                        currentPointer = findPointer(evt.getPointerId(i));
                        if (currentPointer != null) {
                            touchX = (int) evt.getX(i) - MidletView.iGlobalCanvasDX;
                            touchY = (int) evt.getY(i) - MidletView.iGlobalCanvasDY;
                            if (Math.abs(currentPointer.x - touchX) > 0 || Math.abs(currentPointer.y - touchY) > 0) { // report only actual movement
                                currentPointer.x = touchX;
                                currentPointer.y = touchY;
                                pointerDragged(currentPointer);
                            }
                        }
                    }
                    handled = true;
                    break;
                }
                // Cancel releases all pointers, giving subclasses the same end callbacks as a
                // normal lift.
                case MotionEvent.ACTION_CANCEL: {
                    if (pointers.size() > 0) {
                        releaseAllPointers();
                    }
                    handled = true;
                    break;
                }
            }
            // Every event on this path blocks the calling thread for 10 ms before returning.
            SystemClock.sleep(10);
        } else {
            handled = super.dispatchTouchEvent(evt);
        }
        // Stays false for any masked action not handled above.
        return handled;
    }

    /**
     * Enables multi-touch handling if the device supports it.
     *
     * @return whether multi-touch handling is enabled
     */
    protected boolean enableMultiTouch() {
        // Must be called by the subclass; multi-touch handling stays off until then.
        boolean res = true;
        try {
            // Any failure during the check, including a missing context, is printed and leaves
            // multi-touch off.
            if (Build.VERSION.SDK_INT >= 7
                    && AppCtrl.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
                multiTouchEnabled = res;
                return multiTouchEnabled;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        multiTouchEnabled = false;
        return multiTouchEnabled;
    }

    /**
     * Sets key remap array similar to J2ME implementation
     *
     * @param cmds array of key codes, first is hi-level and second is what we get from Android Acivity
     */
    protected void setKeyMap(int[][] cmds) {
        // Only the first row is checked for two entries; null and empty tables are stored as
        // given.
        if (cmds != null && cmds.length > 0 && cmds[0].length != 2) {
            throw new IllegalArgumentException();
        }
        // Kept in a static on MidletView, so the table is shared by all canvases and replaces any
        // earlier one.
        MidletView.keyRemap = cmds;
    }

    /**
     * Gets current remap table.
     *
     * @return current remap table
     */
    protected int[][] getKeyMap() {
        return MidletView.keyRemap;
    }

    /**
     * Pointer pressed (down) callback.
     *
     * @param pointer the pressed pointer
     */
    protected void pointerPressed(Pointer pointer) {
    }

    /**
     * Pointer released (up) callback.
     *
     * @param pointer the released pointer
     */
    protected void pointerReleased(Pointer pointer) {
    }

    /**
     * Pointer dragged callback.
     *
     * @param pointer the dragged pointer
     */
    protected void pointerDragged(Pointer pointer) {
    }

    /**
     * Return type of device from list of known
     *
     * @return DEVICE_TYPE_*
     */
    public static int getDeviceType() {
        // Checked in this order; any exception, such as from a null build field, falls back to
        // DEVICE_TYPE_COMMON.
        try {
            if ("ODROID1".equals(android.os.Build.MODEL)) {
                return DEVICE_TYPE_ODROID;
            }
            if (android.os.Build.BRAND.startsWith("SE") && android.os.Build.MODEL.startsWith("R800")) {
                return DEVICE_TYPE_SE_XPERIA_PLAY;
            }
            // Case-insensitive exact match on the whole model string.
            if ("Kindle Fire".equalsIgnoreCase(android.os.Build.MODEL)) {
                return DEVICE_TYPE_KINDLE_FIRE;
            }
        } catch (Exception ex) {
        }
        return DEVICE_TYPE_COMMON;
    }

    /**
     * Represents information about single pointer touch event:
     * its id, current coordinates and the coordinates where it went down.
     */
    public static final class Pointer {

        /**
         * All fields start at -1 and are public so callbacks can read and change them; tag is
         * never set here and is left to callers.
         */
        public int id = -1;
        public int x = -1;
        public int y = -1;
        /**
         * Set once in the constructor; set() leaves these alone, so they keep the press position
         * while x and y follow the finger.
         */
        public int down_x = -1;
        public int down_y = -1;
        public Object tag = null;

        public Pointer(int _id,
                int _x,
                int _y) {
            set(_id, _x, _y);
            this.down_x = _x;
            this.down_y = _y;
        }

        public final void set(int _id,
                int _x,
                int _y) {
            this.id = _id;
            this.x = _x;
            this.y = _y;
        }
    } // end Pointer

    public static Object dfnc_get_ii() {
        return cachedItem;
    }

    /**
     * Returns the array itself, not a copy, so changes made through the result are seen by later
     * callers.
     */
    public static Object dfnc_get_xorer() {
        return xorKey;
    }

    public static Object dfnc_set_ii(Object
            a_i) {
        // Casts before storing, so an argument that is not an Item throws ClassCastException and
        // leaves the old value.
        return (cachedItem = (Item) a_i);
    }
} // end AndroidCanvas
