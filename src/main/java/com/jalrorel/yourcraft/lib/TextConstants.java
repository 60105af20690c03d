/*
 * Holds one public static string that any code may read or reassign.
 */
package com.jalrorel.yourcraft.lib;

public final class TextConstants
{
   public static String defaultText = "No text";
}
