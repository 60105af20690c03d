/*
 * Builds a vertical column of checkbox buttons, one per title, with the first one checked. Each
 * button's action selects by index through ButtonAction. The column is as wide as the widest
 * button, and the list takes the column's final size.
 */
package com.jalrorel.yourcraft.lib;

public final class ButtonList extends GNode {

	public ButtonList(String[] title) {
		super(0, 0);
		int width = 0;

		final CheckBox2[] chips = new CheckBox2[title.length];
		for (int i = 0; i < title.length; i++) {
			chips[i] = new CheckBox2(title[i], new ButtonAction(this, i, this), 28, (byte) 0);
			width = Math.max(chips[i].getWidth(), width);
		}
		// At least one title is required, because index 0 must exist.
		chips[0].setChecked(true);
		LayoutNode buttonsBox = new LayoutNode(0, 0, width, 0, 1);
		for (int i = 0; i < chips.length; i++) {
			buttonsBox.addChild(chips[i]);
		}
		addChild(buttonsBox);
		this.width = buttonsBox.getWidth();
		this.height = buttonsBox.getHeight();
	}

	@Override
	public final boolean isVisible() {
		return rootState.visible;
	}

}
