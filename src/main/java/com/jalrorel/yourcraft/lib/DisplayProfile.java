/*
 * Picks the set of font and path names for the screen size. The getters forward to whichever
 * PathProvider setScreenSize last chose, which is Paths240 until it is first called.
 */
package com.jalrorel.yourcraft.lib;

public final class DisplayProfile
{
   private static PathProvider profile = new Paths240();

   public static String getTitleText()
   {
      return profile.getLogoCounterFont();
   }

   public static void setScreenSize(int width, int height)
   {
      int min = Math.min(width, height);
      int max = Math.max(width, height);

      // Orientation does not matter, because the shorter and longer sides are compared. For
      // example, 800x480 selects Paths480, while 480x320 stays on Paths240 because its long side
      // is under 640.
      if (max >= 640 && min >= 480)
      {
         profile = new Paths480();
      }
      else
      {
         profile = new Paths240();
      }

   }

   public static String getHelpText()
   {
      return profile.getMainFont();
   }

   public static String getPromptText()
   {
      return profile.getHeadlineFont();
   }

   public static String getErrorText()
   {
      return profile.getHeadlineBoldFont();
   }

   public static String getStatusText()
   {
      return profile.getDroidSansFont();
   }

   public static String getNoticeText()
   {
      return profile.getAnimsPath();
   }

}
