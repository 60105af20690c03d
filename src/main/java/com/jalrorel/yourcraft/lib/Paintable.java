package com.jalrorel.yourcraft.lib;

/**
 * Interface for any object that can be painted
 */
public interface Paintable
{
   /**
    * Implementations draw their current state with the given painter.
    */
   public abstract void paint(Painter p);
}
