/**
 * Values of this port of the game: sound ids (indices into Game's sound names), colours, timings
 * and layout offsets.
 */
public class Ports {

    public static int kSndClick = 12;
    public static int kSndLevelDone = 11;
    public static int kSndPoints = 15;
    public static int kSndSuperAction = 18;
    public static int kSndText = 19;
    public static int kSndMenu = 20;
    public static int kSndIngame = 21;
    public static int kSndBoss = 22;

    // balloon fill and border, RGB
    public static int kCloudColor = 0xFFFFFF;
    public static int kCloudBorderColor = 0x3D6292;

    /** Load factor of a fully loaded level. */
    public static int kMaxLoadFactor = 100;
    /** Ticks fire is held before it counts as a long fire. */
    public static int kFireLongDelay = 10;
    /** The final text rises one pixel every kFinalTextTick ticks. */
    public static int kFinalTextTick = 2;
    /** Pixels per tick of the "+gold" bonus line. */
    public static int kStatBonusStep = 4;

    /** Tolerance in pixels of a tap on the level map. */
    public static int MENU_TOUCH_DELTA = 10;
    /** Wiggle of a new rank, 0..RANK_DY pixels. */
    public static int RANK_DY = -4;
    /** Title top is height / 2 - yTitle. */
    public static int yTitle = 150;
}
