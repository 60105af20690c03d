package com.jalrorel.yourcraft.lib;

/**
 * Holds the shared {@link AppContext} and hands its parts to the classes that use them.
 */
public final class Bootstrap {

    private static AppContext context = null;

    /** Returns the shared context, creating it on first use. */
    public static AppContext getContext() {
        if (context == null) {
            context = new AppContext();
        }
        return context;
    }

    /** Replaces the shared context with a new one and passes its parts on. */
    public static void initialize() {
        // The new context is stored before its parts are handed out, so getContext() called from
        // any of these init methods returns this same instance.
        final AppContext ctx = new AppContext();
        context = ctx;
        FontRegistry.init(ctx.getFonts());
        TextField2.setDefaultSkin(ctx.getPaths());
        BoxButton.setDefaultSkin(ctx.getAnimations());
    }
}
