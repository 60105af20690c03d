/*
 * Broadcast handler that handles events of type 2 by calling onTap on the origin node with the
 * event's coordinates. The origin must implement PointerListener, or the cast fails. Other types
 * are ignored.
 */
package com.jalrorel.yourcraft.lib;

import java.util.Hashtable;

public class MessageHandler {

	public MessageHandler(final NewsListScreen screen) {
	}

	public void handleMessage(final GNode origin, final Hashtable contents) {
		final InputEvent eventMessage = (InputEvent) contents.get("ARG_MSG");
		if (eventMessage.type == 2) {
			final PointerListener pl = (PointerListener) origin;
			pl.onTap(eventMessage.x, eventMessage.y);
		}
	}
}
