/*
 * Picks one option of a ChoiceDialog: it reports the index under code 3 and pops the dialog, whose
 * update then reports the close. Back counts as a pick only for the preselected option.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

final class ChoiceItemAction implements Action
{

    private int index;
    private ChoiceDialog dialog;
    private boolean selected;

    ChoiceItemAction(ChoiceDialog owner, int index, ChoiceDialog dialog, boolean selected) {
        this.index = index;
        this.dialog = dialog;
        this.selected = selected;
    }

    public final boolean execute() {
        JalroRelGUI.onResult(3, new Integer(index));
        ScreenManager.instance.pop(dialog);
        return true;
    }

    public final boolean onBack() {
        return selected ? execute() : false;
    }
}
