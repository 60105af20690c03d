/*
 * Turns integer progress codes into wait-screen updates and a final Boolean result that is handed
 * to ResultWaiter.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.WindowController;

final class WaitScreenListener extends ResultWaiter {
	private WindowController waitScreen = null;
	private Label progressLabel = new Label(null);
	
	private void hideWaitScreen() {
		if (waitScreen != null) {
			waitScreen.close();
			waitScreen = null;
			Utils.setWaitMode(false);
		}
	}
	
	@Override
	public final synchronized void onResult(Object object) {
		int value = ((Integer) object).intValue();
		// update progress
		if (value >= 0) {
			progressLabel.text = value + "%";
			if (waitScreen != null) {
				waitScreen.refresh();
			}
		} else {
			switch (value) {
				case -2:
					if (waitScreen == null) {
						waitScreen = HCLib.getGUI().showWaitScreen(progressLabel, null);
						Utils.setWaitMode(true);
					}
					break;
				case -3:
				case -1:
					hideWaitScreen();
					super.onResult(Boolean.TRUE);
					break;
				case -5:
				case -4:
					hideWaitScreen();
					super.onResult(Boolean.FALSE);
					break;
			}
		}
	}
}
