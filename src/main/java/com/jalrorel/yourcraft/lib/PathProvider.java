package com.jalrorel.yourcraft.lib;

/**
 * Resource paths of one screen-size profile (Paths240, Paths480); DisplayProfile picks one.
 */
public interface PathProvider {

    public String getLogoCounterFont();

    public String getMainFont();

    public String getHeadlineFont();

    public String getHeadlineBoldFont();

    public String getDroidSansFont();

    public String getAnimsPath();

}
