/*
 * Keeps one stored millisecond timestamp that changes only when resetTime is called. getTime and
 * getElapsed read that stored value, not the live clock.
 */
package com.jalrorel.yourcraft.lib;

public final class GameClock
{
   private static long startTime;

   public static int getTime()
   {
      return (int) startTime;
   }

   public static int getElapsed(int startTime)
   {
      return (int) GameClock.startTime - startTime;
   }

   public static void resetTime()
   {
      startTime = System.currentTimeMillis();
      // Masking to 31 bits keeps the stored value non-negative when it is cast to int.
      startTime &= 0x7fffffff;
   }
}
