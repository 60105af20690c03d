/*
 * Keeps a stack of Screen2 screens, paints them from bottom to top and feeds pointer and back
 * input to the top-most enabled one. push shows a screen before adding it; pop hides it and calls
 * update before removing it, and that call is where dialogs report their close. Pointer handling
 * reuses preallocated InputEvent objects, changing their fields on each call. It records the last
 * one sent in m_lastEvent so that pointerReleased can branch on what came before.
 */
package com.jalrorel.yourcraft.lib;

import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.lcdui.AndroidCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenManager implements EventSource
{

    /**
     * Constructing the shared manager also runs Bootstrap.initialize, which replaces the shared
     * AppContext.
     */
    public static ScreenManager instance = new ScreenManager();

    private Stack m_screensStack;
    private GNode m_focusedWidget;
    private int m_width;
    private int m_height;
    private Image m_shadow;
    private boolean m_handled;
    private InputEvent m_lastEvent;
    private Screen2 m_capture;
    private final InputEvent m_dragEvent;
    private final InputEvent m_pressEvent;
    private final InputEvent m_tapEvent;
    private final InputEvent m_clearEvent;
    private int m_lastX;
    private int m_lastY;

    public ScreenManager()
    {
        m_screensStack = new Stack();
        m_focusedWidget = null;
        m_shadow = null;
        m_handled = false;
        m_lastEvent = null;
        m_capture = null;
        m_dragEvent = new InputEvent(this, null, null, false, 3, 0, 0, 0, 0, 0);
        m_pressEvent = new InputEvent(this, null, m_focusedWidget, false, 2, 0, 0, 0);
        m_tapEvent = new InputEvent(this, null, null, false, 1, 0, 0, 0);
        m_clearEvent = new InputEvent(this, null, null, false, 13, -1, -1, -1);
        Bootstrap.initialize();
    }

    private void paintShadow(Graphics g)
    {
        try
        {
            // The 110 by 110 translucent tile is built once and reused. The loops tile it past the
            // right and bottom edges so the whole m_width by m_height area is covered. Any failure
            // leaves the frame without a shadow.
            if (m_shadow == null)
            {
                int pixels[] = new int[110 * 110];
                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = 0x70000000;

                m_shadow = Image.createRGBImage(pixels, 110, 110, true);
            }
            int x;
            for (int y = 0; y <= m_height + 1; y += m_shadow.getHeight())
            {
                for (x = 0; x <= m_width + 1; x += m_shadow.getWidth())
                    g.drawImage(m_shadow, x, y, Graphics.TOP | Graphics.LEFT);

            }

        }
        catch (Exception e) { }
    }

    public final int getWidth()
    {
        return m_width;
    }

    public final void pressBack(int key)
    {
        if (!m_screensStack.empty())
        {
            // The back key goes to the screen at the end of the stack, whether or not that screen
            // is enabled.
            Screen2 parent = (Screen2)m_screensStack.peek();
            parent.handleEvent(new InputEvent(parent, 5, AndroidCanvas.KEY_BACK));
        }
    }

    public final void resize(int width, int height)
    {
        m_width = width;
        m_height = height;
        Enumeration enu = m_screensStack.elements();
        do
        {
            if (!enu.hasMoreElements())
                break;
            Screen2 sd = (Screen2)enu.nextElement();
            sd.onResize(width, height);
        } while (true);
        // Two opposite one-pixel drags go to the active screen, so its drag handling runs with a
        // net offset of zero after the resize.
        pointerDragged(0, 1);
        pointerDragged(0, -1);
    }

    public final void renderAll(Painter p, boolean shadow)
    {
        boolean rendered = false;
        for (Enumeration enu = m_screensStack.elements(); enu.hasMoreElements();)
        {
            Screen2 s2d = (Screen2)enu.nextElement();
            // The shadow is painted at most once, just before the last screen on the stack, and
            // only when that screen is smaller than the manager area and is not a PulseBadge. A
            // full-size main screen under a small dialog is therefore dimmed while the dialog is
            // not.
            boolean doShadow = !rendered;
            doShadow &= !matchesSize(s2d);
            doShadow &= !enu.hasMoreElements();
            if (doShadow && !(s2d instanceof PulseBadge))
            {
                paintShadow(p.graphics);
                rendered = true;
            }

            p.paintNode(s2d);
            if (s2d == m_capture)
                break;
        }

        if (shadow && !rendered)
            paintShadow(p.graphics);
    }

    public final Screen2 findActiveScreen()
    {
        for (int i = m_screensStack.size() - 1; i >= 0; i--)
        {
            Screen2 s2d = (Screen2)m_screensStack.elementAt(i);
            if (s2d.rootState.enabled)
                return s2d;
        }

        return null;
    }

    public final void push(Screen2 screen)
    {
        screen.show();
        // When other screens are present, a PulseBadge goes to the bottom of the stack; it is
        // painted first, and findActiveScreen reaches it only when no screen above it is enabled.
        if (m_screensStack.size() > 0 && screen instanceof PulseBadge)
            m_screensStack.insertElementAt(screen, 0);
        else
            m_screensStack.addElement(screen);
    }

    public final int getHeight()
    {
        return m_height;
    }

    public final void pointerDragged(int x, int y)
    {
        Screen2 top = findActiveScreen();
        if (top != null)
        {
            // The drag carries the press position from TouchInput and uses the two arguments as
            // its offsets. It is recorded in m_lastEvent only when the screen or its onDrag
            // handles it.
            m_dragEvent.x = TouchInput.pressX;
            m_dragEvent.y = TouchInput.pressY;
            m_dragEvent.dx = x;
            m_dragEvent.dy = y;
            if (top.handleEvent(m_dragEvent) || top.onDrag(TouchInput.pressY, y))
                m_lastEvent = m_dragEvent;
        }
    }

    public final void pop(Screen2 screen)
    {
        // update runs while the screen is still on the stack. Actions report their result before
        // calling pop, so the result comes before the close.
        screen.hide();
        screen.update();
        m_screensStack.removeElement(screen);
    }

    public final void pointerPressed(int x, int y)
    {
        m_lastX = x;
        m_lastY = y;
        Screen2 top = findActiveScreen();
        if (top != null && GuiUtils.contains(x, y, top.getX(), top.getY(), top.getWidth(), top.getHeight()))
        {
            m_tapEvent.x = x;
            m_tapEvent.y = y;
            m_lastEvent = m_tapEvent;
            top.dispatchMessage(m_tapEvent);
            top.handleEvent(m_tapEvent);
            if (m_tapEvent.source instanceof GNode)
                m_focusedWidget = (GNode)m_tapEvent.source;
            m_handled = true;
        } else
        {
            m_handled = false;
        }
    }

    protected final void resizeScreen(Screen2 s)
    {
        s.onResize(m_width, m_height);
    }

    public final void pointerReleased(int x, int y)
    {
        // A release needs a recorded event and a focused widget; otherwise it is ignored and
        // m_handled keeps its old value.
        if (m_lastEvent == null || m_focusedWidget == null)
            return;
        Screen2 top = findActiveScreen();
        // A release over the active screen after any event but type 3 is sent as a press, type 9
        // for a double tap and 2 otherwise. It is then passed to onTap in screen-relative
        // coordinates: a release at (100, 90) on a screen at (20, 40) gives onTap(80, 50).
        if (top != null && GuiUtils.contains(x, y, top.getX(), top.getY(), top.getWidth(), top.getHeight()) && m_lastEvent.type != 3)
        {
            m_pressEvent.type = TouchInput.isDoubleTap() ? 9 : 2;
            m_pressEvent.x = x;
            m_pressEvent.y = y;
            top.dispatchMessage(m_pressEvent);
            top.handleEvent(m_pressEvent);
            top.onTap(x - top.getX(), y - top.getY());
            top.handleEvent(m_clearEvent);
            m_lastEvent = m_pressEvent;
            m_handled = true;
        } else
        if (top != null && m_lastEvent.type == 3)
        {
            // After a type 3 event, the release goes out as type 11 at the last press position,
            // followed by the clear event.
            m_pressEvent.x = m_lastX;
            m_pressEvent.y = m_lastY;
            m_pressEvent.type = 11;
            top.handleEvent(m_pressEvent);
            top.handleEvent(m_clearEvent);
        } else
        {
            m_handled = false;
        }
    }

    protected final void clearPointerScreen(Screen2 s2d)
    {
        if (s2d == m_capture)
            m_capture = null;
    }

    public final boolean wasHandled()
    {
        return m_handled;
    }

    public final boolean matchesSize(Screen2 s2d)
    {
        return s2d.getWidth() == m_width && s2d.getHeight() == m_height;
    }
}
