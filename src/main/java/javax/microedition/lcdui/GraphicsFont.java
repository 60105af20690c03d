package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * The Paint that GraphicsCanvas draws text with: Graphics.setFont points it at the font's Paint;
 * it starts as the default font's.
 */
public final class GraphicsFont {
	static Paint paint = Font.getDefaultFont().paint;

	private GraphicsFont(){
	};//GraphicsFont()
};//GraphicsFont
