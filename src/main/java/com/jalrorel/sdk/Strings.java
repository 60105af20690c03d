/*
 * Keeps the library's string property table: the text-key constants, a shared Hashtable filled
 * from resource files, an application property and setters, and the locale list that decides which
 * suffixed keys are loaded. initialize must run first, loading the base resource, an optional
 * extra file and the app properties and re-encoding the stored byte arrays, and then
 * loadConfigProperties builds localeTable, which activation and the locale getters index. Resource
 * records are parsed as "key: value" pairs. Activation reloads the base resource filtered by a
 * locale suffix and can load a second localized file. Loading and activation lock properties, and
 * locale stepping locks localeTable.
 */
package com.jalrorel.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Strings {
  public final static int DEFAULT_LOCALIZATION = -1;

  private static final byte[] emptyBytes = {};
  private static final String emptyString = new String(emptyBytes);

  private Strings() {
  }

  /**
   * UI text keys, each looked up in the property table with getProperty.
   */
  static final String DEFAULT_ARTICLE_TITLE = emptyString + "0";
  static final String TXT_1 = emptyString + "1";
  public static final String TXT_OK = emptyString + "2"; //typical common text keys
  public static final String TXT_CANCEL = emptyString + "3"; //typical common text keys
  public static final String TXT_NAME = emptyString + "4";
  public static final String TXT_PASS1 = emptyString + "5";
  public static final String TXT_PASS2 = emptyString + "6";
  public static final String TXT_EMAIL = emptyString + "7";
  public static final String TXT_NEW_USER = emptyString + "8";
  public static final String TXT_PASSWORD_RECOVERY = emptyString + "9";  //typical common text keys

  public static final String TXT_PHONE_NUMBER = emptyString + "10";

  public static final String TXT_LOGIN_RESTRICTIONS = emptyString + "11";  //typical common text keys
  public static final String TXT_CHANGE_LOGIN_INFO_Q = emptyString + "12"; //typical common text keys
  public static final String TXT_YOURCRAFT = emptyString + "13";
  static final String INFO_MAKE_CHOOSE = emptyString + "14";
  public static final String TXT_SERVER_CONNECTION_FAILED = emptyString + "15";
  public static final String TXT_REQUEST_SENT = emptyString + "16";
  public static final String TXT_ERROR = emptyString + "17";
  static final String DEFAULT_ARTICLE_TEXT = emptyString + "18";
  public static final String TXT_SMS_ERROR = emptyString + "19";
  public static final String TXT_SMS_SUCCESS = emptyString + "20";
  static final String TXT_SMS_PAYMENT = emptyString + "21";
  static final String TXT_SMS_CONFIRM = emptyString + "22";
  static final String TXT_SMS_CODE_NOTE = emptyString + "23";
  static final String TXT_NO_ANSWER = emptyString + "24";
  static final String TXT_PAYMENT_UNCONFIRMED = emptyString + "25";
  static final String TXT_SELECT_PROVIDER = emptyString + "26";
  static final String TXT_27 = emptyString + "27";
  
  public static final String TXT_BACK = emptyString + "28";
    
  public static final String TXT_REQ_FIELD = emptyString + "29";  //typical common text keys
  public static final String TXT_ONLY_NUM = emptyString + "30";  //typical common text keys
  public static final String TXT_ONLY_NUM_N_PLUS = emptyString + "31"; 
  public static final String TXT_INCORRECT_FORMAT = emptyString + "32";  //typical common text keys
  public static final String TXT_MIN_CHARS = emptyString + "33";  //typical common text keys
  public static final String TXT_MAX_CHARS = emptyString + "34";  //typical common text keys
  public static final String TXT_LOGIN_NO_DOT_EDGES = emptyString + "35";  //typical common text keys

  public static final String TXT_INVALID_CHAR = emptyString + "36";  //typical common text keys
  static final String TXT_ANDROID_MARKET = emptyString + "37";
  static final String TXT_SAMSUNG_APPS = emptyString + "38";
  public static final String TXT_PURCHASE_SUCCESS = emptyString + "39";
  static final String TXT_AMAZON_STORE = emptyString + "40";
  public static final String TXT_WELCOME_BACK = emptyString + "41";  //typical common text keys

  static final String TXT_REGISTRATION_TITLE = emptyString + "42";
  static final String TXT_LOGIN_TITLE = emptyString + "43";
  static final String TXT_PASSWORDS_MISMATCH = emptyString + "44";
  public static final String TXT_TRY_AGAIN_Q = emptyString + "45";
  
  public static final String TXT_REGISTRATION_ERROR = emptyString + "46";
  public static final String TXT_PROCESS_LOGIN = emptyString + "47";
  static private byte[] utfBytes = {};

  //Hashtable that stores values read from the property files
  private static final Hashtable properties = new Hashtable();
  /**
   * Filled only when parseStream is asked to collect values, and holds them in file order for
   * getStringByIndex.
   */
  private static String[] indexedValues = null;

  /**
   * Row 0 holds locale codes, row 1 display names and row 2 "1"/"0" system-font flags, all aligned
   * by index and filled in loadConfigProperties.
   */
  private static final String[][] localeTable = new String[3][];
  private static int activeLocale = 0;
  private static String basePath = null;
  private static boolean basePathLocalized = false;
  /**
   * True reads each record with readUTF and ends at EOF; false reads text lines until null.
   */
  private static boolean utfReadMode = true;
  /**
   * Zero means getPropertyWithBreaks leaves strings unchanged.
   */
  private static char lineBreakChar = 0;
  private static boolean localeActive = false;

  /**
   * Steps one locale forward or back with wrap-around. With 3 locales, next from 2 gives 3 % 3 =
   * 0, and prev from 0 gives 3 - 1 = 2. With a single locale nothing changes and -1 is returned.
   * localeTable must already be loaded.
   */
  private static final int activateRelativeLocalization(boolean next) {
    int d = -1;
    synchronized (localeTable) {
      if (localeTable[0].length > 1) {
        d = activeLocale + ((next) ? 1 : -1);
        if (d >= localeTable[0].length) {
          d = d % localeTable[0].length;
        } else if (d < 0) {
          d = localeTable[0].length - Math.abs(d);
        }
        activateLocalization(d);
      }
      return d;
    }
  }

  static final String getPropertyWithBreaks(String key) {
    String s = getProperty(key);
    if (lineBreakChar != 0 && s != null) {
      s = s.replace(lineBreakChar, '\n');
    }
    return s;
  }

  /**
   * A saved index past the locale list, such as 4 with 3 locales, falls back to 0.
   */
  static final void readLocaleIndex(DataInputStreamEx in) throws IOException {
    activeLocale = in.readInt();
    if (activeLocale >= localeTable[0].length) {
      activeLocale = 0;
    }
  }

  static final void writeLocaleIndex(DataOutputStreamEx out) throws IOException {
    out.writeInt(activeLocale);
  }

  /**
   * Each record is split at its first ':', and the value starts two characters later, past the
   * colon and one separator, so "title: Hi" gives key "title" and value "Hi". Records without ':'
   * are ignored. With a suffix, only keys ending in it are kept and the suffix is removed
   * ("title_en" with "_en" gives "title"). With keyToSkip, records before that key are dropped and
   * the matching record is kept. The stopKey record is stored and then parsing ends. Any exception
   * ends parsing quietly and keeps what was stored.
   */
  private static final void parseStream(DataInputStream is, String suffix, String keyToSkip, String stopKey, boolean useRemap, boolean collectValues) {
    synchronized (properties) {
      Vector vector = null;
      boolean skipFirst;
      if (keyToSkip != null) {
        skipFirst = true;
      } else {
        skipFirst = false;
      }
      if (collectValues) {
        vector = new Vector();
      }
      try {
        DataInputStreamEx dis = new DataInputStreamEx(is);
        while (true) {
          String s;
          if (utfReadMode) {
            s = dis.readUTF();
          } else {
            s = dis.readLineToEnd();
          }
          if (!utfReadMode && s == null) {
            break;
          }
          if (useRemap) {
            // Remapped resources xor-decode each record with the game code before it is split.
            s = Utils.utfBytes2String(Utils.xorDecode(s, HCLib.gameCode.get(), false), false);
          }
          int pos = s.indexOf(':');
          if (pos != -1) {
            String key = s.substring(0, pos);
            String value = s.substring(pos + 2, s.length());
            boolean skipKey = false;
            if (suffix != null) {
              if (key.endsWith(suffix)) {
                key = key.substring(0, key.length() - suffix.length());
              } else {
                skipKey = true;
              }
            }
            if (skipFirst && (keyToSkip != null && keyToSkip.equals(key))) {
              skipFirst = false;
            }
            if (!skipFirst && !skipKey) {
              properties.put(key, value);
              if (collectValues) {
                vector.addElement(value);
              }
            }
            if (stopKey != null && stopKey.equals(key)) {
              break;
            }
          }
        }
      } catch (EOFException e) {
      } catch (Exception e) {
      }
      // Replaces indexedValues even when parsing stopped early on an exception.
      if (collectValues) {
        indexedValues = Utils.vector2strArray(vector);
      }
    }
  }

  /**
   * A missing resource throws with the file name, while errors during parsing are swallowed by
   * parseStream.
   */
  private static void loadResource(String file, String suffix, String keyToSkip, String stopKey, boolean use_remap, boolean collectValues) {
    InputStream is = Utils.getResourceAsStream(file);
    if (is == null) {
      throw new RuntimeException("no file " + file);
    }
    parseStream(new DataInputStream(is), suffix, keyToSkip, stopKey, use_remap, collectValues);
  }

  /**
   * The order matters: the extra-file name and the retry limit come from properties the first load
   * stores, and loadConfigProperties runs last because it reads the completed table. The retry
   * limit is the integer property, or screenWidth when it is absent, divided by 3, so 240 gives
   * 80.
   */
  static final void initialize(String defaultLocFormat, boolean defaultLocFormatString) {
    synchronized (properties) {
      basePath = defaultLocFormat;
      basePathLocalized = defaultLocFormatString;
      //app config and text properties
      loadResource(Utils.utfBytes2String(utfBytes, true), null, null, "", true, false);
      String additionalPropsFile = getProperty("lib.props_f");
      if (additionalPropsFile != null) {
        readFile(additionalPropsFile, null, null, "");
      }
      String appConfig = new String(new byte[]{});
      loadAppProperties(appConfig);

      HCLib.retryLimit.set(getProperty(new String(new byte[]{}), HCLib.screenWidth) / 3);
      //re-encode each stored byte array
      byte[][] xIntByteArray = (byte[][]) xIntArray;
      for (int i = 0; i < xIntByteArray.length; i++) {
        xIntByteArray[i] = Utils.string2UtfBytes(Utils.utfBytes2String(xIntByteArray[i], false), true);
      }

      //read the global parameters and localization list
      loadConfigProperties();
    }
  }

  static final boolean isLocalizationActive() {
    return localeActive;
  }

  /**
   * DEFAULT_LOCALIZATION means the current index, and an out-of-range index throws. Nothing is
   * reloaded when the same locale is already active. In multilang mode the base resource is reread
   * keeping only keys with "_" plus the locale code; otherwise all keys are kept. The state flags
   * are set before onLocalizationActivated so the callback sees the new locale. The first
   * activation also resizes the GUI and loads the active profile's pending operations.
   */
  public static final void activateLocalization(int locInd) {
    synchronized (properties) {
      boolean wasActive = localeActive;
      if (locInd == DEFAULT_LOCALIZATION) {
        locInd = activeLocale;
      }
      if (locInd < 0 || locInd >= localeTable[0].length) {
        throw new IllegalArgumentException("wrong ind " + locInd);
      }
      if (!localeActive || locInd != activeLocale) {
        String propsFileSuffix = (isMultilang()) ? ("_" + localeTable[0][locInd]) : null;
        loadResource(Utils.utfBytes2String(utfBytes, true), propsFileSuffix, "", null, true, false);
        if (!localeActive) {
          HCLib.gui.onDisplayResize(HCLib.gameWidth, HCLib.gameHeight);
        }
        localeActive = true;
        activeLocale = locInd;
        HCLib.onLocalizationActivated();

        if (isMultilang()) {
          String redrawKey = new String(HCLib.reservedBytesS) + localeTable[0][locInd];
        }
        //check pending operations on first activation
        if (!wasActive) {
          YourCraftProfile ap = ProfileManager.getActiveProfile();
          if (ap != null) {
            ap.loadPendingOperations();
          }
        }
        try {
          if (basePath != null) {
            // A localized base path gets the code appended to the file name; otherwise keys are
            // filtered by suffix. Values are collected for indexing when lib.loc_index is on.
            loadResource(basePath + (basePathLocalized ? localeTable[0][locInd] : ""), (isMultilang() && !basePathLocalized) ? ("_" + localeTable[0][locInd]) : null, null, null, false, getProperty("lib.loc_index", false));
          }
        } finally {
          // Runs in finally, so articles are checked even when the localized file is missing and
          // loadResource throws.
          ServerArticles.checkAllLocalizations();
        }
      }
    }
  }

  /**
   * The match ignores case. A null or unknown code activates index 0.
   */
  public static final void activateLocalization(String locCode) {
    synchronized (properties) {
      int locInd = 0;
      if (locCode != null) {
        for (int i = 0, l = localeTable[0].length; i < l; i++) {
          if (locCode.equalsIgnoreCase(localeTable[0][i])) {
            locInd = i;
            break;
          }
        }
      }
      activateLocalization(locInd);
    }
  }

  /**
   * Returns the new index, or -1 when only one locale exists.
   */
  public static final int activateNextLocalization() {
    synchronized (localeTable) {
      return activateRelativeLocalization(true);
    }
  }

  public static final int activatePrevLocalization() {
    synchronized (localeTable) {
      return activateRelativeLocalization(false);
    }
  }

  //Reads UTF key/value pairs encoded in the given application property
  private static final void loadAppProperties(String configPropName) {
    // Reads readUTF key/value pairs until the stream ends. The exception thrown at the end closes
    // the stream, and the pairs already read stay set.
    try {
      String s = Utils.getAppProperty(configPropName);
      if (s != null) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Utils.decodeBytes(s)));
        try {
          for (; ; ) {
            setProperty(in.readUTF(), in.readUTF());
          }
        } catch (Exception e) {
          Utils.closeInputStream(in);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * getXInts returns the createXInts result whenever this object is not an XInt[].
   */
  static Object xIntArray = new byte[][]{};

  static final XInt[] getXInts() {
    XInt[] xInts = Utils.createXInts();
    try {
      xInts = (XInt[]) xIntArray;
    } catch (Throwable t) {
    }
    return xInts;
  }

  //Reading config parameters from props file stored in jar file

  private static final void loadConfigProperties() {
    HCLib.appName = Strings.getProperty("PNAME");
    HCLib.appID = Strings.getProperty("GAME_ID", 0);
    HCLib.portID = Strings.getProperty("PORT_ID", 0);
    HCLib.productID = Strings.getProperty("PROD_ID", 0);
    HCLib.providerID = Strings.getProperty("PROV_ID", 0);
    HCLib.appLangID = Strings.getProperty("LANG_ID");

    HCLib.smsEnabled = Strings.getProperty("Sms_Java", 0) > 0;

    HCLib.internetEnabled = Strings.getProperty("", false);
    HCLib.keyLeftSoft = getProperty("", HCLib.keyLeftSoft);
    HCLib.keyRightSoft = getProperty("", HCLib.keyRightSoft);

    String temp = getProperty("");
    if (temp != null && temp.length() > 0) {
      lineBreakChar = temp.charAt(0);
    }
    try {
      Long.parseLong(Strings.getProperty(Utils.utfBytes2String(new byte[]{}, true)));
    } catch (Exception e) {
    }
    temp = Strings.getProperty("lang_list");
    if (temp != null) {
      localeTable[0] = Utils.splitString(temp, ',');
      localeTable[1] = Utils.splitString(Strings.getProperty("lang_names"), ',');
      localeTable[2] = Utils.splitString(Strings.getProperty("df_usage"), ',');
    } else {
      localeTable[1] = new String[]{HCLib.appLangID == null ? "" : HCLib.appLangID};
      localeTable[0] = localeTable[1];
      localeTable[2] = new String[]{Strings.getProperty("", false) ? "1" : "0"};
    }
    if (isMultilang()) {
      temp = Utils.getSystemLanguage();
      if (temp != null) {
        for (int i = 0; i < localeTable[0].length; i++) {
          if (localeTable[0][i].equalsIgnoreCase(temp)) {
            activeLocale = i;
            break;
          }
        }
      }
    }
  }

  public static final int getActiveLocalizationIndex() {
    return activeLocale;
  }

  /**
   * Returns a copy, so callers cannot change the locale table.
   */
  public static final String[] getLocalizationsFull() {
    String[] out = new String[localeTable[1].length];
    System.arraycopy(localeTable[1], 0, out, 0, out.length);
    return out;
  }

  public static final String[] getLocalizationsShort() {
    String[] out = new String[localeTable[0].length];
    System.arraycopy(localeTable[0], 0, out, 0, out.length);
    return out;
  }

  /**
   * A flag is true only where the entry is exactly "1".
   */
  public static final boolean[] getLocalizationsUseSystemFont() {
    boolean[] isUseSystemFont = new boolean[localeTable[2].length];
    for (int i = 0; i < isUseSystemFont.length; i++) {
      isUseSystemFont[i] = "1".equals(localeTable[2][i]);
    }
    return isUseSystemFont;
  }

  public static int getProperty(String key, int defaultValue) {
    return Utils.str2int(getProperty(key), defaultValue);
  }

  public static final String getProperty(String key) {
    return (String) properties.get(key);
  }

  public static final String getProperty(String key, String defaultValue) {
    String t = getProperty(key);
    return (t != null) ? t : defaultValue;
  }

  /**
   * A present value gives true only for "1" or "true", so "yes" gives false. The default applies
   * only when the key is absent.
   */
  public static boolean getProperty(String key, boolean defaultValue) {
    String t = getProperty(key);
    if (t != null) {
      defaultValue = "1".equals(t) || "true".equals(t);
    }
    return defaultValue;
  }

  public static final Object getRawProperty(Object key) {
    return properties.get(key);
  }

  /**
   * Indexes values in collected file order. Returns null before any collection, and an
   * out-of-range index throws.
   */
  public static final String getStringByIndex(int i) {
    return (indexedValues == null) ? null : indexedValues[i];
  }

  /**
   * Returns the live table itself, so changes made through it affect every lookup.
   */
  public static final Hashtable getStrings() {
    return properties;
  }

  /**
   * Xor-decodes the stored value with the game code. A missing key or a decoding error gives null.
   */
  public static String getXProperty(String key) {
    String res = null;
    try {
      byte[] keyXored = Utils.xorDecode(getProperty(key), HCLib.gameCode.get(), false);
      res = Utils.utfBytes2String(keyXored, false);
    } catch (Exception e) {
    }
    return res;
  }

  public static final boolean isMultilang() {
    return localeTable[0] != null && localeTable[0].length > 1;
  }

  /**
   * Needs localeTable loaded and activeLocale in range.
   */
  public static final boolean isUseSystemFont() {
    return "1".equals(localeTable[2][activeLocale]);
  }

  public static final void readFile(String filename, String keyAppendix, String keyToSkip, String stopKey) {
    loadResource(filename, keyAppendix, keyToSkip, stopKey, false, false);
  }

  /**
   * Clears properties and indexed values but keeps localeTable and activeLocale.
   */
  public static final void reset() {
    properties.clear();
    indexedValues = null;
  }

  public static final void setProperty(String key, String value) {
    properties.put(key, value);
  }

  public static final void setRawProperty(Object key, Object value) {
    properties.put(key, value);
  }

  public static final void setUTFReadMode(boolean b) {
    utfReadMode = b;
  }
}
