/**
 * Keys and pointer of the game. ScreenCanvas sets these flags from the input events; each stays
 * set until the game consumes it (clears it) or ScreenCanvas.clearKbd applies its release.
 */
public class Kbd {

    // directions, zones 17-22 of the touch screen
    public static boolean up;
    public static boolean down;
    public static boolean left;
    public static boolean right;
    public static boolean upLeft;
    public static boolean upRight;
    public static boolean fire;
    public static boolean anyKey;

    // left: OK/yes/menu, right: back/no
    public static boolean softLeft;
    public static boolean softRight;

    /** 1 fresh press, 2 drag, -1 released, 0 idle or consumed. */
    public static int stylus;
    public static int stylusX;
    public static int stylusY;
    public static int stylusPressedX;
    public static int stylusPressedY;
    public static boolean stylusPressedFlag;

    public static boolean cheatMode;

    public static int KEY_LEFTSOFT = -6;
    public static int KEY_LEFTSOFT2 = -6;
    public static int KEY_RIGHTSOFT = -7;
    public static int KEY_RIGHTSOFT2 = -7;
    public static int KEY_MIDDLESOFT = 0;

    public static void releaseKeys() {
        up = down = left = right = upLeft = upRight = false;
        fire = anyKey = false;
        softLeft = softRight = false;
    }

    /** Whether the pointer lies in the touch area, as Game.GetArea gives it. */
    public static boolean stylusIn(int area) {
        Game.GetArea(area);
        return stylusInRect(Game.area_rect_[0], Game.area_rect_[1], Game.area_rect_[2], Game.area_rect_[3]);
    }

    public static boolean stylusInRect(int x, int y, int w, int h) {
        return pointInRect(stylusX, stylusY, x, y, w, h);
    }

    public static boolean pointInRect(int px, int py, int x, int y, int w, int h) {
        return px >= x && py >= y && px < x + w && py < y + h;
    }
}
