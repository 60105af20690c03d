package com.jalrorel.yourcraft.lib;

/**
 * getFont returns the shared font of a path, create a new one.
 */
public final class FontFactory {

    public static Font2 getFont(String name) {
        Font2 font = FontRegistry.get(name);
        if (font == null) {
            font = create(name);
            FontRegistry.put(name, font);
        }
        return font;
    }

    public static BoxFont create(String name) {
        return new BoxFont(name);
    }
}
