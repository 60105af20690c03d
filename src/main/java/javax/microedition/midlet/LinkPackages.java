/*
 * Static entry points that pass lifecycle calls to the midlet held in AndroidUtils.midlet. The
 * STATE_* constants are the values that MIDlet.setState switches on.
 */
package javax.microedition.midlet;

import android.os.SystemClock;

import javax.microedition.lcdui.AndroidUtils;

public class LinkPackages {
	public final static int STATE_NONE = 0;
	public final static int STATE_RUN = 1;
	public final static int STATE_PAUSE = 2;
	
	/**
	 * If the midlet refuses, it waits 50 ms and retries unconditionally. A second refusal is
	 * swallowed.
	 */
	public final static void destroyApp(final boolean unconditional){
		try {
			AndroidUtils.midlet.destroyApp(unconditional);
		} catch (MIDletStateChangeException e){
			try {
				SystemClock.sleep(50);
				AndroidUtils.midlet.destroyApp(true);
			} catch (MIDletStateChangeException e2) {
			};//try-catch
		};//try-catch
	};//LinkPackages.destroyApp()
	
	public final static void setState(final int state){
    	AndroidUtils.midlet.setState(state);
	};//LinkPackages.setState()
	
};
