/*
 * Holds one player profile: a table of string properties, a byte flag per achievement, and the
 * profile's RMS id and name. It persists them to a record named from the storage path and the id.
 * save writes the version, the properties, the achievement length and bytes, and then the
 * subclass's data through onSave, and loadProfile reads them back in the same order before calling
 * onLoad. achievementLock guards the achievement array and whole loads and saves, while the
 * properties table is locked on itself. configure should run before any achievement array is
 * created, because each array takes the configured count as its length on first use.
 */
package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

abstract class ProfileStore {
    /**
     * Shared by all profiles and read whenever a profile first creates its achievement array.
     */
    private static final XInt achievementCount = new XInt(0);
    /**
     * Written first in every saved record. loadProfile passes the value it reads back to onLoad.
     */
    static int saveVersion = 0;
    static final Object achievementLock = new Object();
    static final Object saveLock = new Object();
    private static Command okCommand = null;
    private static Command cancelCommand = null;
    private static final CommandListenerHolder commandListener = new CommandListenerHolder();
    /**
     * -1 means no record, and loadProfile only accepts ids of 0 or more.
     */
    private int profileRmsId = -1;
    private String profileName = null;
    private final Hashtable properties = new Hashtable();
    private byte[] achievements = null;

    protected ProfileStore() {
    }

    private String buildRmsName(boolean savePath) {
        // The separator between the storage path and the id comes from one of two byte arrays.
        // Only save with HCLib.isDefUp() true uses the first one, while load and delete always use
        // the second.
        return new StringBuffer().append(ProfileManager.storagePath()).append(savePath && HCLib.isDefUp() ? Utils.utfBytes2String(new byte[]{0, 1, 46}, true) : Utils.utfBytes2String(new byte[]{0, 1, 95}, true)).append(this.getProfileRMSID()).toString();
    }

    static final void configure(int numAch, int version) {
        achievementCount.set(numAch);
        saveVersion = version;
    }

