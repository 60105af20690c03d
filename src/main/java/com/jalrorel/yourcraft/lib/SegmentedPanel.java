/*
 * Base panel that paints a horizontal background of left cap, tiled middle and right cap from row
 * 0 of its own skin, or of the shared default skin if it has none, then calls the superclass
 * paint. Subclasses set their own skin through setSkin; setDefaultSkin replaces the shared skin
 * for every panel without one.
 */
package com.jalrorel.yourcraft.lib;

public abstract class SegmentedPanel extends GNode
    implements PointerListener, Renderable
{

    public SegmentedPanel(int i, int j)
    {
        super(i, j);
        active = false;
        skinIndex = 0;
    }

    public static void setDefaultSkin(GameImage agameimage[][])
    {
        defaultSkin = agameimage;
    }

    @Override
    public final void paint(Painter painter)
    {
        GameImage agameimage[] = null;
        if(skin != null)
            agameimage = skin[0];
        else
            agameimage = defaultSkin[0];
        if(agameimage != null)
        {
            int i = agameimage[0].getWidth();
            int j = width - agameimage[2].getWidth();
            // The left cap ends at i and the right cap starts at j; with width 100 and 8-pixel
            // caps, the middle tiles cover 8 to 92.
            int k = agameimage[0].getHeight();
            painter.drawSprite(agameimage[0], 0, 0);
            // The clip stops the last middle tile from drawing over the right cap when the middle
            // length isn't a multiple of the tile width.
            painter.setClip(i, 0, j - i, k);
            for(int l = i; l < j; l += agameimage[1].getWidth())
                painter.drawSprite(agameimage[1], l, 0);

            painter.restoreClip();
            painter.drawSprite(agameimage[2], j, 0);
        }
        super.paint(painter);
    }

    protected final void setSkin(GameImage agameimage[][])
    {
        skin = agameimage;
    }

    @Override
    public final boolean isVisible()
    {
        return rootState.visible;
    }

    @Override
    public final void setSize(int i, int j)
    {
        super.setSize(i, j);
    }

    /**
     * All default rows start null, so a panel without its own skin draws no background until
     * setDefaultSkin supplies one.
     */
    private static GameImage defaultSkin[][] = {
        null, null, null
    };
    private GameImage skin[][];
    private boolean active;
    private int skinIndex;

}
