/*
 * Paints a text field's box into an off-screen image: a tiled fill over the field's whole area,
 * then a left cap, a clipped tiled middle and a right cap from the skin row for the field's
 * current state. TextField2 caches the image and rebuilds it after a state or size change.
 */
package com.jalrorel.yourcraft.lib;

final class TextFieldBackground
    implements Paintable
{

    TextFieldBackground(TextField2 textfield2)
    {
        field = textfield2;
    }

    @Override
    public final void paint(Painter painter)
    {
        SpriteSheet.drawTiledArea(painter, 0, 0, 0, 0, field.width, field.height, 20);
        GameImage agameimage[] = field.getSkin();
        if(agameimage != null)
        {
            int i = agameimage[0].getWidth();
            int j = field.width - agameimage[2].getWidth();
            int k = agameimage[0].getHeight();
            painter.drawSprite(agameimage[0], 0, 0);
            // With a field 120 wide and 10-pixel caps, the middle is clipped to 10 through 110 so
            // that no tile covers the right cap.
            painter.setClip(i, 0, j - i, k);
            for(int l = i; l < j; l += agameimage[1].getWidth())
                painter.drawSprite(agameimage[1], l, 0);

            painter.restoreClip();
            painter.drawSprite(agameimage[2], j, 0);
        }
    }

    private TextField2 field;
}
