/*
 * A TextPanel whose taps do nothing; size and content pass straight to TextPanel.
 */
package com.jalrorel.yourcraft.lib;

public final class EmptyPanel extends TextPanel {

    public EmptyPanel(int width, int height, WrappedText content) {
        super(width, height, content);
    }

    public final void onTap(int x, int y) {
    }

}
