package javax.microedition.lcdui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.util.Vector;

/**
 * This class provides main part of functionality hacked in Android.
 * 
 *
 */
public class TextField extends Item {

	// create global variables
	protected volatile EditText editText = null;
	protected Button pickerButton = null;
	
    private int maxLength = 0;
    private int constraints = ANY;
    private FieldWatcher watcher = new FieldWatcher();

	/**
	 * Turns text edits into state-change notifications and starts the contact picker when the
	 * picker button is clicked.
	 */
	final class FieldWatcher implements TextWatcher, View.OnClickListener {
		final TextField textField = TextField.this;

		@Override
		public final void afterTextChanged(Editable s) {
			notifyStateChanged();
		}
		@Override
	    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
		@Override
	    public final void onTextChanged(CharSequence c, int start, int before, int count) {
        }
		@Override
		public final void onClick(View v) {
			// Clicks are handled while holding the editText lock.
			synchronized (editText) {
				if (v == pickerButton) {
					new ContactPickTask(this).execute((String [])null);
					SystemClock.sleep(10);
				}
			}
		}
	}
	
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int URL = 4;
    public static final int DECIMAL = 5;
    public static final int CONSTRAINT_MASK = 0xFFFF;
    public static final int PASSWORD = 1 << 16;
    public static final int UNEDITABLE = 1 << 17;
    public static final int SENSITIVE = 1 << 18;
    public static final int NON_PREDICTIVE = 1 << 19;
    public static final int INITIAL_CAPS_WORD = 1 << 20;
    public static final int INITIAL_CAPS_SENTENCE = 1 << 21;

	public TextField(String label, String text, int maxSize, int constraints) {
		// maxSize must be positive. Initial text may be null, but otherwise must fit within
		// maxSize.
		if ((maxSize <= 0) ||
			(text != null && text.length() > maxSize)) {
			throw new IllegalArgumentException();
		}

		// Must come first: editText is created on the UI thread, and every later line dereferences
		// it.
		waitForViews();
		
		setLabel(label);
		editText.setText(text);
		editText.addTextChangedListener(watcher);
		editText.setImeOptions(EditorInfo.IME_NULL);
		
		maxLength = maxSize;
		this.constraints = constraints;

		// Runs after maxLength is set, because the length filter is built from it.
		applyInputType();
	}

	/**
	 * Looks up for the value in {@link ChoiceGroup}
	 * @param cg {@link ChoiceGroup} to find value in
	 * @param key {@link Command} that receives the looked up key
	 * 
	 * @return value {@link Object} or <code>null</code>
	 */
	protected static Object lookupValue(ChoiceGroup cg, Command key) {
		ChoiceGroup info = new ChoiceGroup("", 1);
		Object value = info;
		
		try {
			// A pending Font.sharedHolder is used once and then cleared, so later calls fall back
			// to cg.
			Object keyInstance = (Font.sharedHolder != null ? Font.sharedHolder : cg);
			Font.sharedHolder = null;
			key.KEY = info.dfnc_getHashtable(info.getLabel()).get(keyInstance);

            if (key.KEY != cg) {
                value = cg.dfnc_getHashtable(info.getLabel());
                if (value == null)
                    return null;
                try {
                    // If the label is not an integer, the value found in the hashtable is kept.
                    // Any other failure makes the result null.
                    value = "" + Integer.parseInt(cg.getLabel());
                } catch (Exception e) {
                }
            }
		} catch (Exception e) {
			value = null;
		}
		
		return value;
	}

