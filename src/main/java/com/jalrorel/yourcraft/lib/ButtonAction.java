/*
 * Action bound to one button of a ButtonList. Executing it walks the owner's tree with a
 * ButtonSelector, which checks the button at this index and unchecks the others. It never handles
 * the back key.
 */
package com.jalrorel.yourcraft.lib;

final class ButtonAction implements Action {

	private ButtonList menu;

	private int index;

	private ButtonList owner;

	ButtonAction(ButtonList menu, int index, ButtonList owner) {
		this.menu = menu;
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final boolean execute() {
		ButtonSelector selector = new ButtonSelector(menu, index);
		owner.acceptVisitor(selector);
		return true;
	}

	@Override
	public final boolean onBack() {
		return false;
	}

}
