/*
 * Connects a news list screen to WindowController. close pops that screen from the GUI's screen
 * stack, and refresh passes the stored article array back to the screen. The array given at
 * construction is the one reused on every refresh.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.gui.Article;
import com.jalrorel.sdk.gui.WindowController;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

public final class ArticleWindowController implements WindowController {
    
    private Article[] articles;
    
    private NewsListScreen screen;

    private JalroRelGUI gui;
  
    public ArticleWindowController(JalroRelGUI gui, NewsListScreen screen, Article[] articles) {
        super();
        this.gui = gui;
        this.screen = screen;
        this.articles = articles;
    }

    @Override
    public final void close() {
        JalroRelGUI.getScreens(gui).pop(screen);
    }

    @Override
    public final void refresh() {
        screen.setArticles(articles);
    }

}
