/*
 * Static facade that runs the app's lifecycle and keeps its shared state. The HCMIDlet constructor
 * registers the MIDlet first. init then loads strings, checks the API level, loads the global
 * properties and the session record, and wires profiles and the GUI. ready() marks the app ready,
 * update, draw, keyEvent and pointerEvent pass each frame's work to Utils, and destroy saves both
 * records before notifying the MIDlet. init, ready, destroy and saveSession lock on sessionSeed,
 * while global property access locks on globalProperties.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.DefaultGUI;
import com.jalrorel.sdk.gui.GUI;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class HCLib extends HCLibBase {
	/**
	 * Set by init and cleared first thing in destroy; it gates draw's extra check and the body of
	 * destroy.
	 */
	private static boolean initialized;
	private static boolean ready;
	/**
	 * Private and set only at the end of init, so once set it stays true after destroy and any
	 * later init call throws.
	 */
	private static volatile boolean launched;
	private static boolean destroyed;

	public static final boolean DEBUG = false;

	public static final byte PLATFORM_J2ME = 0;

	public static final byte PLATFORM_ANDROID = 1;

	public static final byte PLATFORM_BLACKBERRY5 = 2;

	public static final int POINTER_EVENT_PRESSED = 0;

	public static final int POINTER_EVENT_RELEASED = 1;

	public static final int POINTER_EVENT_DRAGGED = 2;

	public static final int KEY_EVENT_PRESSED = 0;

	public static final int KEY_EVENT_RELEASED = 1;

	public static final int KEY_EVENT_REPEATED = 2;

	/**
	 * Sentinel for key codes with no action; keyLeftSoft and keyRightSoft start at this same
	 * value.
	 */
	public static final int KEY_ACTION_NONE = 2013265919;

	public static final int KEY_ACTION_UP = 0;

	public static final int KEY_ACTION_DOWN = 1;

	public static final int KEY_ACTION_LEFT = 2;

	public static final int KEY_ACTION_RIGHT = 3;

	public static final int KEY_ACTION_FIRE = 4;

	public static final int KEY_ACTION_LSK = 5;

	public static final int KEY_ACTION_RSK = 6;

	public static final int KEY_ACTION_BACK = 7;

	public static final boolean DEFENCE = false;

	public static final boolean DEFENCE_C = true;

	private static HCMIDlet midlet;

	static String appName;

	static int appID;

	static int portID;

	static int productID;

	static int providerID;

	static String appLangID;

	private static String appVersion;

	static boolean internetEnabled;

	static boolean smsEnabled;

	static int screenWidth;

	static int screenHeight;

	/**
	 * Raw key code compared first in HCMIDlet.getKeyAction to detect the left soft key.
	 */
	static int keyLeftSoft;

	static int keyRightSoft;

	/**
	 * Filled from init's gameCodeValue and made part of the property key that draw checks.
	 */
	static final XInt gameCode;

	/**
	 * Starts from the clock and is replaced by the saved value when init reads a session record;
	 * being final, it also serves as a stable lock for the lifecycle methods.
	 */
	static final XInt sessionSeed;

	/**
	 * Stays true unless init reads an existing session record.
	 */
	private static boolean firstAppLaunch;

	/**
	 * In-memory key/value strings, written out only by saveGlobalProperties; every access locks on
	 * this table.
	 */
	private static final Hashtable globalProperties;

	private static final byte[] globalPropertiesSuffix;

	private static final String oneString;

	private static final String alternateTrueString;

	private static final int randomSeed;

	static GUI gui;

	static int gameWidth;

	static int gameHeight;

	/**
	 * Records the thread that last called init, ready or update; destroy clears it.
	 */
	static Thread mainThread;

	private static byte[] demoData;

	static final byte[] fixedBytes;

	static byte[] primaryBytes;

	static byte[] secondaryBytes;

	static byte[] extraBytes;

	static byte[] auxBytes;

	static byte[] tailBytes;

	static byte[] spareBytes;

	static final XInt limitValue;

	/**
	 * Six slots handed to Strings.setRawProperty during init.
	 */
	static final byte[][] productTables;

	static String firstText;

	static String secondText;

	static final byte[] drawKeyBytes;

	private static boolean flagState;

	static {
		new String(new byte[]{});
		initialized = false;
		ready = false;
		launched = false;
		destroyed = false;
		midlet = null;
		appName = null;
		appID = 0;
		portID = 0;
		productID = 0;
		providerID = 0;
		appLangID = null;
		appVersion = null;
		internetEnabled = false;
		smsEnabled = false;
		screenWidth = 0;
		screenHeight = 0;
		keyLeftSoft = 2013265919;
		keyRightSoft = 2013265919;
		gameCode = new XInt(0);
		// Masking with 0x7fffffff keeps the starting seed non-negative.
		sessionSeed = new XInt((int) (System.currentTimeMillis() & 0x7fffffffL));
		firstAppLaunch = true;
		globalProperties = new Hashtable<>();
		globalPropertiesSuffix = new byte[]{};
		oneString = new String(new byte[]{49});
		alternateTrueString = new String(new byte[]{});
		randomSeed = Utils.getRandomInt(3980, 10987);
		int[] seedPair = {randomSeed, randomSeed};
		gui = null;
		gameWidth = 0;
		gameHeight = 0;
		mainThread = null;
		byte[] unusedBytes1 = {};
		byte[] unusedBytes2 = {};
		byte[] unusedBytes3 = {};
		demoData = new byte[]{};
		fixedBytes = new byte[]{};
		new XInt(101335);
		new XInt(62693);
		byte[] unusedBytes4 = {};
		primaryBytes = new byte[]{};
		byte[] unusedBytes5 = {};
		byte[] unusedBytes6 = {};
		secondaryBytes = new byte[]{};
		byte[] unusedBytes7 = {};
		byte[] unusedBytes8 = {};
		extraBytes = new byte[]{};
		auxBytes = new byte[]{};
		byte[] unusedBytes9 = {};
		byte[] unusedBytes10 = {};
		byte[] unusedBytes11 = {};
		byte[] unusedBytes12 = {};
		byte[] unusedBytes13 = {};
		tailBytes = new byte[]{};
		spareBytes = new byte[]{};
		byte[] unusedBytes14 = {};
		byte[] unusedBytes15 = {};
		byte[] unusedBytes16 = {};
		byte[] unusedBytes17 = {};
		limitValue = new XInt(3);
		productTables = new byte[6][];
		firstText = "";
		secondText = "";
		drawKeyBytes = new byte[]{};
		flagState = false;
	}

	/**
	 * Called from the HCMIDlet constructor; init throws if this has not happened yet.
	 */
	static final void setMidlet(HCMIDlet newMidlet) {
		midlet = newMidlet;
	}

	static final boolean isInitialized() {
		return initialized;
	}

	static final boolean isLaunched() {
		return launched;
	}

	static final boolean isReady() {
		return ready;
	}

	static final boolean isDestroyed() {
		return destroyed;
	}

	public static final void demoEnd() {

	}

	public static final void demoPurchase() {

	}

	/**
	 * Does its work at most once per successful init, because initialized is cleared before
	 * anything else. Properties are saved before the session record, then ads are suspended and
	 * profiles released.
	 */
	public static final void destroy() {

		synchronized (sessionSeed) {
			if (initialized) {
				initialized = false;

				try {
					saveGlobalProperties();
					saveSession();

					if (ServerAd.adEnabled)
						ServerAd.suspend();

					mainThread = null;
					ProfileManager.deactivateActive();
					YourCraftProfile.resetAll();
					ready = false;
				} finally {
					// The finally block marks the library destroyed and, since isDemoVersion
					// returns false, notifies the MIDlet even if a save or teardown step threw.
					destroyed = true;

					if (isDemoVersion()) {
						new String(demoData);
					} else {
						getMidlet().notifyDestroyed();
					}

				}
			}

		}
	}

	/**
	 * While initialized, scans the command listener's grid for any non-negative entry; if one
	 * exists and the derived property is true, event 6 is dispatched. Utils.draw runs in every
	 * case.
	 */
	public static final void draw(Graphics graphics) {
		if (initialized) {
			XInt[] values = ProfileStore.getCommandListener().getGrid();

			// look for the first non-negative value
			int index;
			for (index = 0;
				 index < values.length && (values[index].get() < 0);
				 ++index)
				;
			// For values [-1, -3, 2] the loop stops at index 2, so found is true; if every value
			// is negative, index equals length and found is false.
			boolean found = index < values.length;

			if (found && Strings.getProperty(Utils.utfBytes2String(drawKeyBytes, false) + gameCode + sessionSeed + "1", false)) {
				EventDispatcher.dispatch((byte) 6, null);
			}
		}

		Utils.draw(graphics);
	}

	public static final void drawGL(Object gl) {
		PlatformBridge.renderFrame(gl);
	}

	/**
	 * The record holds the int 1, then sessionSeed, then the locale index; init reads them back in
	 * the same order and skips the leading int.
	 */
	static final void saveSession() {
		synchronized (sessionSeed) {
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStreamEx out = new DataOutputStreamEx(stream);
				out.writeInt(1);
				sessionSeed.writeTo(out);
				Strings.writeLocaleIndex(out);
				Utils.closeOutputStream(out);
				Utils.saveData(getSaveFileName(), stream.toByteArray());
			} catch (Exception e) {
					// Errors are swallowed, so callers such as init and destroy never see a save
					// failure.
					;
			}

		}
	}

	/**
	 * The name ends with appID, so each app id has its own session and property records.
	 */
	static final String getSaveFileName() {
		return Utils.utfBytes2String(new byte[]{}, true) + appID;
	}

	public static final void forceDef() {

	}

	/**
	 * The record is a count followed by that many key/value pairs. The table is cleared only after
	 * the file opens, so a missing record leaves it untouched, while a read failure partway keeps
	 * the pairs read so far.
	 */
	private static final void loadGlobalProperties() {
		synchronized (globalProperties) {
			try {
				DataInputStreamEx in = Utils.loadData(getSaveFileName() + new String(globalPropertiesSuffix));
				globalProperties.clear();
				XInt count = in.readXInt();

				for (int index = 0; index < count.get(); ++index) {
					String key = in.readXUTF();
					String value = in.readXUTF();
					globalProperties.put(key, value);
				}

				Utils.closeInputStream(in);
			} catch (Exception e) {
				;
			}

		}
	}

	public static final int getAppID() {
		return appID;
	}

	public static final String getAppLangID() {
		return appLangID;
	}

	public static final String getAppName() {
		return appName;
	}

	public static final String getAppVersion() {
		return appVersion;
	}

	public static final int getDelay() {
		return 61090;
	}

	public static final GUI getGUI() {
		return gui;
	}

	/**
	 * Parsing and the fallback to defaultValue are left to Utils.str2int.
	 */
	public static int getGlobalProperty(String key, int defaultValue) {
		String value = getGlobalProperty(key);
		return Utils.str2int(value, defaultValue);
	}

	public static final String getGlobalProperty(String key) {
		synchronized (globalProperties) {
			return (String) globalProperties.get(key);
		}
	}

	public static final String getGlobalProperty(String key, String defaultValue) {
		String value = getGlobalProperty(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * A missing key returns defaultValue; a present value reads true only if it equals oneString
	 * or alternateTrueString, so any other stored text reads false.
	 */
	public static boolean getGlobalProperty(String key, boolean defaultValue) {
		String value = getGlobalProperty(key);
		if (value != null) {
			defaultValue = oneString.equals(value) || alternateTrueString.equals(value);
		}

		return defaultValue;
	}

	public static final HCMIDlet getMidlet() {
		return midlet;
	}

	/**
	 * Fixed to Android, so getPlatformChar takes the Android case and ready skips its non-Android
	 * block.
	 */
	public static final byte getPlatform() {
		return PLATFORM_ANDROID;
	}

	public static final String getPlatformChar() {
		String platformChar;
		switch (getPlatform()) {
			case PLATFORM_J2ME:
				platformChar = "";
				break;
			case PLATFORM_ANDROID:
				platformChar = "";
				break;
			case PLATFORM_BLACKBERRY5:
				platformChar = "";
				break;
			default:
				platformChar = "";
				break;
		}

		return platformChar;
	}

	public static final int getPortID() {
		return portID;
	}

	public static final int getProductID() {
		return productID;
	}

	public static final int getProviderID() {
		return providerID;
	}

	/**
	 * Passing a null GUI makes init build a DefaultGUI.
	 */
	public static final void init(int width, int height, String stringsName, boolean stringsOption, int profileId, int profileSlot, int gameCodeValue, Class profileClass) {
		init(width, height, stringsName, stringsOption, profileId, profileSlot, gameCodeValue, profileClass, (GUI) null);
	}

	public static final void init(int width, int height, String stringsName, boolean stringsOption, int profileId, int profileSlot, int gameCodeValue, Class profileClass, GUI customGui) {

		synchronized (sessionSeed) {
			// Because launched is never reset, a second call throws even after destroy.
			if (initialized || launched) {
				throw new IllegalStateException(Utils.utfBytes2String(new byte[]{}, true));
			}

			// setMidlet, which the HCMIDlet constructor calls, must have run.
			if (getMidlet() == null) {
				throw new IllegalStateException(Utils.utfBytes2String(new byte[]{}, true));
			}

			screenWidth = width;
			screenHeight = height;
			gameCode.set(gameCodeValue);
			Strings.initialize(stringsName, stringsOption);
			// Strings must be initialized before this lookup; any level other than 3, including
			// the -999 default for a missing property, aborts init.
			int apiLevel = Strings.getProperty("APILEVEL", -999);
			if (apiLevel != 3) {
				throw new IllegalArgumentException(new String(new byte[]{}) + apiLevel);
			}

			loadGlobalProperties();
			synchronized (sessionSeed) {
				try {
					// A successful read means an earlier run saved a session, so firstAppLaunch
					// becomes false; any failure, such as no record yet, writes a fresh record
					// with the clock-based seed.
					DataInputStreamEx in = Utils.loadData(getSaveFileName());
					in.readInt();
					sessionSeed.readFrom(in);
					Strings.readLocaleIndex(in);
					Utils.closeInputStream(in);
					firstAppLaunch = false;
				} catch (Exception e) {
					saveSession();
				}

			}

			PlatformBridge.initPlatform();

			// Used when the MIDlet-Version property cannot be read.
			appVersion = "1.0.0";
			try {
				appVersion = Utils.getAppProperty("MIDlet-Version");
			} catch (Exception e) {

			}

			Utils.init();
			// The profile is selected before ProfileManager.init runs.
			YourCraftProfile.selectProfile(profileId, profileSlot);
			ProfileManager.init(profileClass);
			Strings.setRawProperty(Utils.rawPropertyKey, new String(new byte[]{}));
			Strings.setRawProperty(Strings.getRawProperty(Utils.rawPropertyKey), productTables);
			GUI selectedGui = customGui == null ? new DefaultGUI(midlet) : customGui;
			gameWidth = screenWidth;
			gameHeight = screenHeight;
			gui = selectedGui;
			PlatformBridge.enableGL();
			System.currentTimeMillis();
			mainThread = Thread.currentThread();
			// The flags are set only after every step succeeds, so an exception earlier leaves the
			// library uninitialized and init can be called again.
			initialized = true;
			launched = true;
			destroyed = false;
			return;
		}
	}

	public static final boolean isDefUp() {
		return Utils.getFlagChars().indexOf(Utils.utfBytes2String(new byte[]{}, false).charAt(0)) >= 0;
	}

	public static final boolean isDemoVersion() {
		return false;
	}

	public static final boolean isFirstAppLaunch() {
		return firstAppLaunch;
	}

	public static final boolean isFreemiumVersion() {
		return Strings.getProperty("", false);
	}

	public static final boolean isInternetEnabled() {
		return internetEnabled;
	}

	public static final boolean isSMSEnabled() {
		return smsEnabled;
	}

	public static final boolean isScreenBlocked() {
		return Utils.isScreenBlocked();
	}

	/**
	 * keyAction is one of the KEY_ACTION_* values and eventType one of the KEY_EVENT_* values;
	 * Utils decides the result.
	 */
	public static boolean keyEvent(int keyAction, int eventType) {
		return Utils.handleKeyEvent(keyAction, eventType);
	}

	/**
	 * eventType is one of the POINTER_EVENT_* values.
	 */
	public static boolean pointerEvent(int x, int y, int eventType) {
		return Utils.handlePointerEvent(x, y, eventType);
	}

	/**
	 * Acts only on its first successful call. It throws before changing any state if localization
	 * is not active, and the finally block marks the library ready even if a later step throws.
	 */
	public static final void ready() {

		synchronized (sessionSeed) {
			if (!ready) {
				if (!Strings.isLocalizationActive()) {
					String message = Utils.utfBytes2String(new byte[]{}, true);
					throw new IllegalStateException(message);
				}

				mainThread = Thread.currentThread();

				try {
					if (getPlatform() != PLATFORM_ANDROID) {
						byte[] tableBytes = ((byte[][]) Strings.xIntArray)[5];
						Utils.utfBytes2String(tableBytes, true);
						XInt value = Strings.getXInts()[4];
						Utils.utfBytes2String(tableBytes, true);
						value.set(null);
					}

					// When isDefUp holds, the profile is reset before the app is marked ready.
					if (isDefUp()) {
						YourCraftProfile.reset();
					}

					if (isDemoVersion() || isDefUp()) {
						Strings.setProperty(new String(new byte[]{}), "0");
					}
				} finally {
					ready = true;
				}
			}

		}
	}

	/**
	 * Writes the count and the pairs in Hashtable enumeration order, the layout
	 * loadGlobalProperties expects; errors are swallowed.
	 */
	public static final void saveGlobalProperties() {
		synchronized (globalProperties) {
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStreamEx out = new DataOutputStreamEx(stream);
				out.writeXInt(new XInt(globalProperties.size()));
				Enumeration keys = globalProperties.keys();

				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					out.writeXUTF(key);
					out.writeXUTF((String) globalProperties.get(key));
				}

				Utils.closeOutputStream(out);
				Utils.saveData(getSaveFileName() + new String(globalPropertiesSuffix), stream.toByteArray());
			} catch (Exception e) {

			}

		}
	}

	public static final void setDebugDefenceEnabled(boolean enabled) {

	}

	public static final void setDelay(int first, int second) {

	}

	/**
	 * Stored as decimal text, which the int getter parses back.
	 */
	public static final void setGlobalProperty(String key, int value) {
		setGlobalProperty(key, "" + value);
	}

	/**
	 * A null value removes the key so the getters fall back to their defaults; changes stay in
	 * memory until saveGlobalProperties, which destroy calls.
	 */
	public static final void setGlobalProperty(String key, String value) {
		synchronized (globalProperties) {
			if (value == null) {
				globalProperties.remove(key);
			} else {
				globalProperties.put(key, value);
			}

		}
	}

	/**
	 * Stored as 1 or 0 text, which the boolean getter reads back.
	 */
	public static final void setGlobalProperty(String key, boolean value) {
		setGlobalProperty(key, "" + (value ? 1 : 0));
	}

	/**
	 * Records the calling thread as the main thread on every frame, then returns the result of
	 * Utils.update.
	 */
	public static final boolean update() {
		mainThread = Thread.currentThread();
		return Utils.update();
	}

}
