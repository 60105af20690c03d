/*
 * Wraps an AsyncImage as a GameImage that starts loading when created and shows a spinner until
 * the image is ready. draw polls getImage on each call while no image is held. Until then, width
 * and height come from the AsyncImage itself.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.AsyncImage;

import javax.microedition.lcdui.Graphics;

public final class AsyncImageWidget extends GameImage
{
   private AsyncImage asyncImage;
   /**
    * One spinner is shared by every instance.
    */
   private static SpinnerLabel placeholder2 = new SpinnerLabel();

   public static AsyncImageWidget fromAsyncImage(AsyncImage asyncImage)
   {
      return asyncImage == null ? null : new AsyncImageWidget(asyncImage);
   }

   private AsyncImageWidget(AsyncImage asyncImage)
   {
      this.asyncImage = asyncImage;
      this.asyncImage.load();
      this.image = this.asyncImage.getImage();
   }

   @Override
   public final int getWidth()
   {
      return image != null ? image.getWidth() : asyncImage.getWidth();
   }

   @Override
   public final void draw(Graphics g, int x, int y, int anchor)
   {
      if (image == null)
      {
         // Even when the image arrives on this call, this frame still shows the spinner, and the
         // image is drawn from the next call on.
         image = asyncImage.getImage();
         placeholder2.drawSpinner(g, x, y, anchor);
      }
      else
      {
         super.draw(g, x, y, anchor);
      }
   }

   @Override
   public final int getHeight()
   {
      return image != null ? image.getHeight() : asyncImage.getHeight();
   }
}
