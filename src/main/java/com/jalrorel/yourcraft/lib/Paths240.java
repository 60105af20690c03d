/*
 * Supplies resource paths for the 240 asset set: five font resources and the animation directory,
 * each a fixed string under /yourcraft/240.
 */
package com.jalrorel.yourcraft.lib;

public final class Paths240 implements PathProvider {

    public final String getLogoCounterFont() {
        return "/yourcraft/240/fonts/YCLogoCounter/1";
    }

    public final String getMainFont() {
        return "/yourcraft/240/fonts/YCMain/1";
    }

    public final String getHeadlineFont() {
        return "/yourcraft/240/fonts/YCHeadlineRed/1";
    }

    public final String getHeadlineBoldFont() {
        return "/yourcraft/240/fonts/YCHeadlineRed_Bold/1";
    }

    public final String getDroidSansFont() {
        return "/yourcraft/240/fonts/DroidSans/1";
    }

    /**
     * The directory is returned without a trailing slash.
     */
    public final String getAnimsPath() {
        return "/yourcraft/240/anims";
    }

}
