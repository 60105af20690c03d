/*
 * OK and back both pop the dialog from ScreenManager and return true, which marks the input as
 * consumed.
 */
package com.jalrorel.yourcraft.lib;

final class MessageDialogAction implements Action {

    private MessageDialog dialog;

    MessageDialogAction(MessageDialog owner, MessageDialog dialog) {

        this.dialog = dialog;
    }

    public final boolean execute() {
        ScreenManager.instance.pop(dialog);
        return true;
    }

    public final boolean onBack() {
        ScreenManager.instance.pop(dialog);
        return true;
    }

}