    /**
     * A null prefix returns every key in the table.
     */
    private Vector keysWithPrefix(String prefix, String suffix) {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            Vector v = new Vector();
            Enumeration e = this.properties.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                if (prefix != null && !key.startsWith(prefix)) continue;
                v.addElement(key);
            }
            return v;
        }
    }

    static final CommandListenerHolder getCommandListener() {
        return commandListener;
    }

    final void loadProperties(DataInputStreamEx dis) throws IOException {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            int total = dis.readInt();
            int index = 0;
            while (index < total) {
                // Keys are saved without the "_9dTyU89_" prefix, so it is added back here. Values
                // keep their leading flag character.
                this.putRawData("_9dTyU89_" + dis.readXUTF(), dis.readXUTF());
                ++index;
            }
        }
    }

    final void saveProperties(DataOutputStreamEx dos, boolean public_only) throws IOException {
        int index;
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            Vector keys = this.keysWithPrefix("_9dTyU89_", null);
            if (public_only) {
                // keep only the properties whose value is flagged with "1"
                Vector allKeys = keys;
                index = 0;
                keys = new Vector();
                while (index < allKeys.size()) {
                    String key = (String)allKeys.elementAt(index);
                    String value = this.getExtraData(key);
                    if (value != null && value.startsWith("1")) {
                        keys.addElement(key);
                    }
                    ++index;
                }
            }
            // Each entry is written as the key without its prefix plus the full value with its
            // flag. For example, key "_9dTyU89_coins" with value "15" is written as "coins" and
            // "15".
            dos.writeInt(keys.size());
            index = 0;
            while (index < keys.size()) {
                String key = (String)keys.elementAt(index);
                dos.writeXUTF(key.substring("_9dTyU89_".length()));
                dos.writeXUTF(this.getExtraData(key));
                ++index;
            }
        }
    }

    final void copyPropertiesFrom(ProfileStore src) {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            // Every key is copied, with or without the prefix, and a key already present in this
            // profile is overwritten.
            Vector v = src.keysWithPrefix(null, null);
            if (v != null) {
                for (int b = 0; b < v.size(); ++b) {
                    String key = (String)v.elementAt(b);
                    String value = src.getExtraData(key);
                    this.putRawData(key, value);
                }
            }
        }
    }

    final void putRawData(String key, String value) {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            // A null value removes the key, since a Hashtable cannot hold null values.
            if (value == null) {
                this.properties.remove(key);
            } else {
                this.properties.put(key, value);
            }
        }
    }

    final void setProfileInfo(String[] result) {
        // A non-numeric id becomes -1.
        this.profileRmsId = Utils.str2int(result[0], -1);
        this.profileName = result[1];
    }

    /**
     * Returns true only when the flag goes from 0 to 1, so a first call with 2 returns true and a
     * second call with 2 returns false. Numbers outside 0 to count-1 are ignored and return false.
     */
    public boolean addAchievement(int achNumber) {
        boolean firstAchievement = false;
        Object object = achievementLock;
        synchronized (object) {
            if (this.achievements == null) {
                this.achievements = new byte[achievementCount.get()];
            }
            if (achNumber >= 0 && achNumber < this.achievements.length) {
                if (this.achievements[achNumber] == 0) {
                    firstAchievement = true;
                }
                this.achievements[achNumber] = 1;
            }
            return firstAchievement;
        }
    }

    public byte[] addAchievements(byte[] stored_mask) {
        Object object = achievementLock;
        synchronized (object) {
            if (this.achievements == null) {
                this.achievements = new byte[achievementCount.get()];
            }
            if (stored_mask != null) {
                int index = 0;
                while (index < this.achievements.length && index < stored_mask.length) {
                    // ORs the low bits over the shorter of the two lengths, so stored flags never
                    // clear flags already set. Extra entries in stored_mask are ignored.
                    this.achievements[index] = (byte)(this.achievements[index] & 1 | stored_mask[index] & 1);
                    ++index;
                }
            }
            return this.getAchievements();
        }
    }

    final boolean loadProfile(String[] result) {
        boolean result2 = false;
        Object object = achievementLock;
        synchronized (object) {
            // Only a non-null result whose id parses to 0 or more is loaded.
            if (result != null && Utils.str2int(result[0], -1) >= 0) {
                int saved_ver;
                // The id and name are set before reading, so they stay even if the record is
                // missing or damaged.
                this.setProfileInfo(result);
                try {
                    DataInputStreamEx dis = Utils.loadData(this.buildRmsName(false));
                    saved_ver = dis.readInt();
                    this.loadProperties(dis);
                    byte[] stored_achievements = new byte[dis.readInt()];
                    dis.readFully(stored_achievements);
                    // Stored achievements are merged into the ones in memory rather than replacing
                    // them.
                    this.addAchievements(stored_achievements);
                    this.onLoad(dis, saved_ver);
                    Utils.closeInputStream(dis);
                } catch (Exception e) {
                    // a missing or damaged record leaves the profile as it is
                }
                // true means a valid id was given, not that the record was read.
                result2 = true;
            }
            return result2;
        }
    }

    final String[] getProfileInfo() {
        // The id is returned as a string, so -1 becomes "-1".
        return new String[]{"" + this.profileRmsId, this.profileName};
    }

    final Hashtable getProperties() {
        return this.properties;
    }

    final void deleteProfile() {
        Utils.deleteData(this.buildRmsName(false));
        // After deletion the id parses back to -1, and the name becomes the string "-1".
        this.setProfileInfo(new String[]{"-1", "-1"});
    }

    final String[] getScoreNames() {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            // Score keys carry both prefixes, so stripping them gives the names passed to
            // setScore, in Hashtable order.
            Vector v = this.keysWithPrefix("_9dTyU89__9fYYScR01_", null);
            String[] scores = new String[v.size()];
            for (int b = 0; b < scores.length; ++b) {
                scores[b] = ((String)v.elementAt(b)).substring("_9dTyU89__9fYYScR01_".length());
            }
            return scores;
        }
    }

    public boolean getAchievement(int achNumber) {
        boolean result = false;
        Object object = achievementLock;
        synchronized (object) {
            if (this.achievements == null) {
                this.achievements = new byte[achievementCount.get()];
            }
            if (achNumber >= 0 && achNumber < this.achievements.length) {
                // Only an exact 1 counts, and the achievement methods only ever store 0 or 1.
                result = this.achievements[achNumber] == 1;
            }
            return result;
        }
    }

    public byte[] getAchievements() {
        Object object = achievementLock;
        synchronized (object) {
            if (this.achievements == null) {
                this.achievements = new byte[achievementCount.get()];
            }
            // Returns a new array of the configured count, so writes to it never reach the
            // profile's flags.
            byte[] newBytes = new byte[achievementCount.get()];
            System.arraycopy(this.achievements, 0, newBytes, 0, this.achievements.length);
            return newBytes;
        }
    }

    protected String getDefString() {
        return null;
    }

    public final String getExtraData(String name) {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            String val = (String)this.properties.get(name);
            // Returns a copy of the stored string, or null when the key is absent.
            return val == null ? null : new String(val);
        }
    }

    public final int getPermanentProperty(String name, int defVal) {
        // Falls back to defVal through Utils.str2int when the stored text is not usable.
        return Utils.str2int(this.getPermanentProperty(name), defVal);
    }

    public final String getPermanentProperty(String name) {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            String val = this.getExtraData("_9dTyU89_" + name);
            if (val != null) {
                // the first character is the "1"/"0" flag, not part of the value
                val = val.substring(1);
            }
            return val;
        }
    }

    public final boolean getPermanentProperty(String name, boolean defVal) {
        String strVal = this.getPermanentProperty(name);
        // Only the exact value "1" counts as true. Any other stored value is false, and defVal
        // applies only when the property is absent.
        return strVal != null ? "1".equals(strVal) : defVal;
    }

    public final String getProfileName() {
        return this.profileName == null ? null : new String(this.profileName);
    }

    protected final int getProfileRMSID() {
        return this.profileRmsId;
    }

    public int getScore(String name) {
        Object object = achievementLock;
        synchronized (object) {
            // A score that was never set reads as 0.
            return this.getPermanentProperty("_9fYYScR01_" + name, 0);
        }
    }

    protected abstract void onActivate();

    protected void onDeactivate() {
    }

    protected void onDelete() {
    }

    protected abstract void onDemoDialog(String text1, String text2, String text3, String text4, String text5);

    protected abstract void onLoad(DataInputStreamEx dis, int version) throws IOException;

    protected abstract void onSave(DataOutputStreamEx dos) throws IOException;

    public final void reload() {
        Object object = achievementLock;
        synchronized (object) {
            // Re-reads the record for the current id and name, merging stored achievements into
            // the ones in memory.
            this.loadProfile(this.getProfileInfo());
        }
    }

    public final void save() {
        Object object = achievementLock;
        synchronized (object) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStreamEx dos = new DataOutputStreamEx(baos);
                // The write order must match loadProfile's read order: version, properties,
                // achievement length and bytes, then onSave.
                dos.writeInt(saveVersion);
                this.saveProperties(dos, false);
                byte[] achi = this.getAchievements();
                dos.writeInt(achi.length);
                dos.write(achi);
                this.onSave(dos);
                // The record is built in memory first, so saveData receives it complete in one
                // call.
                Utils.prepareSave();
                Utils.closeOutputStream(dos);
                Utils.saveData(this.buildRmsName(true), baos.toByteArray());
            } catch (Exception e) {
                // a failed save is silently ignored
            }
        }
    }

    public final void setPermanentProperty(String name, int val, boolean homeOnly) {
        this.setPermanentProperty(name, "" + val, homeOnly);
    }

    public final void setPermanentProperty(String name, String val, boolean publicOnly) {
        Hashtable hashtable = this.properties;
        synchronized (hashtable) {
            // The value gets a leading "1" or "0" flag. For example, ("coins", 5, true) stores
            // "15" under "_9dTyU89_coins", getPermanentProperty returns "5", and saveProperties
            // with public_only keeps only entries flagged "1".
            this.putRawData("_9dTyU89_" + name, (publicOnly ? "1" : "0") + val);
        }
    }

    public final void setPermanentProperty(String name, boolean val, boolean homeOnly) {
        // A boolean is stored as "1" or "0" after the flag, so true with the flag set is stored as
        // "11".
        this.setPermanentProperty(name, val ? "1" : "0", homeOnly);
    }

    public void setScore(String name, int score2) {
        Object object = achievementLock;
        synchronized (object) {
            // Scores always get the "1" flag, so saves with public_only include them.
            this.setPermanentProperty("_9fYYScR01_" + name, score2, true);
        }
    }

    /**
     * Shared command listener whose commandAction ignores every command. It also carries an array
     * made by XInt.createArray(6, 6).
     */
    static final class CommandListenerHolder
    implements CommandListener {
        private final XInt[] grid = XInt.createArray(6, 6);

        final XInt[] getGrid() {
            return this.grid;
        }

        @Override
        public final void commandAction(Command cmd, Displayable displayable) {
        }
    }

}
