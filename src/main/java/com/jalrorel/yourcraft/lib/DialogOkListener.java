/*
 * Handles the dialog's positive button: it stores the typed text as the shared result, closes the
 * dialog and releases the waiting prompt.
 */
package com.jalrorel.yourcraft.lib;

import android.content.DialogInterface;
import android.widget.EditText;

final class DialogOkListener implements DialogInterface.OnClickListener
{
   private InputDialogTask owner;
   private EditText input;

   DialogOkListener(InputDialogTask owner2, EditText input2)
   {
      owner = owner2;
      input = input2;
   }

   @Override
   public final void onClick(DialogInterface arg0, int arg1)
   {
      try
      {
         // If anything here throws, the exception is swallowed and the wait flag stays set.
         TextInputDialog.result = input.getText().toString();

         arg0.cancel();
         owner.owner.waiting = false;

      }
      catch (Exception e)
      {
      }
   }
}
