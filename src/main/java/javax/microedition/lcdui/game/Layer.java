/*
 * Base for drawable items that have a position, a size and a visibility flag. It stores the
 * top-left corner, size and visibility; subclasses fill in iW and iH and implement paint. move
 * shifts the position by a delta, while setPosition sets it absolutely.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

public abstract class Layer {
    protected int iX = 0;
    protected int iY = 0;
    protected int iW = 0;
    protected int iH = 0;
    protected boolean bVisible = true;

    public final int getHeight() {
        return this.iH;
    }

    public final int getWidth() {
        return this.iW;
    }

    public final int getX() {
        return this.iX;
    }

    public final int getY() {
        return this.iY;
    }

    public final boolean isVisible() {
        return this.bVisible;
    }

    public void move(int iX2, int iY2) {
        try {
            // The additions have no overflow check, so very large deltas wrap around as int
            // arithmetic does.
            this.iX += iX2;
            this.iY += iY2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void paint(Graphics graphics);

    public void setPosition(int iX2, int iY2) {
        this.iX = iX2;
        this.iY = iY2;
    }

    public void setVisible(boolean bVisible2) {
        this.bVisible = bVisible2;
    }
}
