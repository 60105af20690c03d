/*
 * A panel that, on construction, adds one text node built from the given wrapped text as a child.
 */
package com.jalrorel.yourcraft.lib;

public abstract class TextPanel extends SegmentedPanel
{

    public TextPanel(int i, int j, WrappedText wrappedtext)
    {
        super(i, j);
        addChild(new TextNode(wrappedtext));
    }
}
