/*
 * Draws a horizontal bar along the node's vertical middle: a left end frame, a right end frame at
 * the node's width, and a tiled strip between them, then calls the superclass paint.
 */
package com.jalrorel.yourcraft.lib;

public final class ScrollIndicator extends GNode
{

    public ScrollIndicator(int i, int j)
    {
        super(i, j);
    }

    @Override
    public final void paint(Painter painter)
    {
        // Half the height gives the centre line that the end sprites and the tiled strip all use.
        int i = height >> 1;
        SpriteSheet.drawFrameAligned(painter.graphics, 0, i, 1, 0, 10);
        SpriteSheet.drawFrameAligned(painter.graphics, width, i, 2, 0, 6);
        SpriteSheet.drawTiledHorizontal(painter, 3, 0, 0, i, width, 6);
        super.paint(painter);
    }

    @Override
    public final boolean isVisible()
    {
        return rootState.visible;
    }
}
