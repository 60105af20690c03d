import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ServerArticles;

import java.util.Vector;

import javax.microedition.lcdui.AndroidCanvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: paints the game, turns keys and pointers into Kbd's flags and follows the
 * screen size. A press seen by no tick yet keeps its flag until one tick has run (clearKbd), so
 * a short tap or key press is never lost.
 */
public class ScreenCanvas extends AndroidCanvas implements CommandListener {

    public static int width;
    public static int height;
    /** Joystick mode on (the player's choice) / the device offers it (several pointers at once). */
    public static boolean DJnow = true;
    public static boolean DJ;

    // bits of the keys, in the order of keyFlag
    private static final int kUp = 1, kDown = 2, kLeft = 4, kRight = 8, kUpLeft = 16, kUpRight = 32, kFire = 64;
    private static int held_;
    private static int pending_;
    private static int seen_;

    private static boolean stylusSeen_;
    private static boolean releasePending_;
    private static int releaseX_;
    private static int releaseY_;

    // pointers down: int[]{id, x, y}
    private static final Vector pointers_ = new Vector();
    private static boolean fireZone_;
    private static boolean perkZone_;

    // the news button is wanted on the frame being painted
    private static boolean novShown_;

    private Command ok_;

    public ScreenCanvas() {
        DJ = enableMultiTouch();
    }

    public void Init() {
        setFullScreenMode(true);
    }

    /** Paints the whole screen now. */
    public void redraw() {
        repaint();
    }

    protected void paint(Graphics g) {
        if (Main.currentGame != null) {
            Main.currentGame.Draw(g);
        }
        if (novShown_ != ServerArticles.isButtonShown(ServerArticles.CHANNEL_NEWS)) {
            if (novShown_) {
                ServerArticles.showButton(ServerArticles.CHANNEL_NEWS, 0, 0, width / 3);
            } else {
                ServerArticles.hideButton(ServerArticles.CHANNEL_NEWS);
            }
        }
        HCLib.draw(g);
    }

