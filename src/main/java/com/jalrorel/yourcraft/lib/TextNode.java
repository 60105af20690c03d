/*
 * Node that shows a WrappedText. Its width and height always come from the wrapped text, and
 * resizing re-wraps the text rather than resizing children. A constructor either takes a ready
 * WrappedText or builds one from a title at a given width, with 10 as the default line count.
 */
package com.jalrorel.yourcraft.lib;

public final class TextNode extends GNode {

	WrappedText text;

	public TextNode(final WrappedText text) {
		super(text.getTextWidth(), text.getContentHeight());
		this.text = text;
	}

	public TextNode(final Font2 current, final int width, final String title) {
		super(width, 0);
		this.text = new WrappedText(title, current, width, 10);
		this.height = text.getContentHeight();
	}

	public TextNode(final Font2 current, final int width, final String title, final int lines) {
		super(width, 0);
		this.text = new WrappedText(title, current, width, lines);
		this.height = text.getContentHeight();
	}

	@Override
	public final void paint(final Painter painter) {
		// paintNode applies the text's own position and skips the text when it is hidden.
		painter.paintNode(text);
	}

	@Override
	public final boolean isVisible() {
		return rootState.visible;
	}

	@Override
	public final int getWidth() {
		return text.getTextWidth();
	}

	@Override
	public final int getHeight() {
		return text.getContentHeight();
	}

	@Override
	public final void setSize(int width, int height) {
		text.resize(width, height);
	}

	@Override
	public final String toString() {
		return "gtext";
	}

}
