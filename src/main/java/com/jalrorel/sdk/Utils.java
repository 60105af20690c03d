package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.GUI;
import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.WindowController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The SDK's helpers: strings and their UTF forms, storage through RecordStore, HTTP through the
 * J2ME Connector, dialogs through HCLib's GUI, and the per-frame update/draw pump.
 * The masking forms (encrypt/decrypt, xorDecode, decodeValue, decodeBytes, decodeRecord) pass
 * the bytes through unmasked, so what the program writes it reads back.
 */
public final class Utils {
	private static final String UTF8 = "UTF-8";
	private static final Random random = new Random();
	private static final Vector pendingProfileTasks = new Vector();

	/** Key under which HCLib keeps its tables in Strings. */
	static final Object rawPropertyKey = new Object();

	private static volatile boolean busy;
	private static volatile boolean networkBusy;
	private static volatile boolean waitMode;

	private Utils() {
	}

	// ---- strings

	public static String utfBytes2String(byte[] bytes, boolean lengthPrefixed) {
		if (bytes == null) {
			return null;
		}
		try {
			if (!lengthPrefixed) {
				return new String(bytes, UTF8);
			}
			return bytes.length == 0 ? "" : new DataInputStream(new ByteArrayInputStream(bytes)).readUTF();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] string2UtfBytes(String s, boolean lengthPrefixed) {
		if (s == null) {
			return null;
		}
		try {
			if (!lengthPrefixed) {
				return s.getBytes(UTF8);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF(s);
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static int str2int(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Splits at each separator; empty fields are kept. */
	public static String[] splitString(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(separator, start)) >= 0) {
			parts.addElement(s.substring(start, pos));
			start = pos + 1;
		}
		parts.addElement(s.substring(start));
		return vector2strArray(parts);
	}

	/** Replaces every occurrence of what; an empty what leaves the text as it is. */
	public static String stringReplace(String s, String what, String with) {
		if (s == null || what == null || what.length() == 0) {
			return s;
		}
		StringBuffer out = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(what, start)) >= 0) {
			out.append(s.substring(start, pos)).append(with);
			start = pos + what.length();
		}
		return out.append(s.substring(start)).toString();
	}

	public static String stringReplace(String s, String[] what, String[] with) {
		for (int i = 0; i < what.length; i++) {
			s = stringReplace(s, what[i], with[i]);
		}
		return s;
	}

	public static String[] vector2strArray(Vector vector) {
		String[] out = new String[vector.size()];
		vector.copyInto(out);
		return out;
	}

	/** Breaks text into lines no wider than width; '\n' and the given characters also break. */
	public static Vector<String> splitText(String text, Font font, int width, char[] breakChars) {
		Vector<String> lines = new Vector<String>();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean forced = c == '\n';
			for (int k = 0; k < breakChars.length; k++) {
				forced |= c == breakChars[k];
			}
			if (forced) {
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		return lines;
	}

	public static String urlEncode(String s) {
		try {
			return java.net.URLEncoder.encode(s == null ? "" : s, UTF8);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	public static boolean isLatinCapital(char c) {
		return c >= 'A' && c <= 'Z';
	}

	public static boolean isLatinSmall(char c) {
		return c >= 'a' && c <= 'z';
	}

	/** A random number from min to max, both included. */
	public static int getRandomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	// ---- masked forms: passed through unmasked

	static byte[] decrypt(String s, int key, boolean flag) {
		return string2UtfBytes(s, false);
	}

	static String encrypt(byte[] bytes, int key) {
		return utfBytes2String(bytes, false);
	}

	static byte[] xorDecode(String s, int key, boolean flag) {
		return decrypt(s, key, flag);
	}

	static byte[] decodeValue(String s, int key, boolean flag) {
		return decrypt(s, key, flag);
	}

	static byte[] decodeBytes(String s) {
		return string2UtfBytes(s, false);
	}

	static String getDecodeKey() {
		return "" + HCLib.gameCode.get();
	}

	/** An SMS product record: fields separated by '|' ([1] number, [2] text, [3] price, [5] code flag). */
	static String[] decodeRecord(String record, String key) {
		String[] fields = splitString(record, '|');
		if (fields.length < 6) {
			return null;
		}
		return fields;
	}

	static XInt[] createXInts() {
		XInt[] xInts = new XInt[6];
		for (int i = 0; i < xInts.length; i++) {
			xInts[i] = new XInt(-1);
		}
		return xInts;
	}

	/** The characters that HCLib.isDefUp() looks for. */
	static String getFlagChars() {
		return "";
	}

	// ---- storage

	static DataInputStreamEx loadData(String name) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
			return new DataInputStreamEx(new ByteArrayInputStream(rs.getRecord(1)));
		} catch (Exception e) {
			return null;
		} finally {
			closeRecordStore(rs);
		}
	}

	static boolean saveData(String name, byte[] data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeRecordStore(rs);
		}
	}

	static void deleteData(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	private static void closeRecordStore(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/** Called before a profile is written: frees what can be freed first. */
	static void prepareSave() {
		gc();
	}

	public static void closeInputStream(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
		}
	}

	public static void closeOutputStream(OutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A resource, null if absent. The descriptor (the empty name) is plain "Key: value" lines;
	 * Strings reads it as writeUTF records, so each line comes as one.
	 */
	public static InputStream getResourceAsStream(String name) {
		InputStream in = null;
		try {
			in = PlatformBridge.getResourceStream(name);
			if (in == null || name.length() > 0) {
				return in;
			}
			BufferedReader lines = new BufferedReader(new InputStreamReader(in, UTF8));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			String line;
			while ((line = lines.readLine()) != null) {
				out.writeUTF(line);
			}
			closeInputStream(in);
			return new ByteArrayInputStream(bytes.toByteArray());
		} catch (Exception e) {
			closeInputStream(in);
			return null;
		}
	}

	public static String getAppProperty(String name) {
		return HCLib.getMidlet().getAppProperty(name);
	}

	// ---- system

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void gc() {
		System.gc();
	}

	public static String getDeviceID() {
		try {
			return android.provider.Settings.Secure.getString(
					com.jalrorel.sdk.android.AppCtrl.context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** The whole body of the reply; throws on a failure or an HTTP error. */
	public static byte[] httpRequest(String url, String method, byte[] body) throws Exception {
		HttpConnection c = (HttpConnection) Connector.open(url);
		InputStream in = null;
		try {
			c.setRequestMethod(method);
			if (body != null) {
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.openOutputStream();
				out.write(body);
				out.close();
			}
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + c.getResponseCode());
			}
			in = c.openInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				data.write(buffer, 0, n);
			}
			return data.toByteArray();
		} finally {
			closeInputStream(in);
			c.close();
		}
	}

	public static boolean sendSMS(String address, String text) {
		return PlatformBridge.sendSms(address, text);
	}

	public static boolean openBrowser(String url) {
		return PlatformBridge.openUrl(url);
	}

	public static void showShortMessage(String message, boolean shortLength) {
		PlatformBridge.showToast(message, shortLength);
	}

	// ---- dialogs (blocking ones are called off the main thread)

	private static Button[] buttons(String first, String second) {
		return second == null ? new Button[]{new Button(first, null, null, null)}
				: new Button[]{new Button(first, null, null, null), new Button(second, null, null, null)};
	}

	private static int resultIndex(Object result) {
		return result instanceof Integer ? ((Integer) result).intValue() : -1;
	}

	/** Shows a message with one button and waits until it is closed. */
	public static void showMessage(String title, String text, String ok) {
		ResultWaiter waiter = new ResultWaiter();
		HCLib.getGUI().showMessageBox(new Label(title), new Label(text), buttons(ok, null), waiter);
		awaitResult(waiter);
	}

	public static void showMessageBox(String title, String text, String ok) {
		showMessage(title, text, ok);
	}

	/** True when the first (OK) button is chosen. */
	public static boolean showConfirm(String title, String text, String ok, String cancel) {
		ResultWaiter waiter = new ResultWaiter();
		HCLib.getGUI().showMessageBox(new Label(title), new Label(text), buttons(ok, cancel), 1, waiter);
		return resultIndex(awaitResult(waiter)) == 0;
	}

	/** The index of the chosen item, below 0 when cancelled. */
	public static int showChoice(String title, String text, String[] items, String ok, String cancel) {
		Button[] list = new Button[items.length];
		for (int i = 0; i < items.length; i++) {
			list[i] = new Button(items[i], null, null, null);
		}
		ResultWaiter waiter = new ResultWaiter();
		HCLib.getGUI().showSelectBox(new Label(title), new Label(text), list, true,
				new Button(ok, null, null, null), new Button(cancel, null, null, null), waiter);
		return resultIndex(awaitResult(waiter));
	}

	public static int showSelectDialog(String title, String text, String[] items, String ok, String cancel) {
		return showChoice(title, text, items, ok, cancel);
	}

	/** A wait screen that does not block; closeWindow ends it. */
	public static WindowController showWaitScreen() {
		return HCLib.getGUI().showWaitScreen(null, null);
	}

	public static WindowController showWaitWindow() {
		return showWaitScreen();
	}

	public static WindowController showProgressWindow() {
		return showWaitScreen();
	}

	public static WindowController openWindow() {
		return showWaitScreen();
	}

	public static void closeWindow(WindowController window) {
		if (window != null) {
			window.close();
		}
	}

	public static Object awaitResult(ResultWaiter waiter) {
		return waiter.waitForResult(-1);
	}

	/** Runs listener.onResult(profile) on the main thread, in the next update(). */
	static void runWithProfile(OnResultListener listener, YourCraftProfile profile) {
		pendingProfileTasks.addElement(new Object[]{listener, profile});
	}

	// ---- state flags and the per-frame pump

	static boolean isBusy() {
		return busy || networkBusy || waitMode;
	}

	static void setBusy(boolean value) {
		busy = value;
	}

	static void setNetworkBusy(boolean value) {
		networkBusy = value;
	}

	static void setWaitMode(boolean value) {
		waitMode = value;
	}

	static void clearState() {
		networkBusy = false;
	}

	static void init() {
		busy = false;
		networkBusy = false;
		waitMode = false;
		pendingProfileTasks.removeAllElements();
	}

	static boolean isScreenBlocked() {
		GUI gui = HCLib.getGUI();
		return waitMode || (gui != null && gui.isActive());
	}

	/** One tick of the SDK; true while an SDK screen or operation owns the tick. */
	static boolean update() {
		while (!pendingProfileTasks.isEmpty()) {
			Object[] task = (Object[]) pendingProfileTasks.elementAt(0);
			pendingProfileTasks.removeElementAt(0);
			((OnResultListener) task[0]).onResult(task[1]);
		}
		MonetizationManager.processPendingOperations();
		ServerArticles.refreshViews();
		GUI gui = HCLib.getGUI();
		if (gui != null) {
			gui.onUpdate();
		}
		return busy || isScreenBlocked();
	}

	static void draw(Graphics g) {
		ServerAd.draw(g);
		GUI gui = HCLib.getGUI();
		if (gui != null) {
			gui.onDraw(g);
		}
	}

	static void paintFrame(Graphics g) {
		draw(g);
	}

	static boolean handleKeyEvent(int keyAction, int eventType) {
		GUI gui = HCLib.getGUI();
		return gui != null && gui.onKeyEvent(eventType, keyAction);
	}

	static boolean handlePointerEvent(int x, int y, int eventType) {
		GUI gui = HCLib.getGUI();
		if (gui != null && gui.onPointerEvent(eventType, x, y)) {
			return true;
		}
		String url = ServerAd.getUrlAt(x, y);
		if (url != null && eventType == HCLib.POINTER_EVENT_RELEASED) {
			openBrowser(url);
		}
		return url != null;
	}

	/** CRC-32 of the UTF-8 form of a text, and its hexadecimal form. */
	public static final class CRC32 {
		public static long calculate(String s) {
			return calculate(string2UtfBytes(s, false));
		}

		static long calculate(byte[] bytes) {
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(bytes);
			return crc.getValue();
		}

		public static String toHex(byte[] bytes) {
			return Long.toHexString(calculate(bytes));
		}
	}

	public static final class Base64Coder {
		public static char[] encode(byte[] bytes) {
			return java.util.Base64.getEncoder().encodeToString(bytes).toCharArray();
		}

		public static String encodeString(String s) {
			return new String(encode(string2UtfBytes(s, false)));
		}
	}
}
