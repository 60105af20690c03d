/*
 * A mutable event record holding a type code, a source, a handled flag, a position, deltas and a
 * key code. The shorter constructors fill in defaults and delegate to the ten-argument one.
 */
package com.jalrorel.yourcraft.lib;

public final class InputEvent
{
	public int type= 0;
	public EventSource source;
	public boolean handled;
	public int x;
	public int y;
	public int dx;
	public int dy;
	public int key;

	public InputEvent(final Screen2 s, final int type, final int keyCode)
	{
		// Builds a type 5 event with zero position, no source and the given key code.
		this(null, s, null, false, 5, 0, 0, 0, 0, keyCode);
	}

	public InputEvent(final EventSource origin, final Screen2 s, final EventSource source, final boolean flag, final int type, final int cx, final int cy, final int keyCode)
	{
		this(origin, null, source, false, type, cx, cy, 0, 0, keyCode);
	}

	public InputEvent(final EventSource origin, final Screen2 s, final EventSource source, final boolean flag, final int type, final int cx, final int cy, final int dx, final int dy, final int keyCode)	
	{
		this.source= source;
		this.handled= flag;
		this.type= type;
		this.x= cx;
	    this.y= cy;
	    this.dx= 0;
	    this.dy= 0;
	    this.key= keyCode;
	}
}