    /** Soft keys as two commands: OK is the left one, Back the right one. */
    public void enableCommandListener() {
        ok_ = new Command(StringManager.getProperty("OK"), Command.OK, 1);
        addCommand(ok_);
        addCommand(new Command(StringManager.getProperty("CANCEL"), Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok_) {
            Kbd.softLeft = true;
        } else {
            Kbd.softRight = true;
        }
    }

    /** Starts the SDK with the game's profile class. */
    public static void initLIB() {
        HCLib.init(width, height, null, false, 41, 2, 52, Profile.class);
    }

    /** The news button: the SDK's news channel, where the settings offer it. */
    public static void novInit() {
        ServerArticles.init(ServerArticles.CHANNEL_NEWS, 0);
    }

    /** Game's Draw hides the button, then shows it again in the main menu: paint applies the last. */
    public static void novShowButton() {
        novShown_ = true;
    }

    public static void novHideButton() {
        novShown_ = false;
    }

    protected void sizeChanged(int w, int h) {
        if (w != width || h != height) {
            Game.iSizeChangedW = w;
            Game.iSizeChangedH = h;
        }
        Game.bWrongOrient = (Game.nNotRotate == 1 && w > h) || (Game.nNotRotate == 2 && w < h);
    }

    protected void hideNotify() {
        if (Main.currentGame != null && Game.state_ > 0) {
            Main.currentGame.Paused();
        }
    }

    private static int keyBit(int code) {
        if (code == 19 || code == '2') return kUp;
        if (code == 20 || code == '8') return kDown;
        if (code == 21 || code == '4') return kLeft;
        if (code == 22 || code == '6') return kRight;
        if (code == '1') return kUpLeft;
        if (code == '3') return kUpRight;
        if (code == 23 || code == '5' || (code == Kbd.KEY_MIDDLESOFT && code != 0)) return kFire;
        return 0;
    }

    private static void setKeys(int bits, boolean value) {
        if ((bits & kUp) != 0) Kbd.up = value;
        if ((bits & kDown) != 0) Kbd.down = value;
        if ((bits & kLeft) != 0) Kbd.left = value;
        if ((bits & kRight) != 0) Kbd.right = value;
        if ((bits & kUpLeft) != 0) Kbd.upLeft = value;
        if ((bits & kUpRight) != 0) Kbd.upRight = value;
        if ((bits & kFire) != 0) Kbd.fire = value;
        if (value) Kbd.anyKey = true;
    }

    protected void keyPressed(int code) {
        if (!HCLib.keyEvent(Main.keyAction(code), 0)) {
            key(code, true);
        }
    }

    protected void keyReleased(int code) {
        if (!HCLib.keyEvent(Main.keyAction(code), 1)) {
            key(code, false);
        }
    }

    static synchronized void key(int code, boolean pressed) {
        if (code == Kbd.KEY_LEFTSOFT || code == Kbd.KEY_LEFTSOFT2 || code == KEY_MENU) {
            Kbd.softLeft |= pressed;
            return;
        }
        if (code == Kbd.KEY_RIGHTSOFT || code == Kbd.KEY_RIGHTSOFT2 || code == KEY_BACK) {
            Kbd.softRight |= pressed;
            return;
        }
        int bit = keyBit(code);
        if (pressed) {
            held_ |= bit;
            seen_ &= ~bit;
            setKeys(bit, true);
        } else {
            held_ &= ~bit;
            if ((seen_ & bit) != 0) {
                setKeys(bit, false);
            } else {
                pending_ |= bit;
            }
        }
    }

    /** First call of each tick: applies the releases of presses that a tick has seen. */
    public static synchronized void clearKbd() {
        setKeys(pending_ & seen_, false);
        pending_ &= ~seen_;
        seen_ = held_ | pending_;
        if (releasePending_ && stylusSeen_) {
            releasePending_ = false;
            release(releaseX_, releaseY_);
        }
        stylusSeen_ = true;
    }

    private static void release(int x, int y) {
        Kbd.stylus = -1;
        Kbd.stylusX = x;
        Kbd.stylusY = y;
    }

    private static int[] findPointer(int id) {
        for (int i = 0; i < pointers_.size(); i++) {
            if (((int[]) pointers_.elementAt(i))[0] == id) {
                return (int[]) pointers_.elementAt(i);
            }
        }
        return null;
    }

    /** A pointer event for the SDK's screens first, else for the game. */
    private static void pointerEvent(int id, int x, int y, int event) {
        if (!HCLib.pointerEvent(x, y, event)) {
            pointer(id, x, y, event);
        }
    }

    static synchronized void pointer(int id, int x, int y, int event) {
        int[] p = findPointer(id);
        if (event == 0) {
            if (p == null) {
                pointers_.addElement(new int[]{id, x, y});
            }
            Kbd.stylus = 1;
            Kbd.stylusX = Kbd.stylusPressedX = x;
            Kbd.stylusY = Kbd.stylusPressedY = y;
            Kbd.stylusPressedFlag = true;
            stylusSeen_ = false;
            releasePending_ = false;
        } else if (event == 2) {
            if (p != null) {
                p[1] = x;
                p[2] = y;
            }
            Kbd.stylusX = x;
            Kbd.stylusY = y;
            if (Kbd.stylus != 1 || stylusSeen_) {
                Kbd.stylus = 2;
            }
        } else {
            pointers_.removeElement(p);
            if (stylusSeen_) {
                release(x, y);
            } else {
                releasePending_ = true;
                releaseX_ = x;
                releaseY_ = y;
            }
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerEvent(0, x, y, 0);
    }

    protected void pointerReleased(int x, int y) {
        pointerEvent(0, x, y, 1);
    }

    protected void pointerDragged(int x, int y) {
        pointerEvent(0, x, y, 2);
    }

    protected void pointerPressed(Pointer p) {
        pointerEvent(p.id, p.x, p.y, 0);
    }

    protected void pointerReleased(Pointer p) {
        pointerEvent(p.id, p.x, p.y, 1);
    }

    protected void pointerDragged(Pointer p) {
        pointerEvent(p.id, p.x, p.y, 2);
    }

    public static synchronized void clearAllPointers() {
        pointers_.removeAllElements();
    }

    /**
     * Joystick mode: the pointers down in areas 17-22 set the directions (Game.keys_[0..5]); one
     * coming into area 23 fires, into area 24 fires long.
     */
    public static synchronized void djProcess() {
        boolean[] dirs = new boolean[6];
        boolean fire = false, perk = false;
        for (int i = 0; i < pointers_.size(); i++) {
            int[] p = (int[]) pointers_.elementAt(i);
            for (int area = 17; area <= 24; area++) {
                Game.GetArea(area);
                if (Kbd.pointInRect(p[1], p[2], Game.area_rect_[0], Game.area_rect_[1], Game.area_rect_[2], Game.area_rect_[3])) {
                    if (area < 23) {
                        dirs[area - 17] = true;
                    } else if (area == 23) {
                        fire = true;
                    } else {
                        perk = true;
                    }
                }
            }
        }
        // the keys held (or pressed, not yet seen) move as well
        int keys = held_ | pending_;
        Kbd.up = dirs[0] || (keys & kUp) != 0;
        Kbd.down = dirs[1] || (keys & kDown) != 0;
        Kbd.left = dirs[2] || (keys & kLeft) != 0;
        Kbd.right = dirs[3] || (keys & kRight) != 0;
        Kbd.upLeft = dirs[4] || (keys & kUpLeft) != 0;
        Kbd.upRight = dirs[5] || (keys & kUpRight) != 0;
        for (int i = 0; i < 6; i++) {
            if (dirs[i] && !Game.keys_[i]) {
                Game.VibrateIfStylus();
            }
            Game.keys_[i] = dirs[i];
            Kbd.anyKey |= dirs[i];
        }
        if (fire && !fireZone_) {
            Game.is_fire_ = true;
            Kbd.stylus = 0;
        }
        if (perk && !perkZone_) {
            Game.is_fire_long_ = true;
            Kbd.stylus = 0;
        }
        fireZone_ = fire;
        perkZone_ = perk;
    }
}
