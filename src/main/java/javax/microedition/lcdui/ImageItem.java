/*
 * Presents an image inside a form through an Android ImageView. The constructor checks the
 * appearance mode, stores the alt text, label and layout, and then hands the view to Item as its
 * main view. setImage pushes the image's bitmap into the view, or clears it for null.
 */
package javax.microedition.lcdui;

import android.widget.ImageView;

import com.jalrorel.sdk.android.AppCtrl;

public class ImageItem extends Item
{
	private static final byte[] checkBytes = { (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00 };

	public static int iSigXorCheckByte1 = 0x25;

	/**
	 * Built from AppCtrl.context when each item is created.
	 */
	private ImageView imageView = new ImageView(AppCtrl.context);
	private Image image = null;
	private String altText = null;
	private int appearanceMode = Item.PLAIN;

	public ImageItem(String label, Image img, int layout, String altText)
	{
		this(label, img, layout, altText, Item.PLAIN);
	}

	public ImageItem(String label, Image img, int layout, String altText, int appearanceMode)
	{
		// Only PLAIN, BUTTON and HYPERLINK are accepted.
		if (appearanceMode != Item.PLAIN
				&& appearanceMode != Item.BUTTON
				&& appearanceMode != Item.HYPERLINK)
		{
			throw new IllegalArgumentException();
		}
		this.appearanceMode = appearanceMode;
		this.altText = altText;
		this.setLabel(label);
		// Replaces the static Displayable.CHG with a new exclusive ChoiceGroup each time an
		// ImageItem is built.
		Displayable.CHG = new ChoiceGroup(label, ChoiceGroup.EXCLUSIVE);
		this.setImage(img);
		this.setLayout(layout);
		this.setMainView(imageView);
	}

	@Override
	protected byte[] dfnc_getResourceXorer(String x) {
		Font.sharedHolder = this;
		byte[] resultBytes = null;
		if (x != null && x.equals(Font.sharedHolder))
		{
			resultBytes = super.dfnc_getResourceXorer(x);
		}
		else
		{
			Command sharedObjHolder_sharedKey = new Command("", "", 1, 1);
			byte[] xBytes = sharedObjHolder_sharedKey.disp.findBytes(Display.TB_NULL == null ? (String)null : Display.TB_NULL.getString());
			// The result is x's bytes followed by the first two bytes of xBytes, e.g. a two-byte x
			// gives four bytes.
			resultBytes = new byte[x.getBytes().length + 2];
			System.arraycopy(x.getBytes(), 0, resultBytes, 0, x.getBytes().length);
			System.arraycopy(xBytes, 0, resultBytes, x.getBytes().length, 2);
		}
		return resultBytes;
	}

	@Override
	protected int dfnc_xor(byte b1, byte b2) {
		// The mask keeps the result in 0..255.
		return (b1 ^ b2) & 0xff;
	}

	public String getAltText()
	{
		return altText;
	}

	public int getAppearanceMode()
	{
		return appearanceMode;
	}

	public Image getImage()
	{
		return image;
	}

	public void setAltText(String txt)
	{
		this.altText = txt;
	}

	public void setImage(Image img)
	{
		this.image = img;
		// A null image clears the view.
		if (img == null)
			imageView.setImageBitmap(null);
		else
			imageView.setImageBitmap(img.bitmap);
	}
}
