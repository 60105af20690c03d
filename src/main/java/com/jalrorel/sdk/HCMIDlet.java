/*
 * Abstract MIDlet base that registers itself with HCLib when constructed and turns raw key codes
 * into HCLib key actions; subclasses must implement forceRedraw.
 */
package com.jalrorel.sdk;

import javax.microedition.lcdui.AndroidCanvas;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class HCMIDlet extends MIDlet {
	/**
	 * Registering here means HCLib.init can find the MIDlet without a separate call.
	 */
	public HCMIDlet() {
		this.setMe();
	}

	protected abstract void forceRedraw();

	/**
	 * Checks the soft keys, then keypad keys 2, 8, 4, 6 and 5, then the Android back key, and
	 * finally the current Canvas's game action. For example, KEY_NUM2 gives UP. An unmatched key
	 * on a screen that is not a Canvas, or with no current screen, throws inside the try and
	 * yields KEY_ACTION_NONE.
	 */
	protected int getKeyAction(int keyCode) {
		int action = HCLib.KEY_ACTION_FIRE;
		if (keyCode == HCLib.keyLeftSoft) {
			action = HCLib.KEY_ACTION_LSK;
		} else if (keyCode == HCLib.keyRightSoft) {
			action = HCLib.KEY_ACTION_RSK;
		} else if (keyCode == Canvas.KEY_NUM2) {
			action = HCLib.KEY_ACTION_UP;
		} else if (keyCode == Canvas.KEY_NUM8) {
			action = HCLib.KEY_ACTION_DOWN;
		} else if (keyCode == Canvas.KEY_NUM4) {
			action = HCLib.KEY_ACTION_LEFT;
		} else if (keyCode == Canvas.KEY_NUM6) {
			action = HCLib.KEY_ACTION_RIGHT;
		} else if (keyCode == Canvas.KEY_NUM5) {
			action = HCLib.KEY_ACTION_FIRE;
		} else if (keyCode == AndroidCanvas.KEY_BACK) {
			action = HCLib.KEY_ACTION_BACK;
		} else {
			action = HCLib.KEY_ACTION_NONE;
			try {
				Canvas canvas = (Canvas) Display.getDisplay(this).getCurrent();
				int gameAction = canvas.getGameAction(keyCode);
				switch (gameAction) {
					case Canvas.UP:
						action = HCLib.KEY_ACTION_UP;
						break;
					case Canvas.DOWN:
						action = HCLib.KEY_ACTION_DOWN;
						break;
					case Canvas.LEFT:
						action = HCLib.KEY_ACTION_LEFT;
						break;
					case Canvas.RIGHT:
						action = HCLib.KEY_ACTION_RIGHT;
						break;
					case Canvas.FIRE:
						action = HCLib.KEY_ACTION_FIRE;
						break;
					default:
						action = HCLib.KEY_ACTION_NONE;
				}
			} catch (Exception e) {
				action = HCLib.KEY_ACTION_NONE;
			}
		}

		return action;
	}

	/**
	 * Protected so a subclass can change how it registers.
	 */
	protected void setMe() {
		HCLib.setMidlet(this);
	}
}
