/*
 * Declares the two operations a window controller exposes: closing its window and refreshing its
 * contents.
 */
package com.jalrorel.sdk.gui;

public interface WindowController {

	public abstract void close();

	public abstract void refresh();

}
