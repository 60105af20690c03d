package javax.microedition.lcdui;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * MIDP Graphics: the layer's abstract base of GraphicsCanvas and GraphicsOGL. It keeps the
 * state both share (colour in paint, translation, font, stroke style); the drawing calls are
 * theirs.
 */
public abstract class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;
	public static final int SOLID = 0;
	public static final int DOTTED = 1;

	/** The current colour, and the Paint GraphicsCanvas draws shapes with: on whole pixels, as MIDP draws. */
	protected Paint paint = new Paint(0);
	/** The colour as GraphicsOGL reads it: the same Paint. */
	protected Paint colorHolder = paint;
	/** Scratch matrix for drawRegion's transforms. */
	protected Matrix matrix = new Matrix();
	protected int translateX = 0;
	protected int translateY = 0;
	private Font font = Font.getDefaultFont();
	private int strokeStyle = SOLID;

	protected Graphics(){
		paint.setColor(0xFF000000);
	};//Graphics()

	public abstract void clipRect(int x, int y, int width, int height);
	public abstract void setClip(int x, int y, int width, int height);
	public abstract int getClipX();
	public abstract int getClipY();
	public abstract int getClipWidth();
	public abstract int getClipHeight();
	public abstract void drawImage(Image img, int x, int y, int anchor);
	public abstract void drawLine(int x1, int y1, int x2, int y2);
	public abstract void drawRect(int x, int y, int width, int height);
	public abstract void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor);
	public abstract void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	public abstract void drawString(String str, int x, int y, int anchor);
	public abstract void fillRect(int x, int y, int width, int height);
	public abstract void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	public void setColor(int RGB){
		paint.setColor(0xFF000000 | RGB);
	};//Graphics.setColor()

	public void setColor(int red, int green, int blue){
		if(red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255){
			throw new IllegalArgumentException();
		};//if
		setColor((red << 16) | (green << 8) | blue);
	};//Graphics.setColor()

	public int getColor(){
		return paint.getColor() & 0xFFFFFF;
	};//Graphics.getColor()

	public int getRedComponent(){
		return (getColor() >> 16) & 0xFF;
	};//Graphics.getRedComponent()

	public int getGreenComponent(){
		return (getColor() >> 8) & 0xFF;
	};//Graphics.getGreenComponent()

	public int getBlueComponent(){
		return getColor() & 0xFF;
	};//Graphics.getBlueComponent()

	public void setGrayScale(int value){
		setColor(value, value, value);
	};//Graphics.setGrayScale()

	public int getGrayScale(){
		return (getRedComponent() + getGreenComponent() + getBlueComponent()) / 3;
	};//Graphics.getGrayScale()

	public int getDisplayColor(int color){
		return color & 0xFFFFFF;
	};//Graphics.getDisplayColor()

	public void translate(int x, int y){
		translateX += x;
		translateY += y;
	};//Graphics.translate()

	public int getTranslateX(){
		return translateX;
	};//Graphics.getTranslateX()

	public int getTranslateY(){
		return translateY;
	};//Graphics.getTranslateY()

	public void setFont(Font font){
		this.font = font == null ? Font.getDefaultFont() : font;
		GraphicsFont.paint = this.font.paint;
	};//Graphics.setFont()

	public Font getFont(){
		return font;
	};//Graphics.getFont()

	public void setStrokeStyle(int style){
		if(style != SOLID && style != DOTTED){
			throw new IllegalArgumentException();
		};//if
		strokeStyle = style;
	};//Graphics.setStrokeStyle()

	public int getStrokeStyle(){
		return strokeStyle;
	};//Graphics.getStrokeStyle()

	/** Arcs as line strips; GraphicsCanvas draws them natively. */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle){
		arc(x, y, width, height, startAngle, arcAngle, false);
	};//Graphics.drawArc()

	/** Filled arcs as triangle fans; GraphicsCanvas draws them natively. */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){
		arc(x, y, width, height, startAngle, arcAngle, true);
	};//Graphics.fillArc()

	private void arc(int x, int y, int width, int height, int startAngle, int arcAngle, boolean fill){
		int cx = x + width / 2, cy = y + height / 2;
		int steps = Math.max(4, Math.abs(arcAngle) / 10);
		int px = 0, py = 0;
		for(int i = 0; i <= steps; i++){
			double a = Math.toRadians(startAngle + arcAngle * i / (double) steps);
			int ax = x + (int) Math.round(width / 2.0 * (1 + Math.cos(a)));
			int ay = y + (int) Math.round(height / 2.0 * (1 - Math.sin(a)));
			if(i > 0 && fill){
				fillTriangle(cx, cy, px, py, ax, ay);
			} else if(i > 0){
				drawLine(px, py, ax, ay);
			};//if
			px = ax;
			py = ay;
		};//for
	};//Graphics.arc()

	public void drawChar(char character, int x, int y, int anchor){
		drawString(String.valueOf(character), x, y, anchor);
	};//Graphics.drawChar()

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor){
		drawString(new String(data, offset, length), x, y, anchor);
	};//Graphics.drawChars()

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor){
		drawString(str.substring(offset, offset + len), x, y, anchor);
	};//Graphics.drawSubstring()

	/** Draws the pixels as an image, row by row from offset with the given scan length. */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha){
		if(width <= 0 || height <= 0){
			return;
		};//if
		int[] pixels = new int[width * height];
		for(int row = 0; row < height; row++){
			for(int col = 0; col < width; col++){
				int p = rgbData[offset + row * scanlength + col];
				pixels[row * width + col] = processAlpha ? p : (0xFF000000 | p);
			};//for
		};//for
		drawImage(Image.createRGBImage(pixels, width, height, true), x, y, TOP | LEFT);
	};//Graphics.drawRGB()
};//Graphics
