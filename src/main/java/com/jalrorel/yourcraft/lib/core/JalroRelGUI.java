package com.jalrorel.yourcraft.lib.core;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.OnResultListener;
import com.jalrorel.sdk.gui.Article;
import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.GUI;
import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.TextInput;
import com.jalrorel.sdk.gui.WindowController;
import com.jalrorel.yourcraft.lib.ArticleWindowController;
import com.jalrorel.yourcraft.lib.ChoiceDialog;
import com.jalrorel.yourcraft.lib.DisplayProfile;
import com.jalrorel.yourcraft.lib.GameClock;
import com.jalrorel.yourcraft.lib.InputBoxNode;
import com.jalrorel.yourcraft.lib.ListenerRegistry;
import com.jalrorel.yourcraft.lib.MessageDialog;
import com.jalrorel.yourcraft.lib.NewsListScreen;
import com.jalrorel.yourcraft.lib.OptionsDialog;
import com.jalrorel.yourcraft.lib.Painter;
import com.jalrorel.yourcraft.lib.PulseBadge;
import com.jalrorel.yourcraft.lib.Screen2;
import com.jalrorel.yourcraft.lib.ScreenController;
import com.jalrorel.yourcraft.lib.ScreenManager;
import com.jalrorel.yourcraft.lib.SpriteSheet;
import com.jalrorel.yourcraft.lib.TextLabel;
import com.jalrorel.yourcraft.lib.TouchInput;

import javax.microedition.lcdui.Graphics;

/**
 * The SDK's GUI drawn with the yourcraft screens. Each kind of window reports to the listener on
 * top of its own stack: 0 news list (the articles with their read flags), 1 news button tapped, 2
 * news button closed, 3 message box (the Integer index of the button), 4 select box (an Integer,
 * or boolean[] when not exclusive), 5 input box (the TextInput[]), 6 wait screen. A window closed
 * without a result reports null.
 */
public final class JalroRelGUI implements GUI {

    private static final ListenerRegistry listeners = new ListenerRegistry();
    private static final boolean[] delivered = new boolean[7];

    private ScreenManager screens;
    private boolean onBackground;
    private int lastX;
    private int lastY;

    /**
     * Picks the profile for the screen size and loads its sprite sheet before any widget is made.
     */
    public JalroRelGUI(int width, int height) {
        onDisplayResize(width, height);
    }

    public static ScreenManager getScreens(JalroRelGUI gui) {
        return gui.screens;
    }

    public static void onResult(int id, Object result) {
        synchronized (listeners.listeners) {
            delivered[id] = true;
            if (hasListener(id)) {
                listeners.callListener2(id, result);
            }
        }
    }

    public static void onResult(int id) {
        onResult(id, null);
    }

    public static void onClosed(int id) {
        synchronized (listeners.listeners) {
            if (!delivered[id] && hasListener(id)) {
                listeners.callListener2(id, null);
            }
            delivered[id] = false;
            if (!listeners.listeners[id].empty()) {
                listeners.listeners[id].pop();
            }
        }
    }

    /**
     * A window opened without a listener keeps a null place on its stack.
     */
    private static boolean hasListener(int id) {
        return !listeners.listeners[id].empty() && listeners.listeners[id].peek() != null;
    }

    public static void showMessage(String title, String text) {
        ScreenManager.instance.push(new MessageDialog(title, text));
    }

    private WindowController open(int id, OnResultListener listener, Screen2 screen) {
        synchronized (listeners.listeners) {
            listeners.listeners[id].push(listener);
            delivered[id] = false;
        }
        screens.push(screen);
        return new ScreenController(this, screens, screen);
    }

    private static String text(Label label) {
        return label == null ? null : label.text;
    }

    private static String[] texts(Button[] buttons) {
        String[] texts = new String[buttons == null ? 0 : buttons.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = buttons[i].text;
        }
        return texts;
    }

