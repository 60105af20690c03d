/*
 * HCMIDlet subclass with empty lifecycle callbacks. Only forceRedraw does work: it calls
 * HCLib.draw with null.
 */
package javax.microedition.midlet;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.HCMIDlet;

public class _DMIDlet_ extends HCMIDlet {

		@Override
		protected void destroyApp(boolean unconditional) {
		};//_DMIDlet_.destroyApp()

		@Override
		protected void forceRedraw() {
			HCLib.draw(null);
		};//_DMIDlet_.forceRedraw()

		@Override
		protected void pauseApp() {
		};//_DMIDlet_.pauseApp()

		@Override
		protected void startApp() {
		};//_DMIDlet_.startApp()
	
};//class _DMIDlet_ extends HCMIDlet
