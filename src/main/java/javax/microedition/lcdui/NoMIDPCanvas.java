/*
 * Concrete Canvas whose paint draws nothing.
 */
package javax.microedition.lcdui;

public class NoMIDPCanvas extends Canvas
{

	@Override
	protected void paint(Graphics g) {
	}
}
