/*
 * Base for screens kept on the ScreenManager stack; each binds to ScreenManager.instance and
 * starts hidden. show resizes the screen to the manager's size, broadcasts showTransition and
 * enables it. hide releases pointer capture, broadcasts hideTransition and disables it.
 */
package com.jalrorel.yourcraft.lib;

public abstract class Screen2 extends GNode implements PointerListener, Renderable, Updatable {

    public ScreenManager manager = null;
    public OrderedMap showTransition = new OrderedMap();
    private OrderedMap hideTransition = new OrderedMap();
    public boolean active = true;

    public Screen2() {
        super(1, 1);
        new OrderedMap();
        manager = ScreenManager.instance;
        hide();
    }

    public abstract void onResize(int w, int h);

    public final void onMessage(InputEvent ev) {
        // An event that is already handled is re-sourced to the manager instead of being routed
        // again.
        if (ev.handled)
        {
            if (manager != null)
                ev.source = manager;
        } else
        {
            routeMessage(ev);
        }
    }

    public boolean onDrag(int pressY, int dragY) {
        return false;
    }

    public final void show() {
        manager.resizeScreen(this);
        broadcast(showTransition, null);
        rootState.enabled = true;
    }

    public final void hide() {
        manager.clearPointerScreen(this);
        broadcast(hideTransition, null);
        rootState.enabled = false;
    }

}
