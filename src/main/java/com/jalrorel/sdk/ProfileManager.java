/*
 * Keeps a process-wide list of saved user profiles as pairs of save id and display name, and
 * tracks which one is active. Every read and change of the list or the active profile runs under
 * the lock on the list; the lock is reentrant, so public methods call each other while holding it.
 * Profile objects come from the class passed to init, which must run before anything that builds
 * one. Each change to the list or the active profile writes the whole list, plus the active
 * entry's position, back to storage.
 */
package com.jalrorel.sdk;

import java.util.Vector;

public final class ProfileManager {

    public static final int MAX_PROFILES = 20;

    private ProfileManager() {}

    //complete profile is stored in array of two strings. 1st is saveID, 2nd - user profile name
    static final Vector profiles = new Vector();
    /**
     * Replaced only through setActiveProfile. The stored index of the active entry is found again
     * by matching its save id, so it stays valid after entries are removed.
     */
    private static YourCraftProfile activeProfile = null;

    /**
     * Scans in list order and returns the first entry whose id (or name) equals the key, or -1. An
     * entry that throws, such as one with a null field, is skipped rather than ending the search.
     */
    private static final int findIndex(String id, boolean search_by_id) {
        synchronized (profiles) {
            for (int i = 0; i < profiles.size(); ++i) {
                try {
                    String[] data = ((String[])profiles.elementAt(i));
                    if (search_by_id && data[0].equals(id)) {  //RMS binding
                        return i;
                    }

                    if (!search_by_id && data[1].equals(id)) { //friendly name
                        return i;
                    }
                } catch (Exception err) {}
            }
            return -1;
        }
    }

    /**
     * Wraps around the list in both directions. With 3 entries, next from index 2 gives 3 % 3 = 0,
     * and previous from index 0 gives -1, which becomes 3 - 1 = 2. Returns -1 when nothing is
     * active, when there is only one entry, or when loading the target fails.
     */
    private static final int activateRelative(boolean next) {
        synchronized (profiles) {
            if (activeProfile == null || profiles.size() <= 1) {
                return -1;
            }

            int i = (next ? +1 : -1) + findIndex("" + activeProfile.getProfileRMSID(), true);
            if (i >= profiles.size()) {
                i %= profiles.size();
            } else if (i < 0) {
                i = profiles.size() - Math.abs(i);
            }

            if (activateProfile(i))
                return i;
            else
                return -1;
        }
    }

    static final YourCraftProfile getActiveProfile() {
        synchronized (profiles) {
            return activeProfile;
        }
    }

    /**
     * The argument is turned into text and matched against the stored save ids, not used as a
     * position in the list.
     */
    static final YourCraftProfile getProfileByIndex(int index) {
        synchronized (profiles) {
            return openProfile(findIndex("" + index, true));
        }
    }

