/*
 * Handles the dialog's negative button: it clears the shared result, closes the dialog and ends
 * the prompt's wait.
 */
package com.jalrorel.yourcraft.lib;

import android.content.DialogInterface;

final class DialogNegativeListener implements DialogInterface.OnClickListener
{
   private InputDialogTask owner;

   DialogNegativeListener(InputDialogTask owner2)
   {
      owner = owner2;
   }

   @Override
   public final void onClick(DialogInterface arg0, int arg1)
   {
      // A null result makes prompt return its default value.
      TextInputDialog.result = null;

      arg0.cancel();
      // Clearing the flag releases the thread polling in prompt.
      owner.owner.waiting = false;

   }
}
