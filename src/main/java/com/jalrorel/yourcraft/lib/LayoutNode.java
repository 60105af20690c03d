/*
 * Lays children out in a row (direction 0) or a column (direction 1). In mode 0, each added child
 * is placed after the previous one and the node grows. In mode 1, all children are placed again
 * whenever a child is added or the node is resized, splitting the node's size evenly among them.
 */
package com.jalrorel.yourcraft.lib;

public final class LayoutNode extends GNode {

	private int direction;

	private int mode;

	public LayoutNode(int x, int y, int width, int direction, int mode) {
		this(0, 0, width, 0, 1, 0);
	}

	public LayoutNode(final int x, final int y, final int width, final int height,
			final int direction, final int mode) {
		super(width, height);
		setPosition(x, y);
		this.direction = direction;
		this.mode = mode;
	}

	// spreads the children evenly over the node's width or height
	private void relayout() {
		final GNode[] children = getChildren();
		clearChildren();

		int y = 0;
		int x = 0;
		// Shares are integer quotients. In a column of height 120 with 3 children, the children
		// start at y 0, 40 and 80. In a row of width 200 with 4 children, each child gets width
		// 50.
		int width2 = this.width / children.length;
		int height2 = this.height / children.length;
		for (int i = 0; i < children.length; i++) {
			if (direction == 0) {
				children[i].setSize(width2, children[i].height);
			} else if (direction == 1) {
				children[i].setSize(width, children[i].height);
			}
			children[i].setPosition(x, y);
			if (direction == 0) {
				x += width2;
			} else if (direction == 1) {
				y += height2;
			}
			// The children are added again through super.addChild, so this does not trigger
			// another relayout and recurse.
			super.addChild(children[i]);
		}
		final GNode[] children2 = getChildren();
	}

	@Override
	public final void addChild(final GNode child) {
		super.addChild(child);

		if (mode == 0) {
			if (direction == 0) {
				// The current width is the next free x, so children pack from left to right.
				// Starting from width 0, children of width 30 and 50 get x 0 and 30, and the final
				// width is 80.
				child.setPosition(width, child.getY());
				width += child.getWidth();
			} else if (direction == 1) {
				child.setPosition(child.getX(), height);
				height += child.getHeight();
			}
		} else if (mode == 1) {
			relayout();
		}
	}

	@Override
	public final boolean isVisible() {
		return rootState.visible;
	}

	@Override
	public final void setSize(int width, int height) {
		// In mode 0 the size is never changed here; it grows only through addChild.
		if (mode == 1) {
			super.setSize(width, height);
			relayout();
		}
	}

	@Override
	public final String toString() {
		return "layout" + mode;
	}

}
