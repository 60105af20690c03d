/*
 * A GameImage that draws one frame of a SpriteSheet image. Its size and drawing are delegated to
 * SpriteSheet using the stored image id and frame index.
 */
package com.jalrorel.yourcraft.lib;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame extends GameImage
{
   private int imageId;
   private int frameIndex;


   private SpriteFrame()
   {
   }

   /**
    * The fields are only stored here; an invalid id is not checked until it is drawn or measured.
    */
   public static SpriteFrame create(int imageId, int frameIndex)
   {
      SpriteFrame spriteFrame;
      try
      {
         spriteFrame = new SpriteFrame();
         spriteFrame.imageId = imageId;
         spriteFrame.frameIndex = frameIndex;

      }
      catch (Exception e)
      {
         spriteFrame = null;
      }


      return spriteFrame;
   }

   // -- GAMEIMAGE overrides

   @Override
   public final int getWidth()
   {
      return SpriteSheet.getSpriteWidth(imageId, frameIndex);
   }

   @Override
   public final void draw(Graphics g, int x, int y, int alignH)
   {
      // Anchor bits: 1 centres horizontally and 8 aligns right; 2 centres vertically and 32 aligns
      // to the bottom. For example, with a width of 20 and bit 1 set, x moves left by 10.
      if ((alignH & 1) == 1)
      {
         x -= getWidth() / 2;
      }
      else if ((alignH & 8) == 8)
      {
         x -= getWidth();
      }

      if ((alignH & 2) == 2)
      {
         y -= getHeight() / 2;
      }
      else if ((alignH & 32) == 32)
      {
         y -= getHeight();
      }

      SpriteSheet.drawFrame(g, x, y, imageId, frameIndex);
   }

   @Override
   public final int getHeight()
   {
      return SpriteSheet.getSpriteHeight(imageId, frameIndex);
   }


   /**
    * Picks a frame for a counter. A single-frame image always uses frame 0, and an in-range number
    * is used as it is. Larger numbers wrap modulo count minus 1, so with 5 frames, frameNum 7
    * draws frame 7 % 4 = 3.
    */
   public final void drawFrame(Graphics g, int x, int y, int frameNum)
   {

      int unitFrame = 0;

      if (SpriteSheet.getFrameCount(imageId) == 1)

      {
         unitFrame = 0;
      }
      else if ((SpriteSheet.getFrameCount(imageId) - 1) >= frameNum)

      {
         unitFrame = frameNum;
      }
      else
      {
         unitFrame = frameNum % (SpriteSheet.getFrameCount(imageId) - 1);
      }

      SpriteSheet.drawFrame(g, x, y, imageId, unitFrame);

   }

}
