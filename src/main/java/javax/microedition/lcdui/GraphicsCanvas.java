/*
 * Implements the MIDP Graphics drawing calls by forwarding them to an android.graphics.Canvas,
 * either one handed in by the caller or one created over an Image's bitmap. After changing pixels,
 * each drawing call sets the target Image's dirty flag if this object wraps an image. Outline
 * calls switch the inherited paint to stroke style and end their bounds one pixel short, while
 * fill calls switch it to fill and use the full width and height. The clip getters read the
 * canvas's current clip back each time instead of keeping their own copy.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Drawing implementation on the Android's Canvas
 */
public class GraphicsCanvas extends Graphics
{
	/**
	 * Stays null after the no-argument constructor until it is assigned elsewhere, and every
	 * method here dereferences it.
	 */
	protected android.graphics.Canvas canvas = null;
	/**
	 * Set only by the Image constructor; the drawing methods check it and mark it dirty after
	 * changing its pixels.
	 */
	private Image image = null;

	/**
	 * Scratch objects shared by every call that needs them instead of being allocated per call, so
	 * their contents only mean something within a single call.
	 */
	private RectF bounds = new RectF();
	private Rect rect = new Rect();
	private Rect clipBounds = new Rect();
	private Path path = new Path();

	public GraphicsCanvas()
	{
		this.image = null;
		this.canvas = null;
	}

	public GraphicsCanvas(android.graphics.Canvas cv)
	{
		this.image = null;
		this.canvas = cv;
	}

	public GraphicsCanvas(Image img)
	{
		this.image = img;
		// The canvas draws straight into the image's bitmap; Image.initGraphics only reaches this
		// constructor for a mutable bitmap, which Android requires for a Canvas.
		this.canvas = new android.graphics.Canvas(this.image.bitmap);
	}

	@Override
	public void clipRect(final int x, final int y, int width, int height)
	{
		// Negative sizes clamp to zero, giving an empty rectangle that empties the intersected
		// clip instead of flipping its corners.
		if (width < 0)
			width = 0;
		if (height < 0)
			height = 0;

		// INTERSECT only narrows the current clip, e.g. a clip of 0..100 followed by clipRect(50,
		// 50, 100, 100) leaves 50..100 on each axis.
		canvas.clipRect(x, y, x + width, y + height, Region.Op.INTERSECT);
	}

