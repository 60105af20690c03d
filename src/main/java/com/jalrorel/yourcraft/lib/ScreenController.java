package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.gui.WindowController;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

/**
 * WindowController whose close pops its screen from the screen manager. refresh does nothing, and
 * the JalroRelGUI argument is not kept.
 */
public final class ScreenController implements WindowController
{
   private ScreenManager screenManager;
   private Screen2 screen;

   public ScreenController(JalroRelGUI screenManager, ScreenManager screenManager2, Screen2 screen)
   {
      this.screenManager = screenManager2;
      this.screen = screen;
   }

   @Override
   public final void close()
   {
      this.screenManager.pop(screen);
   }

   @Override
   public final void refresh()
   {

   }
}
