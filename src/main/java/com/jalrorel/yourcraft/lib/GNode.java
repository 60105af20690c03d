/*
 * Base class for the GUI node tree. Each node holds a size, a Placement with its position and
 * visibility, and a Vector of children locked during use. Painting walks the children depth-first,
 * translating the Painter to each child's position and undoing it afterwards. Input takes two
 * paths: handleEvent hit-tests children using event coordinates made relative to the node, while
 * routeMessage and dispatchMessage hand events to placements in handlerList or, once the node is
 * the source, to the MessageHandlers in broadcastList.
 */
package com.jalrorel.yourcraft.lib;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class GNode implements Renderable, EventSource {

	private GNode parent = null;

	protected int width;

	protected int height;

	/**
	 * MessageHandlers called in order when this node broadcasts an event it owns.
	 */
	public OrderedMap broadcastList = new OrderedMap();

	/**
	 * Placements that routeMessage may hand pointer events to. Later entries are tried first.
	 */
	public OrderedMap handlerList = new OrderedMap();

	private Vector children;

	public Placement rootState;

	public GNode(final int width, final int height) {
		new OrderedMap();
		this.rootState = new Placement(this, 0, 0, "ROOT");
		this.children = new Vector();
		this.width = width;
		this.height = height;
	}

	/**
	 * alignment is a bit set: 0x1 centres horizontally, 0x2 right-aligns, 0x8 centres vertically
	 * and 0x20 bottom-aligns. For example, width 40, x 100 and alignment 0x1 give x 80.
	 */
	public final void alignTo(final int x, final int y, final int alignment) {
		int x2 = x;
		if ((alignment & 0x1) == 0x1) {
			x2 -= (getWidth() >> 1);
		}
		if ((alignment & 0x2) == 0x2) {
			x2 -= getWidth();
		}
		int y2 = y;
		if ((alignment & 0x8) == 0x8) {
			y2 -= (getHeight() >> 1);
		}
		if ((alignment & 0x20) == 0x20) {
			y2 -= getHeight();
		}
		setPosition(x2, y2);
	}

	/**
	 * Each child gets exactly this node's new size, passed down recursively unless a subclass
	 * overrides this method.
	 */
	public void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		synchronized (children) {
			for (final Enumeration enu = this.children.elements(); enu.hasMoreElements();) {
				final GNode child = (GNode) enu.nextElement();
				child.setSize(width, height);
			}
		}
	}

	public void addChild(final GNode child) {
		synchronized (children) {
			children.addElement(child);
		}
	}

	/**
	 * Forwards the visitor depth-first to each child in insertion order. This node itself is not
	 * visited.
	 */
	public void acceptVisitor(final ItemVisitor visitor) {
		synchronized (this.children) {
			for (final Enumeration enu = this.children.elements(); enu.hasMoreElements();) {
				((GNode) enu.nextElement()).acceptVisitor(visitor);
			}
		}
	}

	@Override
	public void paint(final Painter painter) {
		synchronized (children) {
			for (final Enumeration e = children.elements(); e.hasMoreElements();) {
				final GNode child = (GNode) e.nextElement();
				// Child positions are relative to the parent, so the painter is translated before
				// each child and restored after it. Without the restore, later siblings would be
				// shifted by the offsets of earlier ones.
				painter.translate(child.getX(), child.getY());
				child.paint(painter);
				painter.restoreTranslate();
			}
		}
	}

	public final void broadcast(final OrderedMap broadcastList, final Hashtable args) {
		final Vector handlers = broadcastList.getOrderedValues();

		for (Enumeration elements = handlers.elements(); elements.hasMoreElements();) {
			final MessageHandler handler = (MessageHandler) elements.nextElement();
			handler.handleMessage(this, args);
		}
	}

	/**
	 * The event object is changed in place. Its coordinates are shifted by this node's position
	 * and stay shifted, so children test against coordinates relative to this node.
	 */
	public boolean handleEvent(final InputEvent eventMessage) {
		synchronized (children) {
			boolean rep = false;

			// event coordinates become relative to this node
			eventMessage.x = eventMessage.x - getX();
			eventMessage.y = eventMessage.y - getY();

			for (final Enumeration e = this.children.elements(); e.hasMoreElements();) {
				final GNode child = (GNode) e.nextElement();

				// Types 1, 2, 3, 9 and 11 go only to children under the point. Types 4, 5, 6 and
				// 13 go to every child. Any other type reaches no child.
				switch (eventMessage.type) {
				case 1:
				case 2:
				case 3:
				case 9:
				case 11:
					if (GuiUtils.contains(eventMessage.x, eventMessage.y, child.getX(), child.getY(),
							child.getWidth(), child.getHeight())) {
						rep = child.handleEvent(eventMessage);
					}
					break;

				case 4:
				case 5:
				case 6:
				case 13:
					rep = child.handleEvent(eventMessage);

					break;

				}

				// Delivery stops at the first child that reports the event as handled.
				if (rep) {
					return true;
				}

			}

			return false;
		}
	}

	/**
	 * An event whose source is this node is broadcast under the key "ARG_MSG". Any other event
	 * goes to onMessage and is routed toward a handler.
	 */
	public final void dispatchMessage(final InputEvent eventMessage) {
		if (eventMessage.source == this) {
			final Hashtable args = new Hashtable();
			args.put("ARG_MSG", eventMessage);
			broadcast(broadcastList, args);

		} else {
			onMessage(eventMessage);
		}
	}

	public void onMessage(final InputEvent eventMessage) {
		final boolean handled = eventMessage.handled;
		routeMessage(eventMessage);
	}

	public final void routeMessage(final InputEvent eventMessage) {
		final Vector handlers = handlerList.getOrderedValues();

		// Only types 1, 2 and 3 are hit-tested against handler placements. Other types go straight
		// to this node's own broadcast.
		if (eventMessage.type == 1 || eventMessage.type == 2 || eventMessage.type == 3) {
			// handlers with higher order get to handle the event first
			for (int i = handlers.size() - 1; i >= 0; i--) {
				final Placement state = (Placement) handlers.elementAt(i);
				if (state.component != null && state.component.rootState.visible == true) {
					if (GuiUtils.contains(eventMessage.x, eventMessage.y, state.positionX,
							state.positionY, state.component.getWidth(),
							state.component.getHeight())) {
						// Coordinates are made relative to the chosen placement before hand-off,
						// and the first hit ends routing.
						eventMessage.x = eventMessage.x - state.positionX;
						eventMessage.y = eventMessage.y - state.positionY;
						state.component.dispatchMessage(eventMessage);
						return;
					}
				}
			}
		}

		// When no handler takes the event, this node becomes its source. dispatchMessage then
		// broadcasts instead of routing again, which ends the recursion.
		eventMessage.source = this;
		dispatchMessage(eventMessage);
	}

	public final void setPosition(final int x, final int y) {
		rootState.positionX = x;
		rootState.positionY = y;
	}

	@Override
	public int getX() {
		return rootState.positionX;
	}

	@Override
	public int getY() {
		return rootState.positionY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void show() {
		rootState.visible = true;
	}

	public void hide() {
		rootState.visible = false;
	}

	public final void clearChildren() {
		synchronized (children) {
			children.removeAllElements();
		}
	}

	/**
	 * Returns a copy, so callers can iterate over it or clear the children without holding the
	 * lock.
	 */
	public final GNode[] getChildren() {
		GNode[] toReturn;
		synchronized (children) {
			toReturn = new GNode[children.size()];
			children.copyInto(toReturn);
		}
		return toReturn;
	}

	@Override
	public String toString() {
		return "gnode";
	}

}
