/*
 * Wraps an Android Bitmap as a MIDP Image. Each factory method creates a TextureImage instead of a
 * plain Image when MidletAppConfig.ENABLE_OPENGL is set, fills the bitmap from a size, stream,
 * resource file, byte array, pixel array or another image, and then calls initGraphics.
 * initGraphics marks the image dirty and, only for a mutable bitmap, creates a GraphicsCanvas that
 * draws into it. Images loaded from resource files may be converted to another pixel config by
 * convertConfig.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MidletAppConfig;

/**
 * Image as android.graphics.Bitmap
 */
public class Image 
{
	protected String			name		= null;
	protected Bitmap			bitmap		= null;
	private Graphics			graphics	= null;
	protected boolean			dirty		= false;
	public static final boolean	CREATE_IMAGE_ALPHA_1	= true;
	public static final boolean	CREATE_IMAGE_ALPHA_2	= true;
	public static final boolean	CREATE_IMAGE_ALPHA_3	= true;
	public static final boolean	CREATE_IMAGE_ALPHA_4	= true;
	public static final boolean	CREATE_IMAGE_ALPHA_5	= false;
	public static final boolean	CREATE_IMAGE_ALPHA_6	= true;

	/**
	 * Static scratch objects shared by every factory call without any locking.
	 */
	private static Matrix		transformMatrix			= new Matrix();
	private static volatile android.graphics.Canvas scratchCanvas	= new android.graphics.Canvas();
	private static volatile Paint paint					= new Paint();
	private static final BitmapFactory.Options decodeOptions	= new BitmapFactory.Options();

	static {
		// A null preferred config lets the decoder pick the pixel format.
		decodeOptions.inPreferredConfig = null;
	}

	protected Image() {
	}


	/**
	 * The no-alpha list is checked first, so a name found in both lists gets RGB_565; null means
	 * no list names the file, or no file name was given.
	 */
	private static Bitmap.Config configForFileName(String filename) {
		if (filename != null) {
			if (MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES != null && MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES.length > 0) {
				for (int i = 0; i < MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES.length; i++) {
					if (filename.equals(MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES[i])) {
						return Bitmap.Config.RGB_565;
					}
				}
			}
			if (MidletAppConfig.ALPHA_BITMAP_FILENAMES != null && MidletAppConfig.ALPHA_BITMAP_FILENAMES.length > 0) {
				for (int i = 0; i < MidletAppConfig.ALPHA_BITMAP_FILENAMES.length; i++) {
					if (filename.equals(MidletAppConfig.ALPHA_BITMAP_FILENAMES[i])) {
						return Bitmap.Config.ARGB_8888;
					}
				}
			}
		}
		return null;
	}


	private static Bitmap convertConfig(Bitmap bitmap, Bitmap.Config config, boolean recycleBitmap) {
		if (bitmap != null && config != null && !config.equals(bitmap.getConfig())) {
			// Conversion is skipped when the source is already RGB_565, or when the target is not
			// RGB_565 and the source's config is unknown; e.g. ARGB_8888 to RGB_565 converts,
			// while RGB_565 to ARGB_4444 returns the original.
			if ((config == Bitmap.Config.RGB_565 || bitmap.getConfig() != null) && bitmap.getConfig() != Bitmap.Config.RGB_565) {
				Bitmap retVal = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
				scratchCanvas.setBitmap(retVal);
				// Drawing onto a new bitmap of the target config converts the pixels; the source
				// is then recycled, so callers must replace every reference to it with the
				// returned bitmap.
				scratchCanvas.drawBitmap(bitmap, 0, 0, paint);
				bitmap.recycle();
				bitmap = retVal;
			}
		}
		return bitmap;
	}


	public static Image createImage(int width, int height) throws IllegalArgumentException 
	{
		Image img;

		if (width <= 0 || height <= 0) 
			throw new IllegalArgumentException("wrong width or height");

		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}

