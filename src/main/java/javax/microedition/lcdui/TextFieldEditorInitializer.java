/*
 * When run, creates a new Android EditText with the application context and stores it as the
 * TextField's editor.
 */
package javax.microedition.lcdui;

import android.widget.EditText;

import com.jalrorel.sdk.android.AppCtrl;

final class TextFieldEditorInitializer implements Runnable {
    private TextField textField;

    TextFieldEditorInitializer(TextField textField) {
        this.textField = textField;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.textField.editText = new EditText(AppCtrl.context);
    }
}
