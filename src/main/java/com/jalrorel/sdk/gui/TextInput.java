/*
 * Describes one text field for showInputBox. label and text become the TextField's label and
 * initial content, and editable and hidden add UNEDITABLE and PASSWORD. On OK, restrictions and
 * validator are checked before text is replaced with the entry.
 */
package com.jalrorel.sdk.gui;

public class TextInput
{
  public String label = null;
  public String text = null;

  public boolean editable = false;
  public boolean hidden = false;

  /**
   * Allowed input characters; null allows any.
   */
  public String restrictions = null;

  public TextValidator validator = null;

  /**
   * Limits the TextField's length. The 255 default applies only to the no-argument constructor.
   */
  public int maxSize = 255;


  public TextInput(String label, String text, boolean editable, boolean hidden,
                   String restrictions, TextValidator validator, int maxSize)
  {
    this.label = label;
    this.text = text;
    this.editable = editable;
    this.hidden = hidden;
    this.restrictions = restrictions;
    this.validator = validator;
    this.maxSize = maxSize;
  }

  public TextInput() {}

  @Override
  public String toString()
  {
    return super.toString() + " (" + label + ": " + text + ")";
  }
}
