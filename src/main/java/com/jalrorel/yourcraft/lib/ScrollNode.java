/*
 * Vertical scrolling view that holds one child and clips painting to its own size. On events of
 * type 3 it moves the child's y by an offset that is never positive. When the content is taller
 * than the view, it draws a scroll indicator while the offset has changed or a drag is in
 * progress.
 */
package com.jalrorel.yourcraft.lib;

public final class ScrollNode extends GNode {

	private int contentHeight;

	private int scrollOffset;

	private GNode scrolled;

	private int lastOffset;

	private boolean dragging;

	public ScrollNode(int width, int height) {
		super(width, height);
	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	@Override
	public final void addChild(final GNode child) {
		// Only the first child is kept, and later ones are ignored. contentHeight is measured at
		// this point, so later growth of the child goes unseen.
		if (scrolled == null) {
			super.addChild(child);
			scrolled = child;
			contentHeight = scrolled.getHeight();
		}
	}

	@Override
	public final void paint(final Painter painter) {
		painter.setClip(0, 0, width, height);
		super.paint(painter);

		if (contentHeight > height && (lastOffset != scrollOffset || dragging)) {
			int indicatorHeight = GuiUtils.fromPercent(height, GuiUtils.percent(contentHeight,
					height));
			int offset = 0;
			if (scrollOffset != 0) {
				offset = GuiUtils.fromPercent(height, GuiUtils.percent(contentHeight, Math
						.abs(scrollOffset)));
			}
			SpriteSheet.drawTiledVertical(painter, 29, 0, width, offset,
					indicatorHeight, 20);
			lastOffset = scrollOffset;
		}
		
		painter.restoreClip();
	}

	@Override
	public final boolean handleEvent(final InputEvent event) {
		boolean consumed = true;
		if (event.type == 3) {
			int scrollDelta = -event.dy;
			int maxScroll = height;

			if (contentHeight > maxScroll) {
				scrollOffset += scrollDelta;
				// The offset is kept within -(contentHeight - height) to 0. Content of 300 in a
				// 200-high view allows -100 to 0, so dy 150 gives a delta of -150, which is
				// clamped to -100.
				scrollOffset = Math.max(-(contentHeight - maxScroll), scrollOffset);
				scrollOffset = Math.min(0, scrollOffset);
				scrolled.rootState.positionY = scrollOffset;
			}
		} else {
			if (event.type == 1) {
				dragging = true;
			} else if (event.type == 2 || event.type == 11) {
				dragging = false;
			}
			// Other events go through normal child hit-testing. Type 1 starts a drag and types 2
			// and 11 end it. Type 3 events are always consumed and never reach the child.
			consumed = super.handleEvent(event);
		}
		return consumed;
	}

	@Override
	public final String toString() {
		return "scroll";
	}

}
