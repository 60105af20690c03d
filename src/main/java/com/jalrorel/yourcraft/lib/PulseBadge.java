/*
 * A small screen that draws a background sprite with a blinking counter sprite and number in its
 * bottom-right corner. The counter is drawn only when the count given to the constructor is
 * non-zero. An event of type 2 reports code 1, and closing reports code 2 as both result and
 * close.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

public final class PulseBadge extends Screen2 implements PointerListener, Renderable {

    private boolean showing = false;
    private SpriteFrame icon = SpriteFrame.create(26, 0);
    private int iconWidth;
    private int iconHeight;
    private int iconX;
    private int iconY;
    private TextNode label;

    public PulseBadge(int count) {
        setSize(icon.getWidth(), icon.getHeight());
        showing = count != 0;
        iconWidth = SpriteSheet.getSpriteWidth(27, 0);
        iconHeight = SpriteSheet.getSpriteHeight(27, 0);
        // The counter sprite is anchored to the badge's bottom-right corner, and the label is
        // aligned on its centre.
        iconX = width - iconWidth;
        iconY = height - iconHeight;
        BoxFont font = FontFactory.create(DisplayProfile.getTitleText());
        label = new TextNode(font, iconWidth, "" + count);
        label.alignTo(iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), 9);
        active = false;
    }

    public final void update() {
        JalroRelGUI.onResult(2);
        JalroRelGUI.onClosed(2);
    }

    public final void onTap(int x, int y) {
    }

    public final void paint(Painter p) {
        int time = GameClock.getTime();
        // For example, time 1700 gives 450 and hides the counter, while 1800 gives 550 and shows
        // it.
        int timeDiff = time % 1250;
        icon.draw(p.graphics, 0, 0, 20);
        // the counter blinks: shown for the last part of each 1250 ms cycle
        if (showing && timeDiff > 500) {
            SpriteSheet.drawFrame(p.graphics, iconX, iconY, 27, 0);
            p.paintNode(label);
        }
    }

    public final boolean handleEvent(InputEvent ev) {
        if (ev.type == 2)
            JalroRelGUI.onResult(1);
        // The event is never reported as consumed.
        return false;
    }

    public final void onResize(int w, int h) {
    }

    public final boolean isVisible() {
        return rootState.enabled;
    }

}
