package com.jalrorel.yourcraft.lib;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text font of the GUI, named by its path in a PathProvider, such as
 * /yourcraft/240/fonts/YCMain/1. It draws with the platform font: the 480 profile takes the large
 * size and the 240 profile the small one, a "_Bold" name the bold style, and a "Red" font draws in
 * red, every other one in dark grey.
 */
public class Font2 {

    protected final Font font;
    protected final int color;

    public Font2(String name) {
        font = Font.getFont(Font.FACE_PROPORTIONAL,
                name.indexOf("_Bold") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                name.indexOf("/480/") >= 0 ? Font.SIZE_LARGE : Font.SIZE_SMALL);
        color = name.indexOf("Red") >= 0 ? 0xC00000 : 0x202020;
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    /**
     * The anchor takes the Graphics bits; 0 is the top left corner.
     */
    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(s) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getHeight();
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= font.getBaselinePosition();
        }
        g.setFont(font);
        g.setColor(color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
