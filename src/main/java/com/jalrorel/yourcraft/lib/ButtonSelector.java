/*
 * Visitor that walks the buttons in tree order and checks only the one whose visit position equals
 * the given index; text fields are skipped. For example, index 2 checks the third button visited.
 */
package com.jalrorel.yourcraft.lib;

final class ButtonSelector implements ItemVisitor {

	private int index = 0;

	private int value;

	public ButtonSelector(ButtonList menu, int index) {
		this.value = index;
	}

	@Override
	public final void visitButton(CheckBox2 button) {
		// index counts the buttons visited so far, so this relies on visit order matching the
		// order in which the buttons were added.
		button.setChecked(index == value);
		index++;
	}

	@Override
	public final void visitField(TextField2 field) {
	}

}
