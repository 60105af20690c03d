import com.jalrorel.sdk.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's settings and texts. A file holds UTF-8 lines "KEY=value"; empty lines and lines
 * starting with '#' are skipped. "^" in a text is a line break for PackFont. A language's texts
 * stand in the file named with "_" and the language's short code (Main.langs) appended.
 */
public class StringManager {

    private static final Hashtable properties = new Hashtable();

    /** Reads a file; with replace false, keys already read keep their values. */
    public static void init(String name, boolean replace) throws IOException {
        InputStream is = Utils.getResourceAsStream(name);
        if (is == null) {
            throw new IOException("no file " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = is.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        } finally {
            Utils.closeInputStream(is);
        }
        parse(new String(bytes.toByteArray(), "UTF-8"), replace);
    }

    /** Reads the texts of language langIdx of Main.langs. */
    public static void init(String name, int langIdx, boolean replace) throws IOException {
        init(name + "_" + Main.langs[langIdx], replace);
    }

    static void parse(String text, boolean replace) {
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            start = end + 1;
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            if (replace || !properties.containsKey(key)) {
                properties.put(key, line.substring(eq + 1));
            }
        }
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** The text of key; a key without one stands for itself. */
    public static String getProperty(String key) {
        return getProperty(key, key);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = (String) properties.get(key);
        return value == null ? defaultValue : value;
    }

    public static int getProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(((String) properties.get(key)).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "1" and "true" are true, other values false. */
    public static boolean getProperty(String key, boolean defaultValue) {
        String value = (String) properties.get(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}
