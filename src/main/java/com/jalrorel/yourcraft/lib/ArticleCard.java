/*
 * Draws one article as a tappable card that animates between a 60-pixel collapsed row and a taller
 * height that adds the wrapped body text and the arrow icon. setSize builds the title and body
 * layouts, onShow loads the icons and hide drops them again. onTap flips the expanded state,
 * stamps toggleTime and zeroes both progress counters. paint then works out the height and the
 * background fade from the clock time elapsed since that stamp, and stops once a counter reaches
 * 750.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.gui.Article;
import com.jalrorel.sdk.gui.Button;

import javax.microedition.lcdui.Graphics;

public final class ArticleCard extends GNode implements PointerListener, Renderable {

	private static int lightColor = 0xFFFFFFFF;
	private static int darkColor = 0xFFDEDEDE;
	private boolean expanded;
	private GameImage icon;
	private WrappedText readTitle;
	private WrappedText unreadTitle;
	private WrappedText bodyText;
	private SpriteFrame arrowIcon;
	private boolean justOpened = false;
	/**
	 * Height of the collapsed card and of the band that holds the icon and title; the body text
	 * starts 6 pixels above its bottom edge.
	 */
	private int collapsedHeight = 60;
	private int openProgress = 0;
	private int colorProgress = 0;
	private int toggleTime = 0;
	protected Article article;

	public ArticleCard(GNode parent, Article article) {
		super(1, 1);
		this.article = article;
		// Both counters start at the full duration, so paint runs no animation until the first
		// tap.
		openProgress = 750;
		colorProgress = 750;
		// setSize reads article to build the text layouts, so article must be assigned before this
		// call.
		setSize(parent.getWidth(), collapsedHeight);
	}

	public final void onShow() {
		rootState.enabled = true;
		Button button = GuiUtils.findButton("more", article.buttons);
		// Both icons load only when the article has a "more" button, and arrowIcon only when that
		// button has a non-empty URL; paint skips whichever icon is null.
		if (button != null) {
			if (!GuiUtils.isEmpty(button.URL))
				arrowIcon = SpriteFrame.create(25, 0);
			SpriteFrame.create(22, 0);
			icon = AsyncImageWidget.fromAsyncImage(article.icon);
		}
	}

	public final void onTap(int x, int y) {
		// a tap in the lower right part of an expanded card opens the "more" link
		boolean openUrl = expanded && x >= getWidth() * 2 / 3 && y >= getHeight() / 2;
		Button button = GuiUtils.findButton("more", article.buttons);
		if (openUrl && button != null && !GuiUtils.isEmpty(button.URL)) {
			try {
				Utils.openBrowser(button.URL);
			} catch (Exception e) { }
		} else {
			// Any other tap toggles the card and restarts both animations from the current clock
			// time; the first time an article is read, this also starts the dark-to-light fade.
			expanded = !expanded;
			openProgress = 0;
			colorProgress = 0;
			toggleTime = GameClock.getTime();
			if (!article.shown) {
				justOpened = true;
				article.shown = true;
			}

		}
	}

	@Override
	public final void paint(Painter p) {

		int textY = collapsedHeight - 6;
		int arrowWidth  = (arrowIcon == null) ? 0 : arrowIcon.getWidth();
		int arrowHeight = (arrowIcon == null) ? 0 : arrowIcon.getHeight();
		int arrowX = getWidth() - arrowWidth - 10;
		int arrowY = bodyText.getContentHeight() + textY + 4;
		// This is the height added on top of collapsedHeight when the card is fully open: the body
		// text height, a 4-pixel gap and the arrow height, which is zero without an arrow.
		int expandedHeight = bodyText.getContentHeight() + 4 + arrowHeight;
		int duration = 750;

		if (openProgress < duration) {
			// For example, with expandedHeight 104, opening at 375 of 750 gives 60 + 104*375/750 =
			// 112, and closing returns to 60 when progress reaches 750.
			openProgress = Math.min(GameClock.getElapsed(toggleTime), duration);
			int newHeight;

			if (expanded)
				newHeight = collapsedHeight + (expandedHeight * openProgress / duration);
			else
				newHeight = collapsedHeight + (expandedHeight * (duration - openProgress) / duration);

			height = newHeight;
		}

		boolean done = expanded && openProgress == duration;

		int targetColor = lightColor;
		int sourceColor = justOpened ? darkColor : lightColor;
		int currentColor;

		// fade the background from the unread to the read colour
		if (colorProgress < duration && justOpened) {
			colorProgress = Math.min(GameClock.getElapsed(toggleTime), duration);
			float progress = (float) colorProgress / (float) duration;
			double inverse = 1.0 - progress;
			// Each channel is blended linearly; halfway through, a 0xDE channel fading to 0xFF
			// gives (int)(222*0.5 + 255*0.5) = 238.
			int cR = (int)( ((sourceColor >> 16) & 0xFF) * inverse + ((targetColor >> 16) & 0xFF) * progress ) & 0xFF;
			int cG = (int)( ((sourceColor >> 8) & 0xFF) * inverse + ((targetColor >> 8) & 0xFF) * progress ) & 0xFF;
			int cB = (int)( (sourceColor & 0xFF) * inverse + (targetColor & 0xFF) * progress ) & 0xFF;
			currentColor = 0xFF000000 | (cR << 16) | (cG << 8) | cB;
		} else {
			// Once the fade has ended, or if it never started, the colour follows article.shown:
			// light for read cards, dark for unread ones.
			justOpened = false;
			currentColor = article.shown ? lightColor : darkColor;
		}

		p.setColor(currentColor);
		p.fillRect(0, 0, getWidth(), getHeight());

		if (icon != null) {
			icon.draw(p.graphics, collapsedHeight / 2, collapsedHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (unreadTitle != null && !article.shown) {
			p.paintNode(unreadTitle);
		} else if (readTitle != null) {
			p.paintNode(readTitle);
		}

		p.setColor(0xFFD7D7D7);
		p.graphics.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2);
		p.setColor(0xFFC7C7C7);
		p.graphics.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);

		if (openProgress < duration || done) {

			// Clipping to the current card bounds cuts the body and arrow off at the animated
			// height, so they are revealed gradually.
			p.setClip(0, 0, getWidth(), getHeight());
			p.paintNodeAt(bodyText, 16, textY);

			p.translate(arrowX, arrowY);
			if (arrowIcon != null) {
				arrowIcon.drawFrame(p.graphics, 0, 0, GameClock.getTime() / 80);
			}
			p.restoreTranslate();
			p.restoreClip();
		}

	}


	@Override
	public final boolean isVisible() {
		return rootState.enabled;
	}

	public final void setSize(int w, int h) {
		width = w;
		height = h;
		BoxFont readFont = FontFactory.create(DisplayProfile.getPromptText());
		BoxFont descFont = FontFactory.create(DisplayProfile.getHelpText());
		BoxFont boldFont = FontFactory.create(DisplayProfile.getErrorText());

		String str = "title = " + article.title + ", text = " + article.text;

		readTitle = new WrappedText(article.title, readFont, 55, 23, getWidth() - 75, 17, 2);
		unreadTitle = new WrappedText(article.title, boldFont, 55, 23, getWidth() - 75, 17, 2);

		int textHeight = WrappedText.measureHeight(article.text, descFont, getWidth() - 32);
		bodyText = new WrappedText(article.text, descFont, 0, 0, getWidth() - 32, textHeight, 2);
		String url = TextConstants.defaultText;
		new WrappedText(url, descFont, 0, 0, getWidth(), 16, 66);
	}

	@Override
	public final void hide() {
		rootState.enabled = false;
		arrowIcon = null;
		icon = null;
	}

}
