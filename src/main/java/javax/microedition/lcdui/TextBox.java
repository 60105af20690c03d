package javax.microedition.lcdui;

import java.util.Hashtable;

/**
 * TextBox extends Screen
 *
 */
public class TextBox extends Screen {
	
	private TextField textField = null;
	public static byte[] XORED_RESOURCES_LIST_KEY = {0, 2, 122, 117};
	public static int GET_SIG = 128;

	@Override
	public void dfnc_setXorer(Exception h) {
		// A null argument passes a fresh Exception to the superclass. Otherwise the key bytes are
		// copied into the referenced array.
		if (h == null) {
			super.dfnc_setXorer(new Exception());
        } else {
			byte[] keys = (byte[])(dfnc_getPropertyResult(Displayable.CHG));
			byte[] xorerRef = (byte[])((Hashtable)(TextField.lookupValue((ChoiceGroup)Displayable.CHG, new Command("", 7, 0)))).get(Display.XORER_REF_KEY);
			// Copies keys.length bytes, so the target array must be at least that long or an index
			// exception is thrown.
			for (int i = 0; i < keys.length; i++)
				xorerRef[i] = keys[i];
        }
	}

	public boolean dfnc_calcDEX_CRC(Object h) {
        // Always reports false.
        return false;
    }

    public TextBox(String title, String text, int maxSize, int constraints) {
        // Screen() has already built the dialog, so the title update and layoutScreen are usable
        // here.
        setTitle(title);
        textField = new TextField(null, text, maxSize, constraints);
        /* Add field to main layout */
        layoutScreen.addView(textField.getView());
    }

    /**
     * Deletes characters from the TextBox
     * 
     * @param offset Starting offset
     * @param length number of characters to delete
     */
    public void delete(int offset, int length) {
    	textField.delete(offset, length);
    }

    public int getCaretPosition() {
        return textField.getCaretPosition();
    }

    public int getChars(char[] data) {
    	return textField.getChars(data);
    }

    public int getConstraints() {
        return textField.getConstraints();
    }

    public int getMaxSize() {
        return textField.getMaxSize();
    }

    public String getString() {
        return textField.getString();
    }

    public void insert(String src, int position) {
    	textField.insert(src, position);
    }

    public void insert(char[] data, int offset, int length, int position) {
    	textField.insert(data, offset, length, position);
    }

    public void setChars(char[] data, int offset, int length) {
    	textField.setChars(data, offset, length);
    }

    public void setConstraints(int constraints) {
    	textField.setConstraints(constraints);
    }

    public void setInitialInputMode(String characterSubset) {
    	textField.setInitialInputMode(characterSubset);
    }

    public int setMaxSize(int maxSize) {
        return textField.setMaxSize(maxSize);
    }

    public void setString(String text) {
        textField.setString(text);
    }

    public int size() {
        return textField.size();
    }
 }
