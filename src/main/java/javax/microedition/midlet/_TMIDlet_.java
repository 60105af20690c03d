/*
 * HCMIDlet subclass in which every overridden hook, including setMe and forceRedraw, is empty, so
 * it adds no behaviour of its own.
 */
package javax.microedition.midlet;

import com.jalrorel.sdk.HCMIDlet;

public class _TMIDlet_ extends HCMIDlet {

		@Override
		protected void destroyApp(boolean unconditional) {
		};//_TMIDlet_.destroyApp()

		@Override
		protected void forceRedraw() {
		};//_TMIDlet_.forceRedraw()

		@Override
		protected void pauseApp() {
		};//_TMIDlet_.pauseApp()

		@Override
		protected void setMe() {
		};//_TMIDlet_.setMe()

		@Override
		protected void startApp() {
		};//_TMIDlet_.startApp()
	
};//class _TMIDlet_ extends HCMIDlet
