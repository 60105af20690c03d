/*
 * OK action for an input box. It walks the dialog with an InputCollector. If every field is valid,
 * it copies the collected texts into the TextInput array, reports result 5 with them and pops the
 * dialog. Otherwise it shows the first non-empty error, titled with that field's label, and the
 * dialog stays open.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.gui.TextInput;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

final class InputBoxOkAction implements Action {

	private int count;

	private InputBoxNode dialog;

	private TextInput[] inputs;

	private InputBoxNode owner;

	InputBoxOkAction(InputBoxNode dialog, int count, InputBoxNode owner, TextInput[] inputs) {
		this.dialog = dialog;
		this.count = count;
		this.owner = owner;
		this.inputs = inputs;
	}

	@Override
	public final boolean execute() {
		InputCollector collector = new InputCollector(dialog, count);
		owner.acceptVisitor(collector);
		if (collector.allValid) {
			// Values are copied by visit order, so the i-th field visited must match inputs[i].
			for (int i = 0; i < collector.values.length; i++) {
				inputs[i].text = collector.values[i];
			}
			JalroRelGUI.onResult(5, inputs);
			ScreenManager.instance.pop(owner);
		} else {
			String[] error = null;
			// If no failing field gave a message, nothing is shown and the dialog simply stays
			// open.
			if (!GuiUtils.isEmpty(collector.errorMessage)) {
				error = new String[] { collector.errorTitle, collector.errorMessage };
			}
			if (error != null) {
				JalroRelGUI.showMessage(error[0], error[1]);
			}
		}
		return true;
	}

	@Override
	public final boolean onBack() {
		return false;
	}

}