	@Override
	public void drawArc(final int x, final int y, final int width, final int height, final int startAngle,
			final int arcAngle)
	{
		// A box one pixel wide or tall becomes a single line from corner to corner, e.g. width 1
		// and height 20 at (5,5) draws from (5,5) to (6,25).
		if(width == 1 || height == 1)
			canvas.drawLine(x, y, x+width, y+height, paint);
		else
		{
			// Right and bottom edges are x+width-1 and y+height-1, so a width of 10 at x 0 spans
			// 0..9.
			bounds.set(x, y, x + width - 1, y + height - 1);
			paint.setStyle(Paint.Style.STROKE);
			// MIDP angles run counter-clockwise from three o'clock and Android's run clockwise, so
			// both are negated: start 0 and arc 90 become start 0 and sweep -90, the upper-right
			// quarter; false draws only the curve.
			canvas.drawArc(bounds, -startAngle, -arcAngle, false, paint);
		}
		if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawChar(final char character, final int x, final int y, final int anchor)
			throws IllegalArgumentException
	{
		drawString(new String(new char[] { character }), x, y, anchor);
	}

	@Override
	public void drawChars(final char[] characters, final int offset, final int length, final int x, final int y,
			final int anchor)
	{
		// The String constructor throws if offset and length fall outside the array.
		drawString(new String(characters, offset, length), x, y, anchor);
	}

	@Override
	public void drawImage(final Image img, final int x, final int y, final int anchor)
			throws IllegalArgumentException, NullPointerException
	{
		if (img == null)
			throw new NullPointerException("Image is null");

		int aux_x = x;
		int aux_y = y;

		// HCENTER subtracts half the width and RIGHT the full width, e.g. a 40-pixel image
		// anchored HCENTER at x 100 starts at 80; LEFT leaves x unchanged, and the vertical bits
		// work the same way.
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
			aux_x = x - (img.getWidth() >> 1);
		else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
			aux_x = x - img.getWidth();

		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
			aux_y = y - (img.getHeight() >> 1);
		else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
			aux_y = y - img.getHeight();

		// The shared paint is passed, so its current settings also apply to the bitmap.
		canvas.drawBitmap(img.bitmap, aux_x, aux_y, paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawLine(final int x1, final int y1, final int x2, final int y2)
	{
        // a zero-length line is drawn as a single point
        if(x1 == x2 && y1 == y2)
			canvas.drawPoint(x1, y1, paint);
        else
        	canvas.drawLine(x1, y1, x2, y2, paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawRGB(final int[] rgb, final int offset, final int scanlength, final int x, final int y,
			final int width, final int height, final boolean processAlpha) throws
			ArrayIndexOutOfBoundsException, NullPointerException
	{
		// With processAlpha false, Android ignores the alpha byte of each pixel and draws them
		// opaque.
		canvas.drawBitmap(rgb, offset, scanlength, x, y, width, height, processAlpha, null);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawRect(final int x, final int y, final int width, final int height)
	{
		// Same one-pixel shortcut and one-pixel-short bounds as drawArc.
		if(width == 1 || height == 1)
			canvas.drawLine(x, y, x+width, y+height, paint);
		else
		{            
            paint.setStyle(Paint.Style.STROKE);
			rect.set(x, y, x + width - 1, y + height - 1);
			canvas.drawRect(rect, paint);
		}
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawRegion(final Image src, final int x_src, final int y_src, int width, int height, final int transform, int x_dest, int y_dest, final int anchor)
	{
		if (src == null)
			throw new NullPointerException("src is null");

		// Negative sizes clamp to zero, leaving an empty region and clip.
		if (width < 0)
			width = 0;
		if (height < 0)
			height = 0;

		// Mapping the source rectangle through the transform matrix gives the bounds the region
		// occupies after the transform, and the anchor math below uses those bounds.
		AndroidUtils.fillTransformMatrix(matrix, transform, 0, 0);
		bounds.set(x_src, y_src, x_src + width, y_src + height);
		matrix.mapRect(bounds);

		// The anchor offsets use the region size after the transform.
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
			x_dest = x_dest - ((int) bounds.width() >> 1);
		else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
			x_dest = x_dest - (int) bounds.width();

		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
			y_dest = y_dest - ((int) bounds.height() >> 1);
		else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
			y_dest = y_dest - (int) bounds.height();
		// Moves the mapped region's top-left corner onto the anchored destination, e.g. with an
		// identity transform, a source x of 20 and a destination x of 5, bounds.left is 20 and the
		// shift is -15.
		matrix.postTranslate(x_dest - bounds.left, y_dest - bounds.top);

		// The clip limits drawing to the destination rectangle so the rest of the source bitmap
		// stays hidden; restore removes that clip again so later calls are unaffected.
		canvas.save(android.graphics.Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(x_dest, y_dest, x_dest + bounds.width(), y_dest + bounds.height(), Region.Op.INTERSECT);

		canvas.drawBitmap(src.bitmap, matrix, paint);

        canvas.restore();

        if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth,
			final int arcHeight)
	{
		if(width == 1 || height == 1)
			canvas.drawLine(x, y, x+width, y+height, paint);
		else
		{
			bounds.set(x, y, x + width - 1, y + height - 1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(bounds, arcWidth, arcHeight, paint);
		}
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void drawString(final String str, final int x, final int y, final int anchor)
	{
		// The horizontal anchor becomes the paint's alignment, so Android places the text relative
		// to x without this code measuring its width.
		Paint.Align align_save = Paint.Align.LEFT;
		int y_aux = y;

		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
			align_save = Paint.Align.CENTER;
		else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
			align_save = Paint.Align.RIGHT;

		// Android draws text on its baseline, and ascent() is negative, so TOP moves the baseline
		// down, e.g. an ascent of -12 at y 0 gives 12; BOTTOM moves it up by descent, and BASELINE
		// leaves y unchanged.
		if ((anchor & Graphics.TOP) == Graphics.TOP)
			y_aux = (int) (y - GraphicsFont.paint.ascent());
		else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
			y_aux = (int) (y - GraphicsFont.paint.descent());

		// GraphicsFont.paint is static, so the colour and alignment set here stay on it after the
		// call.
		GraphicsFont.paint.setColor(paint.getColor());
		GraphicsFont.paint.setTextAlign(align_save);
		canvas.drawText(str, x, y_aux, GraphicsFont.paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void fillArc(final int x, final int y, final int width, final int height,
			final int startAngle, final int arcAngle)
	{
		// Unlike drawArc, the full width and height are used, and true closes the arc through its
		// centre into a pie slice.
		bounds.set(x, y, x + width, y + height);
        paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(bounds, -startAngle, -arcAngle, true, paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void fillRect(final int x, final int y, final int width, final int height)
	{
		rect.set(x, y, x + width, y + height);
        paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth,
			final int arcHeight)
	{
		bounds.set(x, y, x + width, y + height);
        paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(bounds, arcWidth, arcHeight, paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3)
	{
		// The shared path still holds the previous triangle until it is reset.
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
        paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
        if (image != null)
            image.dirty = true;
	}

	@Override
	public int getClipHeight()
	{
		// getClipBounds reports the clip in the canvas's current translated coordinates, so these
		// values follow translate().
		canvas.getClipBounds(clipBounds);
		return clipBounds.height();
	}

	@Override
	public int getClipWidth()
	{
		canvas.getClipBounds(clipBounds);
		return clipBounds.width();
	}

	@Override
	public int getClipX()
	{
		canvas.getClipBounds(clipBounds);
		return clipBounds.left;
	}

	@Override
	public int getClipY()
	{
		canvas.getClipBounds(clipBounds);
		return clipBounds.top;
	}

	@Override
	public void setClip(final int x, final int y, int width, int height)
	{
		if (width < 0)
			width = 0;
		if (height < 0)
			height = 0;

		// REPLACE discards the previous clip instead of intersecting with it, unlike clipRect.
		canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
	}

	@Override
	public void translate(final int dx, final int dy)
	{
		// Updates both the translation recorded by Graphics and the canvas matrix so the two stay
		// in step.
		super.translate(dx, dy);
		canvas.translate(dx, dy);
	}
}
