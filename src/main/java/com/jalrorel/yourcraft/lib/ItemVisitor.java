/*
 * Callbacks for the two interactive widget kinds, text fields and checkbox buttons, during a tree
 * walk.
 */
package com.jalrorel.yourcraft.lib;

public interface ItemVisitor {

	public void visitField(TextField2 f);

	public void visitButton(CheckBox2 b);

}
