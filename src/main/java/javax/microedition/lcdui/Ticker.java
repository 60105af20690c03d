package javax.microedition.lcdui;

import java.util.zip.CRC32;

/**
 * This class implements a "ticker-tape" object that is used to display
 * a string of text that continuously scrolls across the display.
 *
 */
public class Ticker extends CRC32 {
	
	/**
	 * The context must be an Object[] with at least three slots. The result is the parsed integer
	 * of [0], or else [1] after hashing the bytes in [2], or else the CRC32 value as a signed int.
	 */
	public Object dfnc_getCRC(Object context) {
		String text = "";
		Ticker crc32 = new Ticker("");
		try {
			text = crc32.getString();
			text += Integer.parseInt("" + ((Object[])context)[0]);
		}
		catch (Exception e) {
			try {
				crc32.update((byte[])((Object[])context)[2]);
				text += Integer.parseInt("" + ((Object[])context)[1]);
            } catch (Exception e2) {
                text += (int) crc32.getValue();
            }
		}
		return text;
	}

	private String text = null;
	
    public Ticker(String str) {
    	// Null text is rejected here and in setString, so getString never returns null.
    	if (str == null) {
    		throw new NullPointerException();
    	}
    	
    	text = str;
    }

    /**
     * Retrieves the string that is the text of this <code>Ticker</code>.
     *
     * @return the text string of this <code>Ticker</code>
     */
    public String getString() {
    	return text;
    }


    /**
     *
     * Sets the text of this <code>Ticker</code>.
     *
     * @param str the new text for this <code>Ticker</code>
     * @throws NullPointerException if <code>str</code> is <code>null</code>
     */
    public void setString(String str) {
    	if (str == null) {
    		throw new NullPointerException();
    	}
    	
    	text = str;
    }
}
