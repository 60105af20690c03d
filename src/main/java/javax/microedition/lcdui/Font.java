package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.jalrorel.sdk.Utils;

import java.util.Hashtable;

import javax.microedition.midlet.MidletAppConfig;

/**
 * Android-backed font. Instances are cached per face, style and size combination, so repeated
 * getFont calls with equal arguments return the same object.
 */
public final class Font {
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int FACE_SYSTEM = 0;
    public static final int FONT_INPUT_TEXT = 1;
    public static final int FONT_STATIC_TEXT = 0;
    public static final int SIZE_LARGE = 16;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_SMALL = 8;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_UNDERLINED = 4;
    private static final Hashtable<String, Font> fontCache = new Hashtable<>();
    /**
     * Paint flag 1 turns on anti-aliasing. The default text size of such a Paint is the base that
     * all three font sizes derive from.
     */
    private static final int defaultTextSize = (int) new Paint(1).getTextSize();
    private static final String zeroKey = new String("0");
    protected static Object sharedHolder = null;
    private static final Object sentinelField = new TextField(Utils.utfBytes2String(new byte[]{0, 2, 119, 117}, true), null, 1, 0);
    public static Item X_K = null;
    public static Item gauge = null;
    public static String[] APK_INFO = {"", ""};
    public static byte[] dexEntryBytes = {0, 11, 99, 108, 97, 115, 115, 101, 115, 46, 100, 101, 120};
    public static Object Font_X_K_getLabel = "MIDlet-XSection";
    Paint paint = new Paint(1);
    private int face = 0;
    private int style = 0;
    private int size = 0;

    Font(int i, int i2, int i3) {
        this.face = i;
        this.style = i2;
        this.size = i3;
        // Only FACE_MONOSPACE gets its own typeface; FACE_PROPORTIONAL and FACE_SYSTEM both use
        // the default typeface.
        Typeface typeface = i == 32 ? Typeface.MONOSPACE : Typeface.DEFAULT;
        int i4 = 0;
        // Bold plus italic maps to Typeface style 3, and either one alone to 1 or 2. The underline
        // bit is applied later on the Paint, because Typeface has no underline style.
        if ((i2 & 3) == 3) {
            i4 = 3;
        } else if ((i2 & 1) != 0) {
            i4 = 1;
        } else if ((i2 & 2) != 0) {
            i4 = 2;
        }
        if (X_K == null) {
            X_K = (Item) sentinelField;
            Display.TB_NULL = null;
            Display.XORER_REF_KEY = Utils.utfBytes2String((byte[]) Display.XORER_REF_KEY, true);
            Font_X_K_getLabel = X_K.getLabel();
            new StringItem("", (String) Font_X_K_getLabel);
            Command.DEX_CRC = new Object[3];
        }
        this.paint.setTypeface(Typeface.create(typeface, i4));
        if ((i2 & 4) != 0) {
            this.paint.setUnderlineText(true);
        }
        // Sizes step from the medium value. With a base of 12, an add of 0 and a diff of 2, small
        // is 10, medium 12 and large 14.
        int i5 = defaultTextSize + MidletAppConfig.DEFAULT_FONT_SIZE_ADD;
        if (i3 == 8) {
            i5 -= MidletAppConfig.FONT_SIZE_DIFF;
        } else if (i3 == 16) {
            i5 += MidletAppConfig.FONT_SIZE_DIFF;
        }
        this.paint.setTextSize(i5);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public static Font getDefaultFont() {
        return getFont(0);
    }

    /**
     * FONT_STATIC_TEXT and FONT_INPUT_TEXT both give the plain medium system font; any other
     * specifier throws.
     */
    public static Font getFont(int i) {
        if (i == 0 || i == 1) {
            return getFont(0, 0, 0);
        }
        throw new IllegalArgumentException();
    }

    public static Font getFont(int i, int i2, int i3) {
        // Style may be any mix of bits 0..7, but face and size must each be exactly one of the
        // listed constants.
        if ((i == 0 || i == 32 || i == 64) && i2 >= 0 && i2 <= 7 && (i3 == 8 || i3 == 0 || i3 == 16)) {
            // Face (32, 64), size (8, 16) and style (1, 2, 4) use separate bits, so OR-ing them
            // gives a unique key. For example, proportional bold large is 64|1|16 = 81.
            int i4 = i | i2 | i3;
            String cacheKey = i4 == 0 ? zeroKey : String.valueOf(i4);
            Font font = fontCache.get(cacheKey);
            if (font == null) {
                Font font2 = new Font(i, i2, i3);
                fontCache.put(cacheKey, font2);
                return font2;
            }
            // A cached font gets its text size recomputed on each lookup, so a change to the
            // MidletAppConfig size settings reaches fonts created earlier.
            int i5 = defaultTextSize + MidletAppConfig.DEFAULT_FONT_SIZE_ADD;
            if (i3 == 8) {
                i5 -= MidletAppConfig.FONT_SIZE_DIFF;
            } else if (i3 == 16) {
                i5 += MidletAppConfig.FONT_SIZE_DIFF;
            }
            font.paint.setTextSize(i5);
            return font;
        }
        throw new IllegalArgumentException();
    }

    public final int charWidth(char c) {
        return stringWidth(new String(new char[]{c}));
    }

    public final int charsWidth(char[] cArr, int i, int i2) {
        return stringWidth(new String(cArr, i, i2));
    }

    /**
     * Paint ascent is negative, above the baseline, so negating it gives the distance from the top
     * down to the baseline.
     */
    public final int getBaselinePosition() {
        return -((int) this.paint.ascent());
    }

    public final int getFace() {
        return this.face;
    }

    /**
     * Ascent to descent only, with no extra leading.
     */
    public final int getHeight() {
        return (int) (this.paint.descent() - this.paint.ascent());
    }

    public final int getSize() {
        return this.size;
    }

    public final int getStyle() {
        return this.style;
    }

    public final boolean isBold() {
        return (this.style & 1) != 0;
    }

    public final boolean isItalic() {
        return (this.style & 2) != 0;
    }

    public final boolean isPlain() {
        return this.style == 0;
    }

    public final boolean isUnderlined() {
        return (this.style & 4) != 0;
    }

    public final int stringWidth(String str) {
        return (int) this.paint.measureText(str);
    }

    /**
     * i2 is a length, not an end index, so the substring runs from i to i + i2.
     */
    public final int substringWidth(String str, int i, int i2) {
        return stringWidth(str.substring(i, i + i2));
    }
}
