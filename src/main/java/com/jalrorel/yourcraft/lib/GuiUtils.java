package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.gui.Button;

public class GuiUtils implements Paintable
{
    private BoxPanel panel;

    public GuiUtils()
    {
    }

    GuiUtils(BoxPanel boxpanel)
    {
        panel = boxpanel;
    }

    /**
     * j as a percentage of i, truncated: percent(200, 50) is 25. A zero i gives 0.
     */
    public static int percent(int i, int j)
    {
        return i != 0 ? (int)(((float)j / (float)i) * 100F) & 0x7fffffff : 0;
    }

    public static Button findButton(String s, Button abutton[])
    {
        Button button = null;
        if(abutton != null)
        {
            for(int i = 0; i < abutton.length; i++)
                if(abutton[i].ID.equals(s))
                    return abutton[i];

            button = null;
        }
        return button;
    }

    public static GameImage paintOffscreen(int i, int j, Paintable paintable)
    {
        GameImage gameimage = GameImage.createBlank(i, j);
        paintable.paint(new Painter(gameimage.getGraphics()));
        return gameimage;
    }

    /**
     * Tests whether point (i, j) lies in the i1-by-j1 rectangle at (k, l); the right and bottom
     * edges are excluded.
     */
    public static boolean contains(int i, int j, int k, int l, int i1, int j1)
    {
        return i >= k && j >= l && i < k + i1 && j < l + j1;
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * This is the inverse of percent and gives j percent of i, so fromPercent(200, 25) is 50. A
     * zero j gives 0.
     */
    public static int fromPercent(int i, int j)
    {
        return j != 0 ? (int)((float)i / (100F / (float)j)) & 0x7fffffff : 0;
    }

    @Override
    public final void paint(Painter painter)
    {
        SpriteSheet.drawTiledArea(painter, 0, 0, 0, 0, panel.width, panel.height, 20);
    }
}
