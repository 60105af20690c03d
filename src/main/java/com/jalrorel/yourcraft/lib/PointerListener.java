/*
 * Receives a tap at the given coordinates. MessageHandler calls it on nodes for events of type 2.
 */
package com.jalrorel.yourcraft.lib;

public interface PointerListener {

	public void onTap(final int x, final int y);

}