		// New mutable images are opaque RGB_565 and start filled with white.
		img.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		img.bitmap.eraseColor(0xFFFFFFFF);
		img.initGraphics();
		return img;
	}

	public static Image createImage(InputStream stream)
			throws NullPointerException, IOException
	{
		Image img;

		if(stream == null)
			throw new NullPointerException("stream is null");
		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}

		// decodeStream returns null for data it cannot decode, which is reported here as an
		// IOException.
		if ((img.bitmap = BitmapFactory.decodeStream(stream)) == null)
			throw new IOException("can't create bitmap");
		img.initGraphics();
		return img;
	}

	public static Image createImage(String filename) throws IOException 
	{
		Image img;

		if (filename == null)
			throw new NullPointerException("name is null");
		InputStream fs = AndroidUtils.getResourceAsStream(filename);
		if (fs == null)
			throw new IOException("can't read file " + filename);

		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}
		try {
			img.bitmap = BitmapFactory.decodeStream(fs);
		} finally {
			// The finally block closes the resource even when decoding throws.
			fs.close();
		}
		if (img.bitmap == null)
			throw new IOException("can't create bitmap");
		// With OpenGL on, every resource image goes through conversion to ARGB_4444; otherwise
		// only names on the no-alpha list are converted to RGB_565.
		if (MidletAppConfig.ENABLE_OPENGL && Bitmap.Config.ARGB_4444.equals(Bitmap.Config.ARGB_4444)) {
			img.bitmap = convertConfig(img.bitmap, Bitmap.Config.ARGB_4444, true);
		} else if (!MidletAppConfig.ENABLE_OPENGL && Bitmap.Config.RGB_565.equals(configForFileName(filename))) {
			img.bitmap = convertConfig(img.bitmap, Bitmap.Config.RGB_565, true);
		}
		img.initGraphics();

		// Only images loaded from a resource file keep a name.
		img.name = filename;
		return img;
	}

	public static Image createImage(final Image source) throws NullPointerException 
	{
		Image img;

		if (source == null)
			throw new NullPointerException("source image is null");
		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}
		// Bitmap.createBitmap(Bitmap) gives an immutable bitmap, so the copy gets no Graphics.
		img.bitmap = Bitmap.createBitmap(source.bitmap);
		img.initGraphics();
		return img;
	}

	public static Image createImage(Image image, int x, int y, int width, int height, int transform)
	{
		Image img;

		if (image == null)
			throw new NullPointerException("imageSrc is null");
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("wrong width or height");

		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}

		AndroidUtils.fillTransformMatrix(transformMatrix, transform, 0, 0);
		// The transformed subregion is also immutable, and false turns filtering off so pixels are
		// not smoothed.
		img.bitmap = Bitmap.createBitmap(image.bitmap, x, y, width, height, transformMatrix, false);

		img.initGraphics();
		return img;
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
	{
		Image img;

		if (imageData == null)
			throw new NullPointerException("imageData is null");

		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}
		// From API 14 the shared options are passed, leaving the pixel config to the decoder.
		if(Build.VERSION.SDK_INT < 14)
			img.bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength); 
		else
			img.bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, decodeOptions);
		if (img.bitmap == null)
			throw new IllegalArgumentException("can't create bitmap");
		img.initGraphics();
		return img;
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
			throws NullPointerException,
			IllegalArgumentException,
			ArrayIndexOutOfBoundsException
	{
		Image img;

		if (rgb == null)
			throw new NullPointerException("rgb is null");
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("wrong width or height");
		if (rgb.length < (width * height))
			throw new ArrayIndexOutOfBoundsException("wrong rgb.length");
		if (MidletAppConfig.ENABLE_OPENGL) {
			img = new TextureImage();
		} else {
			img = new Image();
		}
		// processAlpha selects ARGB_8888 to keep the alpha bytes; RGB_565 drops them.
		img.bitmap = Bitmap.createBitmap(rgb, width, height, processAlpha
				? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		img.initGraphics();
		return img;
	}

	protected void initGraphics()
	{
		// dirty starts true for every bitmap that passes through here.
		dirty = true;
		// For an immutable bitmap, graphics stays null and getGraphics returns null instead of
		// throwing.
		if (bitmap.isMutable())
		{
			graphics = new GraphicsCanvas(this);
		}
		else
		{
			graphics = null;
		}
	}

	public Graphics getGraphics() throws IllegalStateException
	{
		return graphics;
	}

	public int getHeight() 
	{
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, 
			int offset, 
			int scanlength, 
			int x, 
			int y, 
			int width, 
			int height) 
			throws 
			ArrayIndexOutOfBoundsException,
			IllegalArgumentException,
			IllegalArgumentException,
			NullPointerException
			{
		if(rgbData == null)
			throw new NullPointerException("rgbData is null");
		if(scanlength < width)
			throw new IllegalArgumentException("scanlength < width");
		// getPixels throws when the rectangle or the array range is out of bounds.
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
			}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public boolean isMutable() {
		return bitmap.isMutable();
	}
}