    public boolean isActive() {
        Screen2 top = screens.findActiveScreen();
        return top != null && top.active;
    }

    public boolean isAppOnBackground() {
        return onBackground;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isUseGraphics() {
        return true;
    }

    public WindowController showArticles(int numberOfArticles, Article[] articles, OnResultListener listener) {
        NewsListScreen screen = new NewsListScreen();
        screen.setArticles(articles);
        open(0, listener, screen);
        return new ArticleWindowController(this, screen, articles);
    }

    public WindowController showArticlesButton(int x, int y, int width, int height, int numberOfArticles,
                                               OnResultListener listenerOk, OnResultListener listenerClose) {
        PulseBadge badge = new PulseBadge(numberOfArticles);
        badge.setPosition(x, y);
        listeners.addListener2(1, listenerOk);
        return open(2, listenerClose, badge);
    }

    public WindowController showInputBox(Label caption, Label textLine, TextInput[] input, Button btnOk,
                                         Button btnCancel, OnResultListener listener) {
        return open(5, listener, new InputBoxNode(text(caption), text(textLine), input, btnOk.text,
                btnCancel == null ? null : btnCancel.text));
    }

    public WindowController showMessageBox(Label caption, Label text, Button[] btnList, int btnDefault,
                                           OnResultListener listener) {
        return open(3, listener, new ChoiceDialog(text(caption), text(text), texts(btnList), btnDefault));
    }

    public WindowController showMessageBox(Label caption, Label text, Button[] btnList, OnResultListener listener) {
        return showMessageBox(caption, text, btnList, -2, listener);
    }

    public WindowController showProfileManager(OnResultListener listener) {
        return null;
    }

    public WindowController showSelectBox(Label caption, Label textLine, Button[] itemArray, boolean exclusive,
                                          Button btnOk, Button btnCancel, OnResultListener listener) {
        return open(4, listener, new OptionsDialog(text(caption), text(textLine), texts(itemArray), exclusive,
                btnOk == null ? null : btnOk.text, btnCancel == null ? null : btnCancel.text));
    }

    public WindowController showWaitScreen(Label caption, OnResultListener listener) {
        return open(6, listener, new TextLabel(text(caption)));
    }

    public void onUpdate() {
        GameClock.resetTime();
        TouchInput.update();
    }

    public void onDraw(Graphics graphics) {
        if (graphics != null) {
            screens.renderAll(new Painter(graphics), onBackground);
        }
    }

    /**
     * Back released goes to the top screen.
     */
    public boolean onKeyEvent(int action, int keyCode) {
        if (isActive() && action == HCLib.KEY_EVENT_RELEASED && keyCode == HCLib.KEY_ACTION_BACK) {
            screens.pressBack(keyCode);
            return true;
        }
        return false;
    }

    /**
     * Actions as HCLib's: 0 pressed, 1 released, 2 dragged. While a modal screen is up every event
     * is taken; otherwise only those that a screen (the news button) handles.
     */
    public boolean onPointerEvent(int action, int x, int y) {
        if (screens.findActiveScreen() == null) {
            return false;
        }
        TouchInput.onPointerEvent(x, y, action == 0 ? 1 : action == 1 ? 0 : 2);
        if (action == 0) {
            screens.pointerPressed(x, y);
        } else if (action == 1) {
            TouchInput.recordTap(x, y);
            screens.pointerReleased(x, y);
        } else {
            screens.pointerDragged(lastX - x, lastY - y);
        }
        lastX = x;
        lastY = y;
        return isActive() || screens.wasHandled();
    }

    public void onDisplayResize(int newWidth, int newHeight) {
        DisplayProfile.setScreenSize(newWidth, newHeight);
        SpriteSheet.load(DisplayProfile.getNoticeText() + "/", 0);
        screens = ScreenManager.instance;
        screens.resize(newWidth, newHeight);
    }

    public void setAppOnBackground(boolean isOnBackground) {
        onBackground = isOnBackground;
    }
}
