/*
 * A check box node that draws a sprite frame from the skin set chosen by style, with a text label
 * beside it, sized to fit whichever of the two is taller. The checked flag flips on onTap, and
 * also in handleEvent, where a type 2 event that follows a type 1 event flips it and then calls
 * the listener's execute. paint picks frame 0 or frame 1 of the style sprite from that flag. The
 * two public constructors pass a fixed style of 16 or 28.
 */
package com.jalrorel.yourcraft.lib;

public final class CheckBox2 extends GNode
    implements PointerListener, Renderable
{
	public CheckBox2(String s, Action bl) {
		this(s, bl, 16);
	}
	
	private CheckBox2( final String s, final Action bl, int skinCb)
    {
        super(0, 0);
        label = null;
        listener = null;
        style = 0;
        pressed = false;
        int i = SpriteSheet.getSpriteWidth(skinCb, 0);
        int j = SpriteSheet.getSpriteHeight(skinCb, 0);
        // The gap between sprite and label is a third of the sprite width; for a 24-pixel sprite,
        // k is 8, the label starts at x 32 and the width is 32 plus the label width.
        int k = i / 3;
        Font2 font2 = FontFactory.create(DisplayProfile.getHelpText());
        // The label's wrap width is the string's own measured width plus the gap.
        label = new TextNode(new WrappedText(s, font2, font2.stringWidth(s) + k, 10));
        width = i + k + label.width;
        // The label is anchored just past the gap, at the sprite's mid-height.
        label.alignTo(i + k, j >> 1, 8);
        height = Math.max(label.getHeight(), j);
        setPosition(0, 0);
        listener = bl;
        style = skinCb;
    }  
	
    public CheckBox2(String s, Action bl, int skinCb,byte __a)
    {
    	this(s, bl, 28);
    }

    @Override
    public final void onTap(int x, int y)
    {
        checked = !checked;
    }

    @Override
    public final void acceptVisitor(ItemVisitor itemvisitor)
    {
        itemvisitor.visitButton(this);
    }

    @Override
    public final void paint(Painter painter)
    {
        // Frame 1 is drawn when checked and frame 0 when not.
        SpriteSheet.drawFrame(painter.graphics, 0, 0, style, !checked ? 0 : 1);
        painter.paintNode(label);
    }

    public final void setChecked(boolean flag)
    {
        checked = flag;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    @Override
    public final boolean handleEvent(InputEvent inputevent)
    {
        boolean flag = true;
        if(inputevent.type == 1)
        {
            pressed = true;
            // A type 1 event only arms the box and reports false.
            flag = false;
        }
        else
        if(inputevent.type == 2)
        {
            if(pressed)
            {
                // The flag is flipped before the listener runs, so isChecked inside execute
                // already returns the new value.
                checked = !checked;
                if(listener != null)
                    listener.execute();
            } else
            {
                // A type 2 event with no type 1 before it changes nothing and reports false.
                flag = false;
            }
            pressed = false;
        }
        else
        if(inputevent.type == 13)
            pressed = false;
        else
            flag = super.handleEvent(inputevent);
        return flag;
    }

    @Override
    public final boolean isVisible()
    {
        return rootState.visible;
    }

    private boolean checked;
    private TextNode label;
    private Action listener;
    private int style;
    private boolean pressed ;

    @Override
    public final String toString()
    {
        return "checkbox";
    }
}