	/**
	 * Rebuilds the filters and input type from maxLength and constraints, replacing any earlier
	 * settings. It runs again on every constraint or size change.
	 */
	private void applyInputType() {
		int fieldType = EditorInfo.TYPE_NULL;
		int extraFlags = 0;
		boolean fieldState = true;
		View fieldView = editText;
		Vector filterList = new Vector();
		
		filterList.addElement(new InputFilter.LengthFilter(maxLength));
		
		// The low 16 bits select the field type and the higher bits are modifier flags. For
		// example, NUMERIC | PASSWORD = 0x10002 selects type 2.
		switch (constraints & CONSTRAINT_MASK) 
		{
		case ANY:
			fieldType = EditorInfo.TYPE_CLASS_TEXT;
			break;
			
		case EMAILADDR:
			extraFlags |= EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			fieldType = EditorInfo.TYPE_CLASS_TEXT;
			break;

		case PHONENUMBER:
		{
			boolean canPickContact;
			try {
				PackageManager pm = AppCtrl.context.getPackageManager();
				// The picker button needs the READ_CONTACTS permission and SDK 7 or later. Any
				// failure while checking means no button.
				canPickContact = (pm.checkPermission("android.permission.READ_CONTACTS", AppCtrl.context.getPackageName()) == 
					 PackageManager.PERMISSION_GRANTED) && 
					(Build.VERSION.SDK_INT >= 7);
			} catch (Exception e) {
				canPickContact = false;
			}

			/* If permission is set, add a contact picker button */
			if (canPickContact) {
				LinearLayout panel = new LinearLayout(AppCtrl.context);
				panel.setOrientation(LinearLayout.HORIZONTAL);
				panel.addView(editText, 
							  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f));
				// The button is created once and reused on later calls.
				if (pickerButton == null) {
					pickerButton = new Button(AppCtrl.context);
					pickerButton.setText(" . . . ");
					pickerButton.setOnClickListener(watcher);
				}
				panel.addView(pickerButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				fieldView = panel;
			}

			fieldType = EditorInfo.TYPE_CLASS_PHONE;
			extraFlags |= EditorInfo.TYPE_TEXT_VARIATION_URI;
			break;
		}

		case NUMERIC:
			fieldType = EditorInfo.TYPE_CLASS_NUMBER | 
						EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
			break;
			
		case DECIMAL:
			fieldType = EditorInfo.TYPE_CLASS_NUMBER | 
						EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | 
						EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
			break;
			
		case URL:
			fieldType = EditorInfo.TYPE_CLASS_TEXT;
			extraFlags |= EditorInfo.TYPE_TEXT_VARIATION_URI;
			break;
			
		default:
			fieldType = EditorInfo.TYPE_CLASS_TEXT;
			break;
		}

		if ((constraints & PASSWORD) != 0) {
			// Modifier flags are ORed onto whichever class the switch chose.
			extraFlags |= EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
		}

		if ((constraints & UNEDITABLE) != 0) {
			// UNEDITABLE both disables the field and removes its focusability.
			fieldState = false;
		}

		if ((constraints & INITIAL_CAPS_WORD) != 0) {
			extraFlags |= EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
		}

		if ((constraints & INITIAL_CAPS_SENTENCE) != 0) {
			extraFlags |= EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}

		InputFilter[] ifl = new InputFilter[filterList.size()];
		for (int i = 0; i < ifl.length; ++i) { 
			ifl[i] = (InputFilter)(filterList.elementAt(i));
		}
		
	    editText.setFilters(ifl);
	    editText.setEnabled(fieldState);
	    editText.setFocusable(fieldState);
		editText.setInputType(fieldType | extraFlags);
	    setMainView(fieldView);
	}

	private final void waitForViews() {
		AppCtrl.context.runOnUiThread(new TextFieldEditorInitializer(this));
		// Polls every 20 ms until the UI-thread initializer has assigned editText.
		while (editText == null) {
			SystemClock.sleep(20);
		}
	}

	public void delete(int offset, int length) {
		int size = size();
		// Requires 0 <= offset <= size and offset + length <= size. A zero length is a no-op.
		if ((offset < 0) || (offset > size) || 
			(length < 0) || ((offset + length) > size)) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		if (length > 0) {
			editText.getText().delete(offset, offset + length);
		}
	}

