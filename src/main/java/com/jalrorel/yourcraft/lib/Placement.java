/*
 * Holds a component with its visibility, enabled and loading flags and a position; a new placement
 * is visible, at 0,0, with both other flags false.
 */
package com.jalrorel.yourcraft.lib;

public final class Placement
{

    public Placement(GNode gnode, int i, int j, String s)
    {
        visible = true;
        component = gnode;
        positionX = 0;
        positionY = 0;
    }

    public boolean visible;
    public boolean enabled;
    public boolean loading;
    public GNode component;
    public int positionX;
    public int positionY;
}
