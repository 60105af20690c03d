package com.jalrorel.yourcraft.lib;

import java.util.Hashtable;

/**
 * The shared fonts by path name, filled by Bootstrap from the AppContext.
 */
public final class FontRegistry {

    private static Hashtable fonts = new Hashtable();

    public static void init(Hashtable table) {
        fonts = table;
    }

    public static Font2 get(String name) {
        return (Font2) fonts.get(name);
    }

    public static void put(String name, Font2 font) {
        fonts.put(name, font);
    }
}
