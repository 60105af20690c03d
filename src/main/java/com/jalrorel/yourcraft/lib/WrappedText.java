/*
 * Breaks a string into lines that fit a pixel width under a Font2 and paints them with horizontal
 * and vertical alignment within maxHeight. The constructor wraps at once; resize and setText drop
 * the lines, and paint rebuilds them lazily. Text taller than maxHeight is cut in paint to whole
 * lines, with the last kept line ending in "...". That cut trims the cached Vector itself, so it
 * lasts until the lines are rebuilt.
 */
package com.jalrorel.yourcraft.lib;

import java.util.Vector;

public final class WrappedText implements Renderable {

   private String text;
   private Font2 sf;
   /**
    * Null means the lines must be rewrapped on the next paint.
    */
   private Vector lines = null;
   private int x;
   private int y;
   private int maxHeight;
   private int width;
   private int cachedHeight = -1;
   private int cachedWidth = -1;
   /**
    * Bits: 8 turns vertical alignment off, 16 is bottom and 64 is middle; 2 turns horizontal
    * alignment off, 4 is right and 32 is centre.
    */
   private int alignment;


    public WrappedText(String text, Font2 sf, int width, int alignment) {
        // The text is wrapped once here only to measure it, and the target constructor wraps it
        // again.
        this(text, sf, 0, 0, width, measureHeight(text, sf, width),  alignment);

    }

    public static int measureHeight(String text, Font2 sf, int width) {
        Vector l = wrapText(text, sf, width);
        return l.size() * sf.getHeight();
    }

    public WrappedText(String text, Font2 sf, int dx, int dy, int width, int maxHeight, int alignment) {
        super();
        // maxHeight is raised to at least one line, so paint can always show a line.
        if(maxHeight < sf.getHeight()) {
            maxHeight = sf.getHeight();
        }

        this.text = text;
        this.sf = sf;
        x = dx;
        y = dy;
        this.width = width;
        this.maxHeight = maxHeight;
        this.alignment = alignment;

        lines = wrapText(text, sf, width);
        cachedHeight = lines.size() * sf.getHeight();
    }

    private static Vector wrapText(String text, Font2 sf, int width) {
        Vector lines = new Vector();
        int i = 0;

        while(true) {
            String line = "";

            char lastChar;
            // A line stops before the character that would make its width reach the limit, or at a
            // newline.
            for(lastChar = 0; i < text.length(); ++i) {
                lastChar = text.charAt(i);
                if(lastChar == '\n') {
                    break;
                }

                if(sf.stringWidth(line + lastChar) >= width) {
                    break;
                }

                line = line + lastChar;
            }

            // переносим по последнему пробелу или переводу строки
            if(text.length() > i + 1 && i > 4) {
                while(true) {
                    if(text.charAt(i) == 32 || text.charAt(i) == 10) {
                        break;
                    }

                    if(i == 0) {
                        break;
                    }

                    --i;
                }

                if(i == 0) {
                    // No space was found, so the line breaks hard at the width limit.
                    i = line.length();
                }
            }

            lines.addElement(line.substring(0, i));
            // Stop when all the text is used, or when no progress was made, unless the text starts
            // with a newline, which adds an empty line.
            if(i == text.length() || (i == 0 && text.charAt(0) != 10)) {
                break;
            }

            // The separator is skipped so the next line does not start with it.
            if(text.charAt(i) == 10 || text.charAt(i) == 32) {
                ++i;
            }

            text = text.substring(i);
            i = 0;
        }

        return lines;
    }

    public final String getText() {
        return this.text;
    }

    public final void resize(int newWidth, int newHeight) {
        this.lines = null;
        this.cachedWidth = -1;
        this.cachedHeight = -1;
        // Width is kept relative to x; setText passes width + x back in, so the width stays the
        // same.
        this.width = newWidth - this.x;
        this.maxHeight = newHeight;
    }

    @Override
    public final void paint(Painter painter) {
        int offsetY = 0;

        if(this.lines == null) {
            this.lines = wrapText(this.text, this.sf, this.width);
        }

        int lineCount = this.lines.size();
        int totalTextHeight = lineCount * this.sf.getHeight();
        if(totalTextHeight > this.maxHeight && lineCount > 1) {
            totalTextHeight = this.maxHeight;
            // Example: maxHeight 35 with font height 12 keeps 2 lines; setSize drops the rest from
            // the cached Vector.
            lineCount = Math.max(totalTextHeight / this.sf.getHeight(), 1);
            this.lines.setSize(lineCount);
            String lastLine = (String)this.lines.elementAt(lineCount - 1);
            // The last 3 characters become "..."; a line shorter than 3 characters becomes just
            // "...".
            lastLine = lastLine.substring(0, Math.max(lastLine.length() - 3, 0)) + "...";
            this.lines.removeElementAt(lineCount - 1);
            this.lines.addElement(lastLine);
        }

        if((this.alignment & 8) != 8) {
            int alignY;
            if((this.alignment & 16) == 16) {
                alignY = this.maxHeight - totalTextHeight;
                offsetY += alignY;
            } else if((this.alignment & 64) == 64) {
                alignY = (this.maxHeight - totalTextHeight) / 2;
                offsetY += alignY;
            }
        }

        for(int i = 0; i < lineCount; ++i) {
            int offsetX = 0;
            String line = (String)this.lines.elementAt(i);
            int textWidth = this.sf.stringWidth(line);
            if((this.alignment & 2) != 2) {
                int alignX;
                if((this.alignment & 4) == 4) {
                    alignX = this.width - textWidth;
                    offsetX += alignX;
                } else if((this.alignment & 32) == 32) {
                    alignX = (this.width - textWidth) / 2;
                    offsetX += alignX;
                }
            }

            // Each line sits at i * font height plus the vertical offset, with anchor 0.
            this.sf.drawString(painter.graphics, line, offsetX, this.sf.getHeight() * i + offsetY, 0);
        }

    }

    public final void setText(String text) {
        this.text = text;
        this.resize(this.width + this.x, this.maxHeight);
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    public final int getContentHeight() {
        if(this.cachedHeight == -1) {
            // On a cache miss the height is measured from a fresh wrap, so it ignores any
            // truncation done by paint.
            this.cachedHeight = measureHeight(this.text, this.sf, this.width);
        }

        return this.cachedHeight;
    }

    public final int getTextWidth() {
        if(this.cachedWidth == -1) {
            String text = this.text;
            // This is the width of the whole text on one unwrapped line.
            this.cachedWidth = this.sf.stringWidth(text);
        }

        return this.cachedWidth;
    }

    @Override
    public final int getX() {
        return this.x;
    }

    @Override
    public final int getY() {
        return this.y;
    }

    @Override
    public final String toString() {
        return "text" + this.text;
    }
}
