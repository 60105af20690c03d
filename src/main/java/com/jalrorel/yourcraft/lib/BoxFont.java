package com.jalrorel.yourcraft.lib;

/**
 * A Font2 of its own, made by FontFactory.create for one text node rather than shared.
 */
public final class BoxFont extends Font2 {

    public BoxFont(String name) {
        super(name);
    }
}
