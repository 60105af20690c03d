/*
 * Hides the soft keyboard attached to the dialog's text field when the dialog is cancelled, which
 * also happens when the other dialog handlers call cancel.
 */
package com.jalrorel.yourcraft.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalrorel.sdk.android.AppCtrl;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
   private EditText input;

   /**
    * The owner argument is not kept; only the text field is needed, for its window token.
    */
   DialogCancelListener(InputDialogTask owner, EditText input2)
   {
      input = input2;
   }

   @Override
   public final void onCancel(DialogInterface arg0)
   {
      InputMethodManager tmgr = (InputMethodManager) AppCtrl.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      tmgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
   }
}