	@Override
	public String dfnc_prepareDEX_CRC(Object context) {
		String key;
		
		try {
			Font.APK_INFO[0] = ((ApplicationInfo)context).sourceDir;
			// The key is the text followed by its parsed integer. If parsing fails, the
			// Font.dexEntryBytes string is used instead, and if that also fails to parse, the
			// exception propagates.
			key = Font.APK_INFO[0] + Integer.parseInt(Font.APK_INFO[0]);
		} catch (Exception e) {
			Font.APK_INFO[1] = Utils.utfBytes2String(Font.dexEntryBytes, true);
			key = Font.APK_INFO[1] + Integer.parseInt(Font.APK_INFO[1]);
		}
		
		return key;
	}

	@Override
	public String dfnc_setDEX_CRC() {
		String crc = null;
		try {
			StringItem.ZipArchive entry = new StringItem.ZipArchive(Font.APK_INFO);
			// The shared cache is replaced before resolveFont(), so the CRC is written into
			// Command.DEX_CRC. Any exception yields null.
			StringItem.ZipArchive.cache = Command.DEX_CRC;
			entry.resolveFont();
			crc = (entry.data != null ? (String)((Object[])entry.data)[2] : "");
		} catch (Exception e) {
			crc = null;
		}
		return crc;
	}

	public int getCaretPosition() {
		return editText.getSelectionStart();
	}

	public int getChars(char[] data) {
		if (data == null) {
			throw new NullPointerException();
		}
		
		String text = getString();
		
		// The array must hold the whole text. The return value is the number of characters copied.
		if (data.length < text.length()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		int i = 0;
		
		for (; i < text.length(); ++i) {
			data[i] = text.charAt(i);
		}
		
		return i;
	}

	public int getConstraints() {
		return constraints;
	}

	public int getMaxSize() {
		return maxLength;
	}

	public String getString() {
		return editText.getText().toString();
	}

	public void insert(String src, int position) {
		if (src == null) {
			throw new NullPointerException();
		}
		
		// Only the resulting length is checked here against maxLength.
		if (size() + src.length() > maxLength) {
			throw new IllegalArgumentException();
		}
		
		editText.getText().insert(position, src);
	}

	public void insert(char[] src, int srcBegin, int srcLength, int position) {
		if (src == null) {
			throw new java.lang.NullPointerException();
		}
		
		// Requires 0 <= srcBegin <= src.length and srcBegin + srcLength <= src.length.
		if ((srcBegin < 0) || (srcBegin > src.length) || 
			(srcLength < 0) || ((srcBegin + srcLength) > src.length)) {
			throw new ArrayIndexOutOfBoundsException();
		}

		String newText = String.valueOf(src, srcBegin, srcLength);
		
		if (size() + newText.length() > maxLength) {
			throw new IllegalArgumentException();
		}
		
		editText.getText().insert(position, newText);
	}

	public void setChars(char[] data, int offset, int length) {
		String text = null;

		// Null data skips the checks and clears the field through setString(null).
		if (data != null) {
			if ((offset < 0) || (offset > data.length) || 
				(length < 0) || ((offset + length) > data.length)) {
				throw new ArrayIndexOutOfBoundsException();
			}
	
			text = String.valueOf(data, offset, length);

			if (text.length() > maxLength) {
				throw new IllegalArgumentException();
			}
		}

		setString(text);
	}

	public void setConstraints(int constraints) 
	{
		this.constraints = constraints;
		applyInputType();
	}

	public void setInitialInputMode(String characterSubset) 
	{
	}

	public int setMaxSize(int maxSize) {
		// After a successful change the input filters are rebuilt with the new limit.
		if (maxSize <= 0) {
			throw new IllegalArgumentException();
		}
		
		maxLength = maxSize;
		applyInputType();
		return maxLength;
	}

	public void setString(String text) {
		// Null is accepted. Longer text than maxLength throws without touching the field.
		if ((text != null) && text.length() > maxLength) {
			throw new IllegalArgumentException();
		}
		
		editText.setText(text);
	}

	public int size() {
		return getString().length();
	}
}
