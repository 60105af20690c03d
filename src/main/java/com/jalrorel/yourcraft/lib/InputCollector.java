/*
 * Visitor that validates each text field it meets and records each field's text in visit order. It
 * keeps only the first non-empty error, together with the label of the field that produced it.
 */
package com.jalrorel.yourcraft.lib;

final class InputCollector implements ItemVisitor {

	String errorTitle;

	String[] values;

	private int index;

	boolean allValid;

	String errorMessage;

	InputCollector(InputBoxNode dialog, int count) {
		// count must be at least the number of fields visited, or values[index++] goes out of
		// bounds.
		values = new String[count];
		index = 0;
		allValid = true;
		errorMessage = null;
	}

	@Override
	public final void visitButton(CheckBox2 button) {
	}

	@Override
	public final void visitField(TextField2 field) {
		boolean valid = field.validate();
		if (!valid) {
			if (GuiUtils.isEmpty(errorMessage) && !GuiUtils.isEmpty(field.getError())) {
				errorMessage = field.getError();
				errorTitle = field.getLabel();
			}
		}
		// allValid becomes false at the first failure and stays false for the rest of the walk.
		allValid = allValid && valid;
		values[index++] = field.getText();
	}

}
