/*
 * Asks the user for a line of text and blocks the calling thread until the dialog ends. The dialog
 * is built and shown on the UI thread, and its handlers put the text into the static result and
 * clear waiting, which prompt polls.
 */
package com.jalrorel.yourcraft.lib;

import android.app.AlertDialog;

import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.android.AppCtrl;

public final class TextInputDialog
{
   static AlertDialog dialog = null;
   static String result = null;
   /**
    * The flag is volatile so that writes made by UI-thread handlers are seen by the polling
    * thread.
    */
   volatile boolean waiting = false;

   public final String prompt(String defaultValue, String msg, int maxLength, boolean isPassword)
   {
      String[] buttonNames = new String[2];
      buttonNames[0] = Strings.getProperty(Strings.TXT_OK);
      buttonNames[1] = Strings.getProperty(Strings.TXT_CANCEL);

      // Any dialog still open is closed first, so only one is shown at a time.
      if (dialog != null)
      {
         dialog.cancel();
         dialog = null;
      }

      this.waiting = true;

      // From the UI thread itself, this task would run at once and the loop below would then block
      // that thread, so the handlers could never clear the flag.
      AppCtrl.context.runOnUiThread(new InputDialogTask(this, msg, maxLength, defaultValue, isPassword, buttonNames));

      while (this.waiting)
      {
         try
         {
            // The flag is polled every 40 ms.
            Thread.sleep(40);
         }
         catch (Exception e)
         {
         }
      }
      if (result != null)
      {
         return result;
      }
      else
      {
         return defaultValue;
      }
   }
}
