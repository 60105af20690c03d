/*
 * Draws a framed panel. paint renders the body offscreen once, then tiles sprite strips along the
 * four sides, adds corner sprites and finally paints the children. setSize drops the cached body,
 * runs layoutBody to derive the inner width and rebuild the title node, and centres the panel.
 * getWidth, getHeight, getX and getY describe the outer frame by adding the padding and strip
 * sizes to the inner box, so the edge sprites drawn at negative offsets land inside it.
 */
package com.jalrorel.yourcraft.lib;

/**
* Framed dialog box panel with an optional title.
*/
public abstract class BoxPanel extends Screen2
{
   private int padding;
   private int titleHeight;
   private int footerHeight;
   protected final int titleHalfHeight;
   private GameImage content = null;
   private String title;
   private int contentX;
   protected int contentY;

   public BoxPanel(String title)
   {
      // Padding, title and footer sizes come from the first frame of sprites 9, 8 and 11, so the
      // frame scales with the loaded sprite sheet.
      this.padding = SpriteSheet.getSpriteWidth(9, 0);
      this.titleHeight = SpriteSheet.getSpriteHeight(8, 0);
      this.footerHeight = SpriteSheet.getSpriteHeight(11, 0);
      // Half the title height by shift, for example 21 gives 10.
      this.titleHalfHeight = this.titleHeight >> 1;
      this.title = title;
   }

   protected final TextNode createText(String text)
   {
      Font2 font = FontFactory.getFont(DisplayProfile.getHelpText());
      // The text is wrapped to the current inner width, so it should be created after setSize has
      // set that width.
      return new TextNode(font, width, text, 96);
   }

   @Override
   public void onTap(int posX, int posY)
   {
   }

   @Override
   public final void paint(Painter painter)
   {
      // The body is rendered offscreen on the first paint and reused afterwards. setSize clears
      // it so that the next paint renders it again.
      if (content == null)
      {
         content = GuiUtils.paintOffscreen(width, height, new GuiUtils(this));
      }

      painter.drawSprite(content, 0, 0);

      // Edges are placed relative to the inner box origin: one strip above it at minus
      // footerHeight, one below, and one strip on each side offset by the padding.
      SpriteSheet.drawTiledHorizontal(painter, 11, 0, 0, -footerHeight, width, 20);
      SpriteSheet.drawTiledHorizontal(painter, 8, 0, 0, height + titleHeight, width, 36);
      SpriteSheet.drawTiledVertical(painter, 9, 0, -padding, 0, height, 20);
      SpriteSheet.drawTiledVertical(painter, 10, 0, width + padding, 0, height, 24);
      SpriteSheet.drawFrameAligned(painter.graphics, 0, -footerHeight, 6, 0, 24);
      SpriteSheet.drawFrame(painter.graphics, width, -footerHeight, 7, 0);
      SpriteSheet.drawFrameAligned(painter.graphics, 0, height, 4, 0, 24);
      SpriteSheet.drawFrame(painter.graphics, width, height, 5, 0);

      super.paint(painter);
   }

   @Override
   public void onResize(int posX, int posY)
   {
      setSize(posX, posY);
   }

   @Override
   public boolean isVisible()
   {
      return this.rootState.visible;
   }

   @Override
   public final int getWidth()
   {
      // The padding is counted on both sides, for example an inner width of 200 with padding 8
      // gives 216.
      return width + (padding << 1);
   }

   @Override
   public final void setSize(int width, int height)
   {
      // The cached body is dropped so that the next paint renders it again at the new size.
      content = null;
      // If an overriding layoutBody returns more than 2, the panel is laid out again with -1. That
      // keeps contentX at three times the current height instead of deriving it from the width.
      if (this.layoutBody(width, height) > 2)
      {
         contentX = 3 * this.height;
         this.layoutBody(-1, height);
      }
      // Anchor 9 places the panel at the centre of the given size.
      this.alignTo(width >> 1, height >> 1, 9);
   }

   @Override
   public final int getHeight()
   {
      // The outer height adds the title and footer strips to the inner height.
      return this.height + titleHeight + footerHeight;
   }

   protected int layoutBody(int widthOffset, int heightOffset)
   {
      Font2 font = FontFactory.getFont(DisplayProfile.getErrorText());
      // --- width

      if (widthOffset != -1)
      {
         // For example, a width of 240 with padding 8 gives an inner width of 240 - 40 = 200.
         // Passing -1 keeps the previous contentX.
         contentX = widthOffset - (padding * 5);
      }

      contentY = heightOffset - (footerHeight + titleHeight * 5);
      // The inner width follows contentX, and the children are cleared so that each layout
      // rebuilds them.
      this.width = contentX;
      this.clearChildren();

      if (this.title != null)
      {
         TextNode textNode = new TextNode(font, this.width, this.title, 10);
         // The title is centred horizontally and sits half a footer strip above the inner box.
         textNode.alignTo(this.width >> 1, -(footerHeight >> 1), 9);
         this.addChild(textNode);
      }

      // The base layout leaves the body at zero height.
      this.height = 0;

      return 1;
   }

   @Override
   public final int getX()
   {
      return super.getX() + padding;
   }

   @Override
   public final int getY()
   {
      return super.getY() + footerHeight;
   }

   @Override
   public String toString()
   {
      return "box";
   }
}
