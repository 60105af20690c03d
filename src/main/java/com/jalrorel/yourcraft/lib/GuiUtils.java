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
     * part as a percentage of whole, truncated: percent(200, 50) is 25. A zero whole gives 0.
     */
    public static int percent(int whole, int part)
    {
        return whole != 0 ? (int)(((float)part / whole) * 100F) & 0x7fffffff : 0;
    }

    public static Button findButton(String id, Button buttons[])
    {
        Button button = null;
        if(buttons != null)
        {
            for(int i = 0; i < buttons.length; i++)
                if(buttons[i].ID.equals(id))
                    return buttons[i];

            button = null;
        }
        return button;
    }

    public static GameImage paintOffscreen(int width, int height, Paintable paintable)
    {
        GameImage gameimage = GameImage.createBlank(width, height);
        paintable.paint(new Painter(gameimage.getGraphics()));
        return gameimage;
    }

    /**
     * Tests whether point (px, py) lies in the w-by-h rectangle at (x, y); the right and bottom
     * edges are excluded.
     */
    public static boolean contains(int px, int py, int x, int y, int w, int h)
    {
        return px >= x && py >= y && px < x + w && py < y + h;
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * This is the inverse of percent and gives percent of whole, so fromPercent(200, 25) is 50. A
     * zero percent gives 0.
     */
    public static int fromPercent(int whole, int percent)
    {
        return percent != 0 ? (int)((float)whole / (100F / percent)) & 0x7fffffff : 0;
    }

    @Override
    public final void paint(Painter painter)
    {
        SpriteSheet.drawTiledArea(painter, 0, 0, 0, 0, panel.width, panel.height, 20);
    }
}
