/*
 * Wraps an LCDUI Image, either loaded from a PNG resource or created blank and mutable for
 * off-screen drawing. A resource that fails to load falls back to a shared placeholder, which the
 * static initializer loads once.
 */
package com.jalrorel.yourcraft.lib;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImage
{
	 private static GameImage placeholder;
	 protected Image image;
	 
	 /**
	  * Builds the path /yourcraft/images/<s>.png and returns the placeholder on IOException. While
	  * the static initializer is loading the placeholder it is still null, so a failure there
	  * returns null.
	  */
	 private static GameImage loadImage(final String s)
	{
		final String mR= "/"+"yourcraft";

		GameImage gameImage;
		try
		{
			gameImage= new GameImage();
			gameImage.image= Image.createImage(mR+ "/"+"images"+ "/"+ s+".png");
		}
		catch (IOException __e)
		{
			gameImage= placeholder;
		}
		
		return gameImage;
	}
	 
	public static GameImage createBlank(final int width, final int height)
	{
		GameImage gameImage= new GameImage();
		// Image.createImage(width, height) makes a mutable image, so getGraphics works on it; on
		// an image loaded from a resource, getGraphics throws IllegalStateException.
		gameImage.image= Image.createImage(width, height);
		return gameImage;
	}
	
	public int getWidth()
	{
		return image.getWidth();
	}

	public void draw(final Graphics g, final int x, final int y, final int anchor)
	{
		g.drawImage(image, x, y, anchor);
	}
	
	public int getHeight()
	{
		return image.getHeight();
	}
	
	public final Graphics getGraphics()
	{
		return image.getGraphics();
	}
	
	public GameImage()
	{
		// image stays null until a factory method sets it, so using a bare instance throws
		// NullPointerException.
		image= null;
	}

	static 
    {
        placeholder = loadImage("no_image");
    }	
}
