/*
 * Wraps one string that the dialogs use as a caption or text line.
 */
package com.jalrorel.sdk.gui;

public class Label
{
  public String text = null;

  public Label(String text)
  {
    this.text = text;
  }
}
