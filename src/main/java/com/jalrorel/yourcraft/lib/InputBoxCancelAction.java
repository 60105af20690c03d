/*
 * Cancel action for an input box: it reports result 5 to JalroRelGUI and pops the box from the
 * screen stack. The back key does the same.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

final class InputBoxCancelAction implements Action {

	private InputBoxNode owner;

	InputBoxCancelAction(InputBoxNode dialog, InputBoxNode owner) {
		this.owner = owner;
	}

	@Override
	public final boolean execute() {
		JalroRelGUI.onResult(5);
		ScreenManager.instance.pop(owner);
		return true;
	}

	@Override
	public final boolean onBack() {
		return execute();
	}

}
