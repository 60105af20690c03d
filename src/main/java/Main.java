import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.HCMIDlet;
import com.jalrorel.sdk.Strings;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The game's MIDlet. startApp shows the canvas and, the first time, starts the game thread: it
 * runs Game's start-up, then one Game.Process and one synchronous redraw per tick, 25 ticks a
 * second, until the game exits.
 */
public class Main extends HCMIDlet implements Runnable {

    /** Milliseconds of one tick. */
    private static final int kTick = 1000 / 25;

    public static ScreenCanvas libCanvas;
    public static Main self;
    public static Game currentGame;
    public static String version = "";

    /** -1 until a language is chosen. */
    public static int curLangIdx = -1;
    public static int LANG_NUM = 1;
    public static String[] langs;
    public static String[] langMenu;

    public static boolean exiting;
    public static boolean isActive = true;

    private Thread thread_;
    private boolean started_;

    public Main() {
        self = this;
        currentGame = new Game();
        libCanvas = new ScreenCanvas();
    }

    static int keyAction(int keyCode) {
        return self.getKeyAction(keyCode);
    }

    /** Shows the displayable, or the game's canvas again for null. */
    public static void setCurrent(Displayable d) {
        Display.getDisplay(self).setCurrent(d == null ? libCanvas : d);
    }

    protected void forceRedraw() {
        libCanvas.redraw();
    }

    protected void startApp() {
        setCurrent(null);
        if (thread_ == null) {
            thread_ = new Thread(this);
            // the host ends the program without waiting for the loop
            thread_.setDaemon(true);
            thread_.start();
        } else if (started_) {
            currentGame.start();
        }
    }

    protected void pauseApp() {
        if (started_) {
            currentGame.Paused();
        }
    }

    public void destroyApp(boolean unconditional) {
        exiting = true;
        Game.DeInit();
        HCLib.destroy();
        notifyDestroyed();
    }

    public void run() {
        // the canvas has its size once the view is laid out
        while (libCanvas.getWidth() <= 0 || libCanvas.getHeight() <= 0) {
            MyUtils.pause(10);
        }
        try {
            currentGame.init0();
            currentGame.initFont();
            currentGame.init();
            // HCLib.ready() ends in HCLib.isDefUp(), which reads its character from an empty array
            // and throws once ready is set (README); readied here, initSubmenu's call returns at once
            Strings.activateLocalization(Strings.DEFAULT_LOCALIZATION);
            try {
                HCLib.ready();
            } catch (StringIndexOutOfBoundsException hiddenFlag) {
            }
            currentGame.initSubmenu();
            currentGame.initMultiLang();
            currentGame.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        started_ = true;
        while (!exiting) {
            long start = System.currentTimeMillis();
            try {
                currentGame.Process();
                libCanvas.redraw();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            long left = kTick - (System.currentTimeMillis() - start);
            if (left > 0) {
                MyUtils.pause((int) left);
            }
        }
    }
}
