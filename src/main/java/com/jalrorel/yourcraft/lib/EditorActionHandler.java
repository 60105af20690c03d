/*
 * Lets the soft keyboard's done key act like the positive button: it stores the text, hides the
 * keyboard, closes the shared dialog and releases the waiting prompt.
 */
package com.jalrorel.yourcraft.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrorel.sdk.android.AppCtrl;

final class EditorActionHandler implements TextView.OnEditorActionListener
{
   private InputDialogTask owner;
   private EditText input;

   EditorActionHandler(InputDialogTask owner2, EditText input2)
   {
      owner = owner2;
      input = input2;
   }

   @Override
   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
   {
      // this will handle virtual keyboard's enter key press
      if (actionId == EditorInfo.IME_ACTION_DONE)
      {
         TextInputDialog.result = input.getText().toString();
         InputMethodManager tmgr = (InputMethodManager) AppCtrl.context.getSystemService(Context.INPUT_METHOD_SERVICE);
         tmgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
         // Cancelling the dialog also runs its cancel listener, so hiding the keyboard here and
         // there happens twice.
         TextInputDialog.dialog.cancel();
         owner.owner.waiting = false;
      }
      // Returning false leaves the event unconsumed, so the view still gets its default handling.
      return false;
   }
}
