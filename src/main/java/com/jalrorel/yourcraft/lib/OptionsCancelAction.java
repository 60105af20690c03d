/*
 * Cancel and back both report code 4 without a value and pop the dialog, whose update then reports
 * its close under the same code.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

final class OptionsCancelAction implements Action {

    private OptionsDialog dialog;

    OptionsCancelAction(OptionsDialog owner, OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean execute() {
        JalroRelGUI.onResult(4);
        ScreenManager.instance.pop(dialog);
        return true;
    }

    public final boolean onBack() {
        return execute();
    }

}
