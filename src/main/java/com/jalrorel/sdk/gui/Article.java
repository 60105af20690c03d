/*
 * Holds one article (id, date, title, text, optional icon and banner images, optional buttons and
 * a shown flag) and converts it to and from a stream. readFrom must read fields in the same order
 * that writeTo emits them. That order is id, three XUTF strings, a presence flag before each
 * image, a button count followed by each Button's own encoding, and then shown.
 */
package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.AsyncImage;
import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;

import java.io.IOException;

public class Article
{
  public int id = 0;

  public String date = null;
  public String title = null;
  public String text = null;

  public AsyncImage icon = null;
  public AsyncImage banner = null;

  public Button[] buttons = null;

  public boolean shown = false;


  public Article(int id, String date, String title, String text, AsyncImage icon,
                 AsyncImage banner, Button[] buttons, boolean shown)
  {
    this.id = id;
    this.date = date;
    this.title = title;
    this.text = text;
    this.icon = icon;
    this.banner = banner;
    this.buttons = buttons;
    this.shown = shown;
  }

  public Article() {}

  /**
   * Fills this instance in place and returns it, so it can be chained after new Article(). For
   * example, an article with an icon, no banner and two buttons is read as an int, three strings,
   * true plus the icon, false, 2, two buttons and a boolean.
   */
  public Article readFrom(DataInputStreamEx in) throws IOException
  {
    int size;

    id = in.readInt();

    date = in.readXUTF();
    title = in.readXUTF();
    text = in.readXUTF();

    if (in.readBoolean())
      icon = AsyncImage.createFrom(in);

    if (in.readBoolean())
      banner = AsyncImage.createFrom(in);

    size = in.readInt();

    // A count of zero or less leaves buttons as it was, so a fresh Article keeps null. This
    // matches writeTo, which writes 0 for a null array.
    if (size > 0)
    {
      buttons = new Button[size];

      for (int i = 0; i < size; i++)
      {
        buttons[i] = new Button().readFrom(in);
      }
    }

    shown = in.readBoolean();

    return this;
  }

  @Override
  public String toString()
  {
    return super.toString();
  }

  public void writeTo(DataOutputStreamEx out) throws IOException
  {
    out.writeInt(id);

    out.writeXUTF(date);
    out.writeXUTF(title);
    out.writeXUTF(text);

    out.writeBoolean(icon != null);
    if (icon != null) icon.writeTo(out);

    out.writeBoolean(banner != null);
    if (banner != null) banner.writeTo(out);

    out.writeInt(buttons == null ? 0 : buttons.length);
    if (buttons != null)
    {
      for (int i = 0; i < buttons.length; i++)
      {
        buttons[i].writeTo(out);
      }
    }

    out.writeBoolean(shown);
  }
}
