/*
 * Builds and shows the text-input dialog on the UI thread for TextInputDialog.prompt. It wires the
 * edit field and the buttons to the handlers that set the shared result and clear the owner's
 * waiting flag, then shows the dialog. The owner field is how those handlers reach back to the
 * prompt that is waiting.
 */
package com.jalrorel.yourcraft.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrorel.sdk.android.AppCtrl;

final class InputDialogTask implements Runnable
{
   private int maxLength;
   private String title;
   private String[] buttonNames;
   final TextInputDialog owner;
   private String defaultValue;
   private boolean isPassword;

   InputDialogTask(TextInputDialog owner, String msg, int maxLength, String defaultValue, boolean isPassword, String[] strings)
   {
      this.owner = owner;
      this.title = msg;
      this.maxLength = maxLength;
      this.defaultValue = defaultValue;
      this.isPassword = isPassword;
      // The array must have at least two entries: index 0 is the positive label, index 1 the
      // negative label, and null omits that button.
      this.buttonNames = strings;
   }

   @Override
   public final void run()
   {
      EditText input;
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppCtrl.context);
      LinearLayout ll;

      if (this.title != null)
      {
         dialogBuilder.setTitle(this.title);
      }

      ll = new LinearLayout(AppCtrl.context);
      ll.setOrientation(LinearLayout.VERTICAL);

      input = new EditText(ll.getContext());
      InputFilter[] FilterArray = new InputFilter[1];
      // maxLength caps how many characters can be entered.
      FilterArray[0] = new InputFilter.LengthFilter(this.maxLength);

      input.setFilters(FilterArray);
      input.setText(this.defaultValue);
      if (this.isPassword)
      {
         // The password variation masks the typed characters.
         input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      else
      {
         input.setInputType(InputType.TYPE_CLASS_TEXT);
      }

      // The done key on the soft keyboard completes input without pressing a button.
      input.setOnEditorActionListener(new EditorActionHandler(this, input));

      ll.addView(input);

      dialogBuilder.setView(ll);

      // Whichever way the dialog is closed, this listener hides the keyboard.
      dialogBuilder.setOnCancelListener(new DialogCancelListener(this, input));

      if (this.buttonNames[0] != null)
      {
         dialogBuilder.setPositiveButton(this.buttonNames[0], new DialogOkListener(this, input));
      }
      if (this.buttonNames[1] != null)
      {
         dialogBuilder.setNegativeButton(this.buttonNames[1], new DialogNegativeListener(this));
      }

      InputMethodManager tmgr = (InputMethodManager) AppCtrl.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard is forced open so the user can type straight away.
      tmgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

      // The dialog is kept in a static field so that EditorActionHandler and the next prompt can
      // cancel it.
      TextInputDialog.dialog = dialogBuilder.create();

      // Because the back key and outside touches cannot dismiss the dialog, only the buttons or
      // the done key end the wait.
      TextInputDialog.dialog.setCancelable(false);

      TextInputDialog.dialog.show();

   }

}
