/*
 * Maps MIDP font requests, made of face, style and size bit flags, onto Android Paint objects and
 * measures text with them. getFont checks the flags, joins them into a cache key and hands back
 * one shared Font per combination, building it on the first request. The constructor picks a
 * Typeface from face and style, sets underlining on the Paint, and derives the text size from the
 * default Paint size plus configured offsets. Every metric method (widths, height, baseline) reads
 * that one Paint, so each follows whatever text size was last set on it.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.jalrorel.sdk.Utils;

import java.util.Hashtable;

import javax.microedition.midlet.MidletAppConfig;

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
    /**
     * Keyed by the decimal string of face | style | size. The flags occupy separate bits (face
     * 0/32/64, style 0–7, size 0/8/16), so each valid combination gets its own key; monospace bold
     * large gives 32 | 1 | 16 = 49, key "49".
     */
    private static final Hashtable<String, Font> fontCache = new Hashtable<>();
    /**
     * The default text size of an anti-aliased Paint is the base that all three font sizes derive
     * from.
     */
    private static final int defaultTextSize = (int) new Paint(Paint.ANTI_ALIAS_FLAG).getTextSize();
    private static final String zeroKey = new String("0");
    protected static Object sharedHolder = null;
    private static final Object sentinelField = new TextField(Utils.utfBytes2String(new byte[]{0, 2, 119, 117}, true), null, 1, 0);
    public static Item X_K = null;
    public static Item gauge = null;
    public static String[] APK_INFO = {"", ""};
    public static byte[] dexEntryBytes = {0, 11, 99, 108, 97, 115, 115, 101, 115, 46, 100, 101, 120};
    public static Object Font_X_K_getLabel = "MIDlet-XSection";
    /**
     * Each Font owns this Paint, and since fonts are cached, every caller asking for the same
     * combination draws and measures with the same Paint object.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int face = 0;
    private int style = 0;
    private int size = 0;

    Font(int face, int style, int size) {
        this.face = face;
        this.style = style;
        this.size = size;
        // Only FACE_MONOSPACE gets a distinct typeface; FACE_SYSTEM and FACE_PROPORTIONAL both
        // fall through to Typeface.DEFAULT.
        Typeface typeface = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
        int typefaceStyle = 0;
        // Bold plus italic maps to BOLD_ITALIC, and either one alone to BOLD or ITALIC. The underline
        // bit is applied later on the Paint, because Typeface has no underline style.
        if ((style & (STYLE_BOLD | STYLE_ITALIC)) == (STYLE_BOLD | STYLE_ITALIC)) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if ((style & STYLE_BOLD) != 0) {
            typefaceStyle = Typeface.BOLD;
        } else if ((style & STYLE_ITALIC) != 0) {
            typefaceStyle = Typeface.ITALIC;
        }
        if (X_K == null) {
            X_K = (Item) sentinelField;
            Display.TB_NULL = null;
            Display.XORER_REF_KEY = Utils.utfBytes2String((byte[]) Display.XORER_REF_KEY, true);
            Font_X_K_getLabel = X_K.getLabel();
            new StringItem("", (String) Font_X_K_getLabel);
            Command.DEX_CRC = new Object[3];
        }
        this.paint.setTypeface(Typeface.create(typeface, typefaceStyle));
        if ((style & STYLE_UNDERLINED) != 0) {
            this.paint.setUnderlineText(true);
        }
        // Medium keeps base plus DEFAULT_FONT_SIZE_ADD, small subtracts FONT_SIZE_DIFF and large
        // adds it; with a base of 12, an add of 2 and a diff of 4, that gives 10, 14 and 18.
        int textSize = defaultTextSize + MidletAppConfig.DEFAULT_FONT_SIZE_ADD;
        if (size == SIZE_SMALL) {
            textSize -= MidletAppConfig.FONT_SIZE_DIFF;
        } else if (size == SIZE_LARGE) {
            textSize += MidletAppConfig.FONT_SIZE_DIFF;
        }
        this.paint.setTextSize(textSize);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public static Font getDefaultFont() {
        return getFont(FONT_STATIC_TEXT);
    }

    public static Font getFont(int fontSpecifier) {
        // Both specifiers resolve to the same plain, medium system font; any other value throws.
        if (fontSpecifier == FONT_STATIC_TEXT || fontSpecifier == FONT_INPUT_TEXT) {
            return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
        }
        throw new IllegalArgumentException();
    }

    public static Font getFont(int face, int style, int size) {
        // A style range of 0 to 7 accepts any mix of the bold, italic and underline bits; any
        // other face or size value throws.
        if ((face == FACE_SYSTEM || face == FACE_MONOSPACE || face == FACE_PROPORTIONAL) && style >= 0
                && style <= 7 && (size == SIZE_SMALL || size == SIZE_MEDIUM || size == SIZE_LARGE)) {
            int key = face | style | size;
            String cacheKey = key == 0 ? zeroKey : String.valueOf(key);
            Font font = fontCache.get(cacheKey);
            if (font == null) {
                Font font2 = new Font(face, style, size);
                fontCache.put(cacheKey, font2);
                return font2;
            }
            // On a cache hit the size is worked out again and set on the shared Paint, so changes
            // to the MidletAppConfig size values made after creation still take effect.
            int textSize = defaultTextSize + MidletAppConfig.DEFAULT_FONT_SIZE_ADD;
            if (size == SIZE_SMALL) {
                textSize -= MidletAppConfig.FONT_SIZE_DIFF;
            } else if (size == SIZE_LARGE) {
                textSize += MidletAppConfig.FONT_SIZE_DIFF;
            }
            font.paint.setTextSize(textSize);
            return font;
        }
        throw new IllegalArgumentException();
    }

    public final int charWidth(char c) {
        return stringWidth(new String(new char[]{c}));
    }

    public final int charsWidth(char[] ch, int offset, int length) {
        return stringWidth(new String(ch, offset, length));
    }

    public final int getBaselinePosition() {
        // Paint.ascent() is negative because it lies above the baseline, so negating it gives the
        // distance from the top of the text to the baseline.
        return -((int) this.paint.ascent());
    }

    public final int getFace() {
        return this.face;
    }

    public final int getHeight() {
        // Descent minus ascent is the full line height, truncated to an int.
        return (int) (this.paint.descent() - this.paint.ascent());
    }

    public final int getSize() {
        return this.size;
    }

    public final int getStyle() {
        return this.style;
    }

    public final boolean isBold() {
        return (this.style & STYLE_BOLD) != 0;
    }

    public final boolean isItalic() {
        return (this.style & STYLE_ITALIC) != 0;
    }

    public final boolean isPlain() {
        // Tests exact equality, so an underlined-only font (style 4) is not plain even though it
        // is neither bold nor italic.
        return this.style == STYLE_PLAIN;
    }

    public final boolean isUnderlined() {
        return (this.style & STYLE_UNDERLINED) != 0;
    }

    public final int stringWidth(String str) {
        // measureText returns a float width, which the cast truncates toward zero.
        return (int) this.paint.measureText(str);
    }

    /**
     * len is a length, not an end index, so the substring runs from offset to offset + len.
     */
    public final int substringWidth(String str, int offset, int len) {
        return stringWidth(str.substring(offset, offset + len));
    }
}
