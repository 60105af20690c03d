/*
 * Collects the dialog's check box states and reports them under code 4 before popping the dialog;
 * back is left unhandled here.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

final class OptionsConfirmAction implements Action {

    private OptionsDialog source;
    private int count;
    private OptionsDialog target;

    OptionsConfirmAction(OptionsDialog source, int count, OptionsDialog target) {
        this.source = source;
        this.count = count;
        this.target = target;
    }

    public final boolean execute() {
        CheckedResults results = new CheckedResults(source, count, source.multi);
        target.acceptVisitor(results);
        Object result;
        // A dialog that is not multi reports the whole boolean array. A multi one reports the
        // index of the first checked entry, so [false, true, false] gives 1, and no checked entry
        // gives the array length.
        if(!results.multi) {
            result = results.checked;
        } else {
            int firstChecked = 0;
            while (firstChecked < results.checked.length && !results.checked[firstChecked]) {
                firstChecked++;
            }
            result = new Integer(firstChecked);
        }
        JalroRelGUI.onResult(4, result);
        ScreenManager.instance.pop(target);
        return true;
    }

    public final boolean onBack() {
        return false;
    }

}
