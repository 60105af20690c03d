/*
 * Dialog that shows a title text, one editable TextField2 per TextInput, an OK button and an
 * optional cancel button. The fields are built in the constructor, each with an InputValidator
 * tied to its index, and the widget tree is put together in layoutBody. The fields scroll inside a
 * ScrollNode sized to leave room for the buttons, which sit below it. The OK action writes the
 * field values back into the same TextInput array.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.gui.TextInput;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

public final class InputBoxNode extends BoxPanel {

	private String title2;

	private TextField2[] fields;

	private String label;

	private String actionLabel;

	private TextInput[] inputs;

	public InputBoxNode(String string, String title2, TextInput[] fields, String label,
			String actionLabel) {
		super(string);
		// A null second title is shown as empty text.
		this.title2 = title2 == null ? "" : title2;
		this.inputs = fields;
		// The fields parameter is the TextInput array. fields2 holds the widgets that mirror it
		// one to one, so index i refers to the same input in both.
		TextField2[] fields2 = new TextField2[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fields2[i] = new TextField2(-1, -1, fields[i].maxSize, fields[i].hidden,
					fields[i].editable, fields[i].label, fields[i].text, new InputValidator(this,
							fields, i));
		}
		this.fields = fields2;
		this.label = label;
		this.actionLabel = actionLabel;
	}

	@Override
	public final int layoutBody(int body, int parent) {
		super.layoutBody(body, parent);

		TextNode textTitle = createText(title2);
		BoxButton okButton = new BoxButton(width, label, new InputBoxOkAction(this, fields.length,
				this, inputs));
		LayoutNode optionsBox2 = new LayoutNode(0, 0, width, okButton.getHeight(), 0, 1);
		optionsBox2.addChild(okButton);
		// The cancel button appears only when actionLabel is non-null. The OK button's text comes
		// from label.
		if (actionLabel != null) {
			BoxButton cancelButton = new BoxButton(width, actionLabel, new InputBoxCancelAction(
					this, this));
			optionsBox2.addChild(cancelButton);
		}

		LayoutNode contentBox = new LayoutNode(0, 0, width, 0, 1);
		contentBox.addChild(textTitle);
		contentBox.addChild(new EmptyNode(width, titleHalfHeight));
		for (int i = 0; i < fields.length; i++) {
			fields[i].setSize(width, 0);
			contentBox.addChild(fields[i]);
		}
		contentBox.addChild(new EmptyNode(width, titleHalfHeight << 1));

		// The scroll area is as tall as the content but no taller than contentY minus the button
		// row. For example, content 300, contentY 250 and buttons 40 give 210.
		int scrollHeight = Math.min(contentBox.getHeight(), contentY - optionsBox2.getHeight());

		ScrollNode scrollNode = new ScrollNode(width, scrollHeight);
		// height is the value left by super.layoutBody, so the scroll area starts below the
		// header. height then grows as each part is stacked under it.
		scrollNode.setPosition(0, height);
		scrollNode.addChild(contentBox);
		addChild(scrollNode);
		height += scrollNode.getHeight();

		ScrollIndicator scrollIndicator = new ScrollIndicator(optionsBox2.getWidth(), optionsBox2
				.getHeight());
		scrollIndicator.addChild(optionsBox2);
		scrollIndicator.setPosition(0, height);
		addChild(scrollIndicator);
		height += scrollIndicator.getHeight();

		// Returns the integer quotient of the final width by the final height, so 200 / 250 gives
		// 0.
		return width / height;

	}

	@Override
	public final void update() {
		// Reports a close of kind 5 to JalroRelGUI.
		JalroRelGUI.onClosed(5);
	}

	@Override
	public final String toString() {
		return "inputbox";
	}
}
