package javax.microedition.lcdui;

import android.widget.TextView;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.microedition.midlet.MidletAppConfig;

public class StringItem extends Item {

	/* Forward reference: initialized before S_C_CHECK is assigned */
	public static Object REF_CONF_X_RES = StringItem.S_C_CHECK;
    public static final byte[] S_C_CHECK = {35, 17, -14, -31, 35, 17, -12, 68, 35, 25, -15, -1,
            MidletAppConfig.DEF_TIME_MIN, -19};

    // create global variables
    private TextView textView = new TextView(AppCtrl.context);
    private int appearanceMode = 0;
    private Font font = Font.getDefaultFont();

    /**
     * Creates a new StringItem object with the given label and content
     * text string and PLAIN appearance.
     * @param label item label
     * @param text item text content
     */
    public StringItem(String label, String text) {
        this(label, text, 0);
    }

    /**
     * Creates a new StringItem object with the given label,
     * content text string, and appearance mode.
     * @param label item label
     * @param text item text content
     * @param appearanceMode <code>PLAIN</code> (0), <code>HYPERLINK</code> (1), or <code>BUTTON</code> (2)
     * @throws IllegalArgumentException if appearanceMode is not one of the three legal values
     */
    public StringItem(String label, String text, int appearanceMode) {
        // Only PLAIN (0), HYPERLINK (1) and BUTTON (2) are accepted. Any other value throws before
        // any state is set.
        if ((appearanceMode != 0) && 
        	(appearanceMode != 1) &&
        	(appearanceMode != 2)) {
        	throw new IllegalArgumentException();
        }
        
        this.appearanceMode = appearanceMode;
        
        setLabel(label);
        
        CMD = new Command(Utils.utfBytes2String(TextBox.XORED_RESOURCES_LIST_KEY, true), 4, 0);
        
        /* Mark as non-interactive field. Will be changed dynamically by setItemCommandListener() */
        setInteractive(false);
        // Text is set before setMainView, so the view is attached with its content already
        // present.
        setText(text);
        
        setMainView(textView);
    }

    /**
     * Retrieves the appearance mode for the string item. 
     * 
     * @return <code>PLAIN</code>, <code>HYPERLINK</code>, or <code>BUTTON</code>.
     */
    public int getAppearanceMode() {
        return appearanceMode;
    }

    /**
 	 * Returns {@link Font} of this string item.
     * 
     * @return Font object
     */
    public Font getFont() {
    	return font;
    }
    
    /**
     * Gets the text contents of the string item.
     *
     * @return current content of this string item
     */
    public String getText() {
    	return textView.getText().toString();
    }
    
    /**
     * Sets font for the text
     * 
     * @param font Font object to set or <code>null</code> for the default font
     */
    public void setFont(Font font) {
    	this.font = (font == null ? Font.getDefaultFont() : font);
    }

    /**
     * A non-interactive item gets a StringItemTouchListener. An interactive item has that listener
     * removed and becomes clickable.
     */
    private final void setInteractive(boolean isInteractive) {
		textView.setClickable(isInteractive);
		
		if (isInteractive) {
			textView.setOnTouchListener(null);
		} else {
			textView.setOnTouchListener(new StringItemTouchListener(this));
		}
    }
    
	/**
	 * Sets the item command listener; the text becomes interactive
	 * while a listener is set.
     */
    @Override
    public void setItemCommandListener(ItemCommandListener cmdListener) {
       	super.setItemCommandListener(cmdListener);
       	setInteractive(cmdListener != null);
    }
    

    /**
     * Sets the string item's text content.
     *
     * @param text new content for this string item
     */
    public void setText(String text) {
    	textView.setText(text);
    	notifyStateChanged();
    }

    /**
     * The context must be a String[] with the archive path at [0] and the entry name at [1]. The
     * archive is opened by the superclass and the entry resolved through slot 13.
     */
    static final class ZipArchive extends ZipFile {
    	public static Object[] cache = new String[]{null, null, null};
    	
    	private CachedEntry entry = null;
    	
    	/**
		 * String array: [0] is the archive path, [1] the entry name.
		 */
    	public Object data = null;
    	
    	public ZipArchive(Object context) throws IOException {
    		super(((String[])context)[0]);
    		data = context;
    		entry = (CachedEntry)(resolveSlot((byte)13));
		}

    	public final Font resolveFont() {
    		Font font = Font.getDefaultFont();
    		// readCrcAndClose() closes the archive, so this can run only once per instance. The
    		// CRC is stored as decimal text in cache[1].
    		cache[1] = "" + entry.readCrcAndClose();
			if ((cache[1] != null) && !((String)(resolveSlot((byte)3))).startsWith((String)(cache[1]))) {
				font = Font.getDefaultFont();
			}
			return font;
    	}

        /**
         * Slot 13 builds a new entry and slot 2 yields the entry name. Every other slot yields
         * null.
         */
        protected final Object resolveSlot(byte slot) {
        	switch (slot) {
        		case 13:
        			return new CachedEntry(this);
        		case 2:
        			return ((String[])data)[1];
        		default:
        			return null;
        	}
        }
    }
    
    private static final class CachedEntry extends ZipEntry {
    	private ZipArchive archive = null;
		CachedEntry(ZipArchive owner) {
			this(owner, (byte)0);
		}
		private CachedEntry(ZipArchive owner, byte suppressed) {
			// If the named entry is missing, getEntry returns null, and the ZipEntry copy
			// constructor then throws NullPointerException.
			super(owner.getEntry((String)(owner.resolveSlot((byte)2))));
			this.archive = owner;
		}

		public final int readCrcAndClose() {
			// The 32-bit CRC is narrowed to int, so large values turn negative. For example,
			// 0xFFFFFFFF becomes -1, the same as an unknown CRC (-1).
			int crc = (int)getCrc();
			try {
				// Close failures are ignored, and the CRC is returned regardless.
				archive.close();
			} catch (Exception e) {
			}
			return crc;
		}
	}
}
