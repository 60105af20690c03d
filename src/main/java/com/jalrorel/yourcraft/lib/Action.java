package com.jalrorel.yourcraft.lib;

/**
 * Work bound to a button. Every implementation shown returns true from execute.
 */
public interface Action {

	public boolean execute();

	/** The back key on the button: true when this handled it. */
	public boolean onBack();

}
