/*
 * A fixed-height button panel whose label is wrapped text inset by half the width of one sprite
 * frame; both sizes are read once from sprite frames in the static initializer. Input events drive
 * a pressed flag: a type 1 event sets it, a type 2 event calls the listener's execute only if the
 * flag was set and then clears it, and a type 13 event clears it without firing. Type 5 events
 * reach onBack only for the back key, and every other type goes to the superclass.
 */
package com.jalrorel.yourcraft.lib;

import javax.microedition.lcdui.AndroidCanvas;

public final class BoxButton extends TextPanel
{
    /**
     * Half of a sprite frame's width; it is passed to the label's wrapped text, together with w
     * minus this value.
     */
    private static final int halfIconWidth;
    public static final int rowHeight;
    private boolean pressed;
    private Action listener;

    public BoxButton(final int w, final String text, final Action bl)
    {
        super(w, rowHeight, (new WrappedText(text, 
            FontFactory.create(DisplayProfile.getStatusText()), 
            BoxButton.halfIconWidth, 
            0, 
            w - BoxButton.halfIconWidth, rowHeight, 96)));

        pressed = false;
        // The skin comes from the shared bootstrap context at construction time, so each new
        // button picks up whatever skin the context holds then.
        setSkin(Bootstrap.getContext().getSkin());
        listener = bl;
    }

    @Override
    public final void onTap(final int macroX, final int macroY)
    {
    }

    @Override
    public final boolean handleEvent(final InputEvent event)
    {
        boolean flag = false;
        // Type 5 with the back key goes to the listener's onBack, which tells whether it was
        // handled.
        if (event.type == 5)
        {
            if (event.key == AndroidCanvas.KEY_BACK && listener != null)
            {
                flag = listener.onBack();
            }
        }
        else
        if (event.type == 1)
        {
            pressed = true;
        }
        else
        if (event.type == 2)
        {
            // The listener runs only if an earlier type 1 event set pressed; with no listener, or
            // no type 1 before it, the event is reported as unhandled.
            flag = pressed && listener != null ? listener.execute() : false;
            pressed = false;
        }
        else
        if (event.type == 13)
        {
            // Clearing pressed here means a later type 2 event will not fire the listener, and the
            // event still counts as handled.
            pressed = false;
            flag = true;
        }
        else
        {
            flag = super.handleEvent(event);
        }
        return flag;
    }

    static 
    {
        // The static initializer runs before any constructor, so rowHeight is already set when the
        // constructor passes it to super.
        halfIconWidth = SpriteFrame.create(12, 2).getWidth() >> 1;
        rowHeight = SpriteFrame.create(13, 0).getHeight();
    }

    @Override
    public final String toString()
    {
        return "boxbutton";
    }
}
