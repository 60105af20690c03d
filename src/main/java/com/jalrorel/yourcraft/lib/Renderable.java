/*
 * What Painter needs in order to draw something: a paint method, a visibility check and a
 * position.
 */
package com.jalrorel.yourcraft.lib;

public interface Renderable {

	public void paint(final Painter painter);

	public boolean isVisible();

	public int getX();

	public int getY();

}