    /**
     * Stores the class used by createProfile, then restores the saved list and activates the entry
     * whose position was saved. If that profile is not logged in, an event is dispatched, but only
     * on platform 1 and when the listed profile settings and library property allow it.
     */
    static final void init(Class profile_class) {
        profileClass = profile_class;
        String s = new String(new byte[]{});
        Strings.setRawProperty(s + "0", new byte[]{});
        Strings.setRawProperty(s + "1", new byte[]{});
        Strings.setRawProperty(s + "2", new byte[]{});
        Strings.setRawProperty(s + "3", new byte[]{});
        Strings.setRawProperty(s + "4", new byte[]{});
        Strings.setRawProperty(s + "5", new byte[]{});
        Strings.setRawProperty(s + "6", new byte[]{});
        Strings.setRawProperty(Utils.utfBytes2String((byte[])Strings.getRawProperty(s + "6"), true), new XInt(5));

        //try to activate previously saved profile
        if (profileClass != null) {
            activateProfile(loadProfileList());
            YourCraftProfile user = getActiveProfile();
            if (user != null && user.isLoggedIn()) {
                user.loadPendingOperations();
            } else {
                if (HCLib.getPlatform() == 1) {
                    if (YourCraftProfile.isEnabled() && YourCraftProfile.getMode() != 2 && !YourCraftProfile.hasPresetCredentials()) {
                        if (Strings.getProperty("lib.use_lycp", true)) {
                            EventDispatcher.dispatch((byte)0x08, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves and deactivates the previous profile before the new one takes its place, so unsaved
     * state is not lost. A null argument changes nothing and returns false.
     */
    private static final boolean setActiveProfile(YourCraftProfile user) {
        synchronized (profiles) {
            if (user != null) {
                if (activeProfile != null) {
                    activeProfile.save();
                    activeProfile.onDeactivate();
                }
                activeProfile = user;
                activeProfile.onActivate();
                Utils.gc();
                return true;
            }
            return false;
        }
    }

    public static final int activateNext() {
        synchronized (profiles) {
            return activateRelative(true);
        }
    }

    public static final int activatePrev() {
        synchronized (profiles) {
            return activateRelative(false);
        }
    }

    /**
     * Always builds a fresh instance from the stored entry, even if that entry is already active.
     * The list is saved on success, so the stored active position follows the switch.
     */
    public static final boolean activateProfile(int index) {
        synchronized (profiles) {
            if (index >= 0 && index < profiles.size()) {
                YourCraftProfile p = createProfile();
                if (p.loadProfile(((String[]) profiles.elementAt(index))) && setActiveProfile(p)) {
                    saveProfileList();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * For the active entry this returns the live active instance. Any other entry gets a newly
     * loaded instance that is not activated, or null if loading fails or the index is out of
     * range.
     */
    private static YourCraftProfile openProfile(int index) {
        synchronized (profiles) {
            if (index >= 0 && index < profiles.size()) {
                if (index == getActiveProfileIndex()) {
                    return getActiveProfile();
                }
                String[] id_name = ((String[]) profiles.elementAt(index));
                YourCraftProfile p = createProfile();
                if (p.loadProfile(id_name)) {
                    return p;
                }
            }
            return null;
        }
    }

    /**
     * Saves and deactivates but leaves the active reference in place; any exception is swallowed.
     */
    static final void deactivateActive() {
        try {
            YourCraftProfile p = getActiveProfile();
            if (p != null) {
                p.save();
                p.onDeactivate();
            }
        } catch (Exception err) {}
    }

    private static final String[] findEntry(String id, boolean search_by_id) {
        synchronized (profiles) {
            int index = findIndex(id, true);
            if (index >= 0 && index < profiles.size()) {
                return ((String[]) profiles.elementAt(index));
            }
            return null;
        }
    }

    static final String[] getProfileIds() {
        synchronized (profiles) {
            String[] ss = new String[profiles.size()];
            for (int i = 0; i < ss.length; ++i) {
                ss[i] = ((String[]) profiles.elementAt(i))[0];
            }
            return ss;
        }
    }

    private static Class profileClass = null;
    /**
     * Needs a public no-argument constructor on the class given to init. Any failure, including
     * init never having run, surfaces as a RuntimeException carrying the cause's text.
     */
    static final YourCraftProfile createProfile() {
        synchronized (profiles) {
            try {
                return (YourCraftProfile)profileClass.newInstance();
            } catch (Exception err) {
                throw new RuntimeException("" + err);
            }
        }
    }

    public static final int deleteActiveProfile() {
        synchronized (profiles) {
            return deleteProfile(getActiveProfileIndex());
        }
    }

    /**
     * The last remaining profile is never deleted; a rejected call just reports the current active
     * index. If the active entry is removed, the entry that moved into its slot is activated, or
     * the previous one if it was last. For example, with 3 entries, deleting active index 2
     * activates index 1.
     */
    public static final int deleteProfile(int index) {
        synchronized (profiles) {
            if (!(profiles.size() > 1 && index >= 0 && index < profiles.size())) {
                return getActiveProfileIndex();
            }

            YourCraftProfile p = openProfile(index);
            boolean removeActive = false;
            if (p != null) {
                removeActive = index == getActiveProfileIndex();
                profiles.removeElementAt(index);
                if (removeActive) {
                    // Activation saves and deactivates p as the outgoing profile before its
                    // storage is deleted below; activateProfile also saves the list, so no extra
                    // save is needed on this branch.
                    activateProfile(index >= profiles.size() ? index - 1 : index);
                } else {
                    saveProfileList();
                }

                p.onDelete();
                p.deleteProfile();
            }

            return getActiveProfileIndex();
        }
    }

    //data I/O
    static final String storagePath() {
        return HCLib.getSaveFileName() + Utils.utfBytes2String(new byte[]{}, true);
    }

    /**
     * Layout: entry count, then the save id and name of each entry, then the active entry's
     * position, or -1 if none. loadProfileList reads the same order. Write errors are swallowed.
     */
    private static final void saveProfileList() {
        synchronized (profiles) {
            try {
                java.io.ByteArrayOutputStream bas = new java.io.ByteArrayOutputStream();
                DataOutputStreamEx dos = new DataOutputStreamEx(bas);
                dos.writeInt(profiles.size());
                for (int i = 0; i < profiles.size(); ++i) {
                    String[] profile_data = (String[]) profiles.elementAt(i);
                    dos.writeXUTF(profile_data[0]);
                    dos.writeXUTF(profile_data[1]);
                }
                dos.writeInt(activeProfile != null ? findIndex("" + activeProfile.getProfileRMSID(), true) : -1);
                Utils.closeOutputStream(dos);

                Utils.saveData(storagePath(), bas.toByteArray());
            } catch (Exception err) {}
        }
    }

    /**
     * Returns the stored active position, or -1 on any error. A failure partway leaves the list
     * cleared or partly filled.
     */
    private static final int loadProfileList() {
        synchronized (profiles) {
            int index = -1;
            try {
                DataInputStreamEx dis = Utils.loadData(storagePath());
                profiles.removeAllElements();
                int size = dis.readInt();
                for (int i = 0; i < size; ++i) {
                    String[] profile_data = {
                        dis.readXUTF(), //save id
                        dis.readXUTF(), //profile name
                    };
                    profiles.addElement(profile_data);
                }

                index = dis.readInt();
                Utils.closeInputStream(dis);
            } catch (Exception err) {}
            return index;
        }
    }

    public static final int getActiveProfileIndex() {
        synchronized (profiles) {
            YourCraftProfile active = getActiveProfile();
            return active != null ? findIndex("" + active.getProfileRMSID(), true) : -1;
        }
    }

    public static final int getIndexByName(String name) {
        synchronized (profiles) {
            return findIndex(name, false);
        }
    }

    //Hall of Fame: String[] {place, name, score, indicator_of active_profile}
    public static final String[][] getLocalScores(String score_key, boolean reverse) {
        synchronized (profiles) {
            Vector v = new Vector(profiles.size());
            for (int i = 0; i < profiles.size(); ++i) {
                YourCraftProfile p = openProfile(i);
                if (p != null) {
                    final int score = p.getScore(score_key);
                    String record[] = new String[] {"" /*place*/, p.getProfileName() /*name*/, "" + score /*score*/, (getActiveProfileIndex() == i ? "*" : "") };
                    for (int j = 0; j <= v.size(); ++j) {
                        if (j == v.size()) {
                            v.addElement(record);
                            break;
                        }
                        String[] otherRecord = (String[]) v.elementAt(j);
                        int otherScore = Utils.str2int(otherRecord[2], 0);
                        if (Utils.str2int(record[2], 0) <= otherScore) {
                            v.insertElementAt(record, j);
                            break;
                        }
                    }
                }
            }

            String[][] result = new String[v.size()][];
            for (int i = 0; i < result.length; ++i) {
                String[] rec = (String[]) v.elementAt(reverse ? result.length - 1 - i : i);
                rec[0] = "" + (1 + i);
                result[i] = rec;
            }

            Utils.gc();
            return result;
        }
    }

    public static final String getNameByIndex(int index) {
        synchronized (profiles) {
            if (index >= 0 && index < profiles.size()) {
                return ((String[]) profiles.elementAt(index))[1];
            }
            else {
                return null;
            }
        }
    }

    public static final String[] getProfileNames() {
        synchronized (profiles) {
            String[] s = new String[profiles.size()];
            for (int i = 0; i < s.length; ++i) {
                s[i] = ((String[]) profiles.elementAt(i))[1];
            }
            return s;
        }
    }

    public static final int getProfileQty() {
        synchronized (profiles) {
            return profiles.size();
        }
    }

    /**
     * One past the highest numeric save id, with -1 given as the fallback for ids that do not
     * parse. An empty list gives 0, and ids "0" and "2" give 3.
     */
    private static final int nextId() {
        synchronized (profiles) {
            int maxId = -1;
            for (int i = 0; i < profiles.size(); ++i) {
                maxId = Math.max(maxId, Utils.str2int(((String[]) profiles.elementAt(i))[0], -1));
            }

            return maxId + 1;
        }
    }

    /**
     * The comparison uses exact, case-sensitive equals.
     */
    public static final boolean nameExists(String name) {
        synchronized (profiles) {
            for (int i = 0; i < profiles.size(); ++i) { //check duplicates
                try {
                    String[] p = (String[]) profiles.elementAt(i);
                    if (p[1].equals(name)) {
                        return true;
                    }
                } catch (Exception ex) {}
            }

            return false;
        }
    }

    /**
     * Returns -1 when the list already holds MAX_PROFILES entries, when the name is null, or when
     * it is a duplicate. The profile is saved before it joins the list and then becomes active.
     * The returned position is the last one, for example 2 after adding to a list of 2.
     */
    public static final int newProfile(String name) {
        synchronized (profiles) {
            if (profiles.size() < MAX_PROFILES && name != null) {
                if (nameExists(name)) {
                    return -1;
                }

                final String[] new_profile = new String[] { "" + nextId(), name };

                //create new user
                YourCraftProfile new_user = createProfile();
                new_user.setProfileInfo(new_profile);
                new_user.save();
                profiles.addElement(new_profile);

                setActiveProfile(new_user);
                saveProfileList();

                return profiles.size() - 1;
            }

            return -1;
        }
    }

    public static final boolean renameActiveProfile(String new_name) {
        synchronized (profiles) {
            YourCraftProfile afterProfileSwitch = getActiveProfile();
            if (!(afterProfileSwitch != null && new_name != null && !nameExists(new_name))) {
                return false;
            }

            // The array returned is the one held in the list, so setting its name renames the
            // stored entry itself before the list is saved.
            String[] record = findEntry("" + afterProfileSwitch.getProfileRMSID(), true);
            record[1] = new_name;
            saveProfileList();
            afterProfileSwitch.setProfileInfo(record);

            return true;
        }
    }
}
