package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.OnResultListener;

import javax.microedition.lcdui.Graphics;

/**
 * Link between the app's main loop and a dialog toolkit. DefaultGUI returns null from the show
 * methods it does not support.
 */
public interface GUI
{
  /*
   * Return value of true means that a GUI screen is active, so the main thread
   * should not show anything on the screen.
   */
  public boolean isActive();

  /*
   * Whether the app has been moved to background.
   */
  public boolean isAppOnBackground();

  /*
   * GUI can request full screen mode for rendering to be ON.
   */
  public boolean isFullScreen();

  /*
   * Whether the GUI code draws with Graphics objects.
   */
  public boolean isUseGraphics();


  /**
   * DefaultGUI does not support articles and returns null here.
   */
  public WindowController showArticles(int numberOfArticles, Article[] articles,
                                       OnResultListener listener);

  public WindowController showArticlesButton(int x, int y,
                                             int width, int height,
                                             int numberOfArticles,
                                             OnResultListener listenerOk,
                                             OnResultListener listenerClose);

  public WindowController showInputBox(Label caption, Label textLine,
                                       TextInput[] input, Button btnOk, Button btnCancel,
                                       OnResultListener listener);

  /**
   * In DefaultGUI, btnDefault is the index of the button chosen by back; -1 means back does
   * nothing.
   */
  public WindowController showMessageBox(Label caption, Label text, Button[] btnList,
                                         int btnDefault, OnResultListener listener);

  /**
   * Same, without a default; DefaultGUI makes a single button the default.
   */
  public WindowController showMessageBox(Label caption, Label text, Button[] btnList,
                                         OnResultListener listener);

  public WindowController showProfileManager(OnResultListener listener);

  public WindowController showSelectBox(Label caption, Label textLine, Button[] itemArray,
                                        boolean exclusive, Button btnOk, Button btnCancel,
                                        OnResultListener listener);

  public WindowController showWaitScreen(Label caption, OnResultListener listener);


  /*
   * Updates of the GUI - non-graphic based and graphic based.
   */
  public void onUpdate();
  public void onDraw(Graphics graphics);

  /*
   * Common functions for GUI processing - key and pointer events.
   */
  public boolean onKeyEvent(int action, int keyCode);
  public boolean onPointerEvent(int action, int x, int y);
  
  /*
   * Current display size info.
   */
  public void onDisplayResize(int newWidth, int newHeight);

  /*
   * Tells the GUI that the app went to background or returned from it.
   */
  public void setAppOnBackground(boolean isOnBackground);
}
