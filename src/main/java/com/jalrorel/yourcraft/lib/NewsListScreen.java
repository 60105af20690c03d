/*
 * Shows a vertically scrolling list of article cards above a back button. setArticles builds the
 * cards, and setSize computes the list height, the back button and the card widths. paint draws
 * the cards clipped to the list area and shifted by scrollOffset, which onDrag changes. Taps are
 * checked against the back button first, otherwise mapped to a card and passed on in that card's
 * own coordinates. Each walk over items locks the vector itself.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.gui.Article;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

import java.util.Vector;

import javax.microedition.lcdui.AndroidCanvas;

public final class NewsListScreen extends Screen2 implements PointerListener, Renderable
{

   /**
    * Height of the card area in pixels; paint and onDrag add 18 to it for the visible region.
    */
   private int listHeight;
   private int bottomBarHeight;
   private int bottomBarY;
   private Vector items;
   private int lastContentHeight;
   private int selectedIndex;
   /**
    * Top of the tapped card in screen coordinates, measured at the time of the tap.
    */
   private int selectedOffset;
   /**
    * Pixels of content scrolled off the top; 0 shows the first card.
    */
   private int scrollOffset;

   /**
    * If a handler is registered under this key, paint skips the grey footer and separator.
    */
   static final String ID_BG3_SELECTED = "NEWS_PAGE";

   private GameImage separatorImage;
   private SegmentedPanel backButton;

   /**
    * Create article list
    */
   public NewsListScreen()
   {
      // Set default values
      this.lastContentHeight = -1;
      // -1 means no card is selected.
      this.selectedIndex = -1;
      this.selectedOffset = -1;

      this.separatorImage = null;
      this.scrollOffset = 0;

      // This must be set before the setSize call below, which reads its height.
      this.separatorImage = SpriteFrame.create(35, 0);
      this.backButton = null;

      this.setSize(manager.getWidth(), manager.getHeight());
   }


   /**
    * Walks the cards from minus scrollOffset and returns the first whose span holds the y value,
    * with both ends inclusive. For example, with card heights of 60 and a scroll of 30, y = 40
    * falls in the second card (30 to 90) and gives 1, while y = 30 gives 0. Returns -1 when
    * nothing matches.
    */
   private int indexAt(int posCheckY)
   {
      int itemY = -scrollOffset;

      if (items == null)
      {
         return -1;
      }

      synchronized (items)
      {
         for (int i = 0; i < items.size(); i++)
         {
            ArticleCard article = (ArticleCard) items.elementAt(i);
            if (posCheckY >= itemY && posCheckY <= itemY + article.getHeight())
            {
               return i;
            }
            itemY += article.getHeight();
         }
      }

      return -1;
   }

   /**
    * Uses the same walk as indexAt but returns the top of the matching card, which is 30 in that
    * example. It returns 0 when there is no match.
    */
   private int itemOffsetAt(int posCheckY)
   {
      int itemY = -scrollOffset;

      if (items == null)
      {
         return 0;
      }

      synchronized (items)
      {
         for (int i = 0; i < items.size(); i++)
         {
            ArticleCard article = (ArticleCard) items.elementAt(i);
            if (posCheckY >= itemY && posCheckY <= itemY + article.getHeight())
            {
               return itemY;
            }
            itemY += article.getHeight();
         }
      }

      return 0;
   }

   /**
    * Returns x, y, width and height only for an index from 1 to size minus 1; any other index
    * gives null.
    */
   private int[] getItemBounds(int i)
   {
      if (items == null)
      {
         return null;
      }

      synchronized (items)
      {
         if (i > 0 && i < items.size())
         {
            ArticleCard article = (ArticleCard) items.elementAt(i);
            return new int[]{article.getX(), article.getY(), article.getWidth(), article.getHeight()};
         }
      }

      return null;
   }

   private int getTotalHeight()
   {
      if (items == null)
      {
         return 0;
      }

      synchronized (items)
      {
         int retHeight = 0;
         for (int i = 0; i < items.size(); i++)
         {
            retHeight += ((ArticleCard) items.elementAt(i)).getHeight();
         }
         return retHeight;
      }
   }

   /**
    * The articles are returned in the current card order, so read flags changed by the cards
    * travel with them.
    */
   private Article[] getArticles()
   {
      if (items == null)
      {
         return null;
      }

      Article[] retArticles;
      synchronized (items)
      {
         retArticles = new Article[items.size()];
         for (int i = 0; i < items.size(); i++)
         {
            retArticles[i] = ((ArticleCard) items.elementAt(i)).article;
         }
      }

      return retArticles;
   }

   private void reloadItems()
   {
      // Announces the transition, marks the screen visible, then lets each card run its onShow.
      broadcast(showTransition, null);
      this.rootState.visible = true;

      if (items != null)
      {
         synchronized (items)
         {
            for (int i = 0; i < items.size(); i++)
            {
               ((ArticleCard) items.elementAt(i)).onShow();
            }
         }
      }
   }

   /**
    * On closing, hands the articles with their read flags to JalroRelGUI window 0.
    */
   @Override
   public final void update()
   {
      JalroRelGUI.onResult(0, this.getArticles());
      JalroRelGUI.onClosed(0);
   }

   @Override
   public final void onTap(int posX, int posY)
   {
      // The hit test includes the button's edges.
      if (this.backButton != null && posX >= this.backButton.getX() && posX <= this.backButton.getX() + this.backButton.getWidth() && posY >= this.backButton.getY() && posY <= this.backButton.getY() + this.backButton.getHeight())
      {
         ScreenManager.instance.pop(this);
      }
      else if (posY <= this.listHeight + this.bottomBarHeight)
      {
         this.selectedIndex = indexAt(posY);
         if (this.items != null && this.selectedIndex != -1)
         {
            // The card receives y relative to its own top.
            this.selectedOffset = itemOffsetAt(posY);
            ((ArticleCard) this.items.elementAt(selectedIndex)).onTap(posX, posY - this.selectedOffset);
         }
      }
   }

   @Override
   public final void paint(Painter painter)
   {
      painter.setColor(0xFFFFFFFF);
      painter.fillRect(0, 0, getWidth(), getHeight());

      // Visible list height, including the 18 extra pixels that the clip also uses.
      int listHeight = this.listHeight + 9 * 2;
      int totalHeight = getTotalHeight();
      // When content has shrunk below the scroll position, the bottom is pulled up to the list's
      // lower edge. For example, with a visible height of 300, a total of 500 and a scroll of 300,
      // the scroll becomes max(0, 300 - (300 - 200)) = 200.
      if (totalHeight > 0 && this.scrollOffset > 0 && this.scrollOffset + listHeight > totalHeight)
      {
         this.scrollOffset = Math.max(0, this.scrollOffset - (listHeight - (totalHeight - this.scrollOffset)));
      }

      // lastContentHeight starts at -1, so the first paint always records the height.
      if (totalHeight != this.lastContentHeight)
      {
         if (totalHeight > this.lastContentHeight)
         {
            int[] bounds = getItemBounds(this.selectedIndex);
            // The list scrolls only if the selected card extends past the visible height and
            // itemOffsetAt finds a positive card top at selectedOffset.
            if (bounds != null && bounds[3] + this.selectedOffset > listHeight && itemOffsetAt(this.selectedOffset) > 0)
            {
               // The scroll moves by the amount of growth, for example +80 when the total goes
               // from 600 to 680.
               this.scrollOffset += totalHeight - this.lastContentHeight;
            }
         }
         this.lastContentHeight = totalHeight;
      }

      painter.setClip(0, 0, getWidth(), this.listHeight + 9 * 2);

      int posY = -this.scrollOffset;

      if (this.items != null)
      {
         synchronized (this.items)
         {
            for (int i = 0; i < this.items.size(); i++)
            {
               ArticleCard article = (ArticleCard) this.items.elementAt(i);

               painter.paintNodeAt(article, 0, posY);

               posY += article.getHeight();
            }
         }
      }

      painter.restoreClip();

      Placement style = (Placement) handlerList.values.get(ID_BG3_SELECTED);
      if (style == null)
      {
         // draw footer
         painter.setColor(0xFFCAC3C3);
         painter.fillRect(0, this.listHeight + 9 * 2, getWidth(), getHeight() - this.listHeight - 9 * 2);
         // The separator image is repeated across the full width at the bottom edge of the list.
         for (int x = 0; x < getWidth(); x += this.separatorImage.getWidth())
         {
            this.separatorImage.draw(painter.graphics, x, this.listHeight, 0);
         }
      }

      // paint back button
      painter.paintNode(this.backButton);
   }

   public final synchronized void setArticles(Article[] articles)
   {
      if (articles == null)
      {
         // A null array leaves the current cards unchanged.
         return;
      }

      // Create vector with articles
      this.items = new Vector();
      for (int i = 0; i < articles.length; i++)
      {
         Article article = articles[i];
         // Skip articles without text or title
         if (article.text == null || article.title == null)
         {
            continue;
         }
         String tabName = "TAB" + i;
         // Create view for article
         ArticleCard view = new ArticleCard(this, article);
         // Each card is inserted at the front, so articles A, B, C are listed as C, B, A.
         items.insertElementAt(view, 0);
         OrderedMap handlers = view.broadcastList;
         MessageHandler clickHandler = new MessageHandler(this);
         // A CLICK handler is added only when the card has none. The key is appended to keys as
         // well, so the map's order stays consistent.
         if (!handlers.values.containsKey("CLICK"))
         {
            handlers.values.put("CLICK", clickHandler);
            handlers.keys.addElement("CLICK");
         }
      }

      // The screen is laid out again and the cards are shown; setSize returns early when the size
      // has not changed.
      this.setSize(manager.getWidth(), manager.getHeight());
      this.reloadItems();
   }

   @Override
   public final boolean handleEvent(InputEvent event)
   {
      // Event type 5 combined with the back key closes this screen, as the back button does.
      if (event.type == 5 && event.key == AndroidCanvas.KEY_BACK)
      {
         ScreenManager.instance.pop(this);
         return true;
      }
      return false;
   }

   @Override
   public final void onResize(int posX, int posY)
   {
      this.setSize(posX, posY);
   }

   @Override
   public final boolean isVisible()
   {
      return this.rootState.visible;
   }

   @Override
   public final void setSize(int width, int height)
   {
      // Layout is skipped when the size is unchanged.
      if (this.width == width && this.height == height)
      {
         return;
      }

      this.width = width;
      this.height = height;

      Font2 helpTextFont = FontFactory.getFont(DisplayProfile.getStatusText());

      int bbHeight = SpriteFrame.create(13, 0).getHeight();
      int separatorHeight = this.separatorImage.getHeight();

      // Adjust the height of the listbox
      this.listHeight = height - bbHeight - 4 - separatorHeight;
      this.bottomBarHeight = separatorHeight;
      // With those numbers, the back button's top is at 6 + 430 + 4 = 440.
      this.bottomBarY = separatorHeight + this.listHeight + 4;

      String backText = Strings.getProperty(Strings.TXT_BACK);
      backButton = new EmptyPanel(this.getWidth() - 16, bbHeight, new WrappedText(backText, helpTextFont, 2, 2, this.getWidth() - 8 - 2, bbHeight - 6, 96));
      // Anchor 17 centres the button horizontally, with its top at bottomBarY.
      this.backButton.alignTo(this.getWidth() >> 1, this.bottomBarY, 17);

      if (this.items != null)
      {
         synchronized (this.items)
         {
            for (int i = 0; i < this.items.size(); i++)
            {
               ArticleCard article = (ArticleCard) this.items.elementAt(i);
               if (article != null)
               {
                  // Every card gets the full screen width and a height argument of 60.
                  article.setSize(width, 60);
               }
            }
         }
      }
   }

   // Scrolling articles
   @Override
   public final boolean onDrag(int pressY, int dragY)
   {
      boolean retConsumed = false;
      // Only drags that start inside the list area scroll it.
      if (pressY <= this.listHeight + this.bottomBarHeight)
      {
         if (dragY <= 0)
         {
            this.scrollOffset = Math.max(0, this.scrollOffset + dragY);
         }
         else
         {
            // The scroll is capped so the last card ends at the bottom of the visible area. For
            // example, a total of 600 with a visible height of 430 + 18 = 448 caps the scroll at
            // 152; shorter content caps it at 0.
            this.scrollOffset = Math.min((getTotalHeight() - this.listHeight - 9 * 2 >= 0 ? getTotalHeight() - this.listHeight - 9 * 2 : 0), this.scrollOffset + dragY);
         }
         retConsumed = true;
      }
      return retConsumed;
   }
}
