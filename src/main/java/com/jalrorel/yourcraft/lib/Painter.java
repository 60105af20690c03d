/*
 * Wraps a MIDP Graphics with one stack of Integers that translations and clip rectangles share.
 * translate pushes two values and restoreTranslate pops two; setClip pushes four and restoreClip
 * pops four. Each save must therefore be undone by its matching restore, in reverse order.
 * stackSize marks the top, and slots above it are reused rather than removed.
 */
package com.jalrorel.yourcraft.lib;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Painter {

	public Graphics graphics = null;

	private int stackSize = 0;

	// saved translations and clip rectangles
	private Vector stack = null;

	public Painter(Graphics g) {
		graphics = g;
		this.stack = new Vector();
	}

	public final void restoreTranslate() {
		// Values pop in reverse push order, y and then x. The translation is undone by negating
		// it, not by setting an absolute origin.
		final int y = (Integer) stack.elementAt(--stackSize);
		final int x = (Integer) stack.elementAt(--stackSize);
		graphics.translate(-x, -y);
	}

	public final void setColor(final int color) {
		graphics.setColor(color);
	}

	public final void translate(final int x, final int y) {
		// Existing slots at stackSize are overwritten in place when the vector is long enough.
		// Otherwise the values are inserted and the vector grows.
		if (stack.size() <= (stackSize + 1)) {
			stack.insertElementAt(new Integer(x), stackSize++);
			stack.insertElementAt(new Integer(y), stackSize++);
		} else {
			stack.setElementAt(new Integer(x), stackSize++);
			stack.setElementAt(new Integer(y), stackSize++);
		}
		graphics.translate(x, y);
	}

	public final void fillRect(final int x, final int y, final int width, final int height) {
		graphics.fillRect(x, y, width, height);
	}

	public final void paintNode(final Renderable e) {
		// Draws a renderable at its own position. paintNodeAt skips it when invisible and
		// translates the Graphics directly, without using the stack.
		paintNodeAt(e, e.getX(), e.getY());
	}

	public final void paintNodeAt(final Renderable e, final int x, final int y) {
		if (e.isVisible()) {
			graphics.translate(x, y);
			e.paint(this);
			graphics.translate(-x, -y);
		}
	}

	public final void drawSprite(final GameImage sprite, final int x, final int y) {
		sprite.draw(graphics, x, y, 0);
	}

	public final void restoreClip() {
		// Pops the four saved clip values in reverse order: height, width, y, then x.
		int h = (Integer) stack.elementAt(--stackSize);
		int w = (Integer) stack.elementAt(--stackSize);
		int y = (Integer) stack.elementAt(--stackSize);
		int x = (Integer) stack.elementAt(--stackSize);
		graphics.setClip(x, y, w, h);
	}
	
	public final void setClip(final int x, final int y, final int width, final int height) {

		if (stack.size() <= (stackSize + 3)) {
			// The current clip is saved before it is replaced, so restoreClip brings back the
			// enclosing clip. The new clip is applied as given, not intersected with the old one.
			stack.insertElementAt(new Integer(graphics.getClipX()), stackSize++);
			stack.insertElementAt(new Integer(graphics.getClipY()), stackSize++);
			stack.insertElementAt(new Integer(graphics.getClipWidth()), stackSize++);
			stack.insertElementAt(new Integer(graphics.getClipHeight()), stackSize++);
		} else {
			stack.setElementAt(new Integer(graphics.getClipX()), stackSize++);
			stack.setElementAt(new Integer(graphics.getClipY()), stackSize++);
			stack.setElementAt(new Integer(graphics.getClipWidth()), stackSize++);
			stack.setElementAt(new Integer(graphics.getClipHeight()), stackSize++);
		}

		graphics.setClip(x, y, width, height);
	}

}
