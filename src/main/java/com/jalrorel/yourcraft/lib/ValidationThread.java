/*
 * Runs the text entry dialog on its own thread, so handleEvent returns without waiting, and hands
 * the result to TextField2.applyInput.
 */
package com.jalrorel.yourcraft.lib;

final class ValidationThread extends Thread
{

    ValidationThread(TextField2 textfield2)
    {
        field = textfield2;
    }

    @Override
    public final void run()
    {
        // Passes the current text, the label text, maxLength and masked, so the field must have a
        // label.
        String s = (new TextInputDialog()).prompt(field.text, field.labelView.text.getText(), field.maxLength, field.masked);
        TextField2.applyInput(field, s);
    }

    private TextField2 field;

}
