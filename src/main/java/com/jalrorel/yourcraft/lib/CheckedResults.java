/*
 * Records the checked state of each visited CheckBox2 in visit order and skips text fields; count
 * must cover every check box visited.
 */
package com.jalrorel.yourcraft.lib;

final class CheckedResults implements ItemVisitor {

    boolean checked[];
    private int index;
    boolean multi;

    CheckedResults(OptionsDialog source, int count, boolean multi) {
        checked = new boolean[count];
        index = 0;
        this.multi = multi;
    }

    public final void visitField(TextField2 field) {
    }

    public final void visitButton(CheckBox2 button) {
        checked[index++] = button.isChecked();
    }

}
