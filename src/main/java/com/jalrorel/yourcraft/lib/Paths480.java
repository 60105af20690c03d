/*
 * Supplies resource paths for the 480 asset set: five font resources and the animation directory,
 * each a fixed string under /yourcraft/480.
 */
package com.jalrorel.yourcraft.lib;

public final class Paths480 implements PathProvider {

    public final String getLogoCounterFont() {
        return "/yourcraft/480/fonts/YCLogoCounter/1";
    }

    public final String getMainFont() {
        return "/yourcraft/480/fonts/YCMain/1";
    }

    public final String getHeadlineFont() {
        return "/yourcraft/480/fonts/YCHeadlineRed/1";
    }

    public final String getHeadlineBoldFont() {
        return "/yourcraft/480/fonts/YCHeadlineRed_Bold/1";
    }

    public final String getDroidSansFont() {
        return "/yourcraft/480/fonts/DroidSans/1";
    }

    /**
     * The directory is returned without a trailing slash.
     */
    public final String getAnimsPath() {
        return "/yourcraft/480/anims";
    }

}
