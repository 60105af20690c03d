/*
 * Do-nothing MIDlet that MIDlet's static initializer stores in Canvas.defM. Its equals keeps
 * Object's identity comparison.
 */
package javax.microedition.midlet;

public class _EMPTY_MIDLET_ extends MIDlet {

		@Override
		protected void destroyApp(boolean unconditional) {
		};//_EMPTY_MIDLET_.destroyApp()

		@Override
		public boolean equals(Object o) {
			return super.equals(o);
		};//_EMPTY_MIDLET_.equals()

		@Override
		protected void pauseApp() {
		};//_EMPTY_MIDLET_.pauseApp()

		@Override
		protected void startApp() {
		};//_EMPTY_MIDLET_.startApp()
	
};//class _EMPTY_MIDLET_ extends MIDlet
