/*
 * Node that paints nothing and reports itself invisible. It takes up its size in a layout, with
 * its second constructor argument becoming its height.
 */
package com.jalrorel.yourcraft.lib;

public final class EmptyNode extends GNode {

	public EmptyNode(int contentWidth, int contentY) {
		super(contentWidth, contentY);
	}

	@Override
	public final void paint(final Painter painter) {
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

}
