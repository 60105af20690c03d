/*
 * Holds one clickable entry (text, optional icon, URL, ID) and converts it to and from a stream.
 * The stream holds the text, a flag telling whether an icon follows, the icon if present, then URL
 * and ID. readFrom reads in the same order that writeTo writes.
 */
package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.AsyncImage;
import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;

import java.io.IOException;

public class Button
{
  public String text = null;
  public AsyncImage icon = null;
  public String URL = null;
  public String ID = null;


  public Button(String text, AsyncImage icon, String URL, String ID)
  {
    this.text = text;
    this.icon = icon;
    this.URL = URL;
    this.ID = ID;
  }

  public Button() {}

  public Button readFrom(DataInputStreamEx in) throws IOException
  {
    text = in.readXUTF();

    if (in.readBoolean())
      icon = AsyncImage.createFrom(in);

    URL = in.readXUTF();
    ID = in.readXUTF();

    return this;
  }

  public void writeTo(DataOutputStreamEx out) throws IOException
  {
    out.writeXUTF(text);

    out.writeBoolean(icon != null);
    if (icon != null) icon.writeTo(out);

    out.writeXUTF(URL);
    out.writeXUTF(ID);
  }
}
