/*
 * Declares a single no-argument, no-result update method for implementers.
 */
package com.jalrorel.yourcraft.lib;

public interface Updatable
{
   public abstract void update();
}
