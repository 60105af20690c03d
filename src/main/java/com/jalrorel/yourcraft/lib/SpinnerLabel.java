/*
 * Draws an animated spinner from a SpriteFrame strip, with an optional text label beneath it, and
 * picks the frame from wall-clock time rather than a frame counter. As a node it paints only while
 * rootState.loading is set.
 */
package com.jalrorel.yourcraft.lib;

import javax.microedition.lcdui.Graphics;

public final class SpinnerLabel extends GNode {

    private SpriteFrame frames = SpriteFrame.create(24, 0);
    /**
     * Start of the current 1200 ms cycle. It starts at 0, so the first diff is huge and is folded
     * by the modulo below.
     */
    private long lastTime;

    protected Font2 font = FontFactory.getFont(DisplayProfile.getStatusText());

    public SpinnerLabel() {
        super(0, 0);
        width = frames.getWidth();
        height = frames.getHeight();
    }

    @Override
    public void paint(final Painter painter) {
        drawSpinner(painter.graphics, getX(), getY(), Graphics.TOP | Graphics.LEFT);
    }

    public void drawSpinner(Graphics g, int x, int y, int flags) {
        drawSpinnerWithLabel(g, x, y, flags, null);
    }

    public void drawSpinnerWithLabel(Graphics g, int x, int y, int flags, final String label) {
        // цикл анимации 1200 мс, кадр сменяется каждые 100 мс
        long now = System.currentTimeMillis();
        long diff = now - lastTime;
        if (diff >= 1200) {
            lastTime = now;
            // Example: diff 2550 becomes 150 and lastTime restarts at now, so frame 150 / 100 = 1
            // is drawn.
            diff %= 1200;
        }
        // при центрировании по вертикали поднимаем спинер, чтобы под ним поместилась подпись
        if(label != null && (flags & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= (font.getHeight() + frames.getHeight()) >> 1;
        }

        frames.drawFrame(g, x, y, (int)(diff / 100));
        if(label != null) {
            // The label goes directly below the spinner, one frame height lower, with the caller's
            // anchor flags.
            font.drawString(g, label, x, y + height, flags);
        }
    }

    @Override
    public boolean isVisible() {
        return rootState.loading;
    }

    @Override
    public void setSize(int width, int height) {
    }
}
