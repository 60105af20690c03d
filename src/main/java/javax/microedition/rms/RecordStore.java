/*
 * Keeps numbered byte records in Android app-private files. Each store has a header file, named
 * after the store plus fileSuffix, that holds the record count, version and last-modified time.
 * Each record lives in its own file, named with "_" and the record id appended. openRecordStore
 * shares one instance per name through the static openStores table and counts opens;
 * closeRecordStore undoes one open, and the record methods refuse to work while that count is not
 * positive. Adds, updates and deletes change the file, rewrite the header through saveHeader, then
 * notify listeners. The nested RecordEnumerator turns the record files into an optionally filtered
 * and sorted id array with a cursor over it.
 */
package javax.microedition.rms;

import android.content.Context;
import android.util.Log;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class RecordStore {
	/**
	 * Maps a store name to its single open instance; its monitor also guards the file I/O and
	 * open-count changes of every store.
	 */
	private static final Hashtable openStores = new Hashtable();

	/**
	 * Both modes are only checked for validity by openRecordStore and setMode; neither method
	 * stores the mode.
	 */
	public static final int AUTHMODE_PRIVATE = 0;
	public static final int AUTHMODE_ANY = 1;
	
	private String name                       = null;
    /**
     * Highest record id issued so far; ids run from 1 to this value, and deleting a record does
     * not lower it, so ids are never reused and some ids may have no file.
     */
    private int numRecords              = 0;
    /**
     * Incremented on every add, set and delete, and persisted in the header.
     */
    private int version                 = 0;
    private long lastModified           = 0;
    /**
     * Opens not yet matched by closes; zero or less means closed, and the record methods then
     * throw RecordStoreNotOpenException.
     */
    private int openCount               = 0;

    private final Vector listeners = new Vector();

    /**
     * Package-visible so RecordStoreFileFilter can match header files; a record file name appends
     * "_" and the id to the header name.
     */
    static String fileSuffix = ".datrms";
    
    private static String logTag = "RS";

	/**
	 * Loads the header if it exists. If it does not, the constructor either writes a fresh one or
	 * throws RecordStoreNotFoundException, depending on createNew. An IOException while reading is
	 * wrapped twice, because the inner RecordStoreException is caught again by the outer Exception
	 * handler and rewrapped with the "constr " prefix.
	 */
	private RecordStore(String name, boolean createNew) throws RecordStoreException, RecordStoreNotFoundException {
        this.name = name;
        numRecords = 0;

        version = 0;
        // Kept only when the header is newly created; an existing header overwrites it.
        lastModified = System.currentTimeMillis();

        DataInputStream dis = null;
        try {
            // A missing header makes openFileInput throw FileNotFoundException, which selects the
            // create-or-fail branch below.
            dis = new DataInputStream(AppCtrl.context.openFileInput(name + fileSuffix));
            try {
                // Field order and widths (int, int, long; 16 bytes) must match saveHeader exactly.
                numRecords = dis.readInt();
                version = dis.readInt();
                lastModified = dis.readLong();
            } catch (IOException e) {
                throw new RecordStoreException(e + "");
            }
        } catch (FileNotFoundException e) {
            if (createNew) {
                // Writing the header at once makes the store exist on disk, and show up in
                // listRecordStores, before any record is added.
                saveHeader();
            } else {
                throw new RecordStoreNotFoundException();
            }
        } catch (Exception e) {
            throw new RecordStoreException("constr " + e);
        } finally {
            Utils.closeInputStream(dis);
        }
    }

    // id: 0 = record added, 1 = record changed, 2 = record deleted
    private void notifyListeners(int id, int recId) {
        // Listeners run in registration order while this lock is held, and for mutations also
        // inside the caller's openStores lock.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
            	RecordListener listener = (RecordListener) listeners.elementAt(i);
                // Null entries are skipped, since addRecordListener accepts null.
                if (listener != null) {
                    switch (id) {
                        case 0:
							listener.recordAdded(this, recId);
                            break;
                        case 1:
							listener.recordChanged(this, recId);
							break;
                        case 2:
                            listener.recordDeleted(this, recId);
                            break;
                    }
                }
            }
        }
    }

	// Header file layout: record count, version, last modification time
	private void saveHeader() throws RecordStoreException {
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(AppCtrl.context.openFileOutput(name + fileSuffix, Context.MODE_PRIVATE));
			dos.writeInt(numRecords);
			dos.writeInt(version);
			dos.writeLong(lastModified);
			dos.flush();
		} catch (IOException e) {
			Log.e(logTag, "sRSI '" + name + "' w error!");
			throw new RecordStoreException(e.getMessage() + "");
		} finally {
			Utils.closeOutputStream(dos);
		}
	}

	/**
	 * Opens the store without creating it, so a missing header raises
	 * RecordStoreNotFoundException. It then deletes each record file, notifying listeners for each
	 * one, and forces the open count to 1 so a single close drops the instance from openStores and
	 * clears its listeners, whatever other opens exist. Finally it removes the header file.
	 */
	public static void deleteRecordStore(String recordStoreName) throws RecordStoreException, RecordStoreNotFoundException {
        synchronized (openStores) {
            openStores.get(recordStoreName);

            RecordStore deleteStore = openRecordStore(recordStoreName, false);
            // deleteRecord does not change the count, so this visits every id from 1 to the
            // original count.
            for (int i=1; i<=deleteStore.getNumRecords(); i++) {
                deleteStore.deleteRecord(i);
            }
            deleteStore.openCount = 1;
            deleteStore.closeRecordStore();

			AppCtrl.context.deleteFile(recordStoreName + fileSuffix);
        }
    }

    /**
     * Strips the suffix from matching file names; for example a header "scores.datrms" yields
     * "scores", while "scores.datrms_3" is not matched. Returns null when no store exists or the
     * listing fails.
     */
    public static String[] listRecordStores() {
        String[] recStoresNames = null;

		synchronized (openStores) {
            try {
				File[] list = AppCtrl.context.getFilesDir().listFiles(new RecordStoreFileFilter());
                if (list != null && list.length > 0) {
                    recStoresNames = new String[list.length];
                    for (int i = 0; i < recStoresNames.length; ++i) {
						recStoresNames[i] = list[i].getName().replace(fileSuffix, "");
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "lRS " + e.getMessage());
            }
        }
        return recStoresNames;
    }

	public static RecordStore openRecordStore(String recordStoreName, String vendorName, String suiteName)
                                        throws RecordStoreException, RecordStoreNotFoundException {
    	// Vendor and suite names are ignored, and a missing store is never created here.
    	return openRecordStore(recordStoreName, false);
    }
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        // Defaults to AUTHMODE_PRIVATE and writable.
        return openRecordStore(recordStoreName, createIfNecessary, 0, true);
    }
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary,
												int authmode, boolean writable)
        throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
    {
        // Names must be 1 to 32 characters long.
        if (recordStoreName == null || recordStoreName.length() <= 0 || recordStoreName.length() > 32) {
            throw new IllegalArgumentException();
        }

        if (authmode != AUTHMODE_PRIVATE && authmode != AUTHMODE_ANY) {
            throw new IllegalArgumentException();
        }

        RecordStore newStore = null;

        synchronized (openStores) {
            // A store that is already open is returned as the same instance with its count raised,
            // so createIfNecessary has no effect then.
            newStore = (RecordStore) openStores.get(recordStoreName);

            if(newStore == null){
                // If the constructor throws, nothing is put into the table and no count changes.
                newStore = new RecordStore(recordStoreName, createIfNecessary);
                newStore.openCount = 1;
                openStores.put(recordStoreName, newStore);
            } else {
				newStore.openCount++;
            }
        }

        return newStore;
    }

    /**
     * The new id is numRecords + 1: for a store with 3 records, this writes "<name>.datrms_4" and
     * returns 4. The count and version are raised only after the file write succeeds. Any failure,
     * including an offset or length outside data, is rethrown as RecordStoreException with an "aR"
     * prefix.
     */
    public int addRecord(byte[] data, int offset, int numBytes)
        throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException
    {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        synchronized (openStores) {
	        FileOutputStream fos = null;
            try {
            	byte[] copy = new byte[numBytes];
                System.arraycopy(data, offset, copy, 0, numBytes);
				fos = AppCtrl.context.openFileOutput(name + fileSuffix + "_" + (numRecords + 1), Context.MODE_PRIVATE);
				fos.write(copy);
				fos.flush();
	            numRecords++;
                version++;
				lastModified = System.currentTimeMillis();
                saveHeader();
                notifyListeners(0, numRecords);
            } catch (Exception e) {
                throw new RecordStoreException("aR " + e.getMessage());
            } finally {
                Utils.closeOutputStream(fos);
            }
        }
        return numRecords;
    }

    public void addRecordListener(RecordListener listener) {
        synchronized (listeners) {
            // Duplicates are kept and are then notified once per entry.
            listeners.add(listener);
        }
    }

    /**
     * When the count reaches zero, the instance leaves openStores, so the next open builds a new
     * one from the header file, and its listeners are dropped.
     */
    public void closeRecordStore()
        throws RecordStoreNotOpenException, RecordStoreException
    {
        synchronized (openStores) {
            if (openCount <= 0) {
                throw new RecordStoreNotOpenException();
            }

            openCount--;
            if (openCount <= 0) {
                openStores.remove(name);
                listeners.removeAllElements();
            }
        }
    }

    /**
     * Only the record file is removed; numRecords stays the same, so the id stays in range.
     * Deleting an id whose file is already gone still raises the version, rewrites the header and
     * notifies listeners.
     */
    public void deleteRecord(int recordId)
        throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
    {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        if (recordId <= 0 || recordId > numRecords) {
            throw new InvalidRecordIDException();
        }

        synchronized (openStores) {
            AppCtrl.context.deleteFile(name + fileSuffix + "_" + recordId);
            version++;
            lastModified = System.currentTimeMillis();
            saveHeader();
            notifyListeners(2, recordId);
        }
    }

    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	    throws RecordStoreNotOpenException
    {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        return new RecordEnumerator(this, filter, comparator, keepUpdated);
    }

    public long getLastModified() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }
        return lastModified;
    }

    public String getName() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }
        return name;
    }

    /**
     * Matches the id addRecord assigns next, because ids come from the count and are never reused.
     */
    public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }
        return numRecords + 1;
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }
        return numRecords;
    }

    /**
     * Copies the record into buffer at offset and returns its length. An empty record returns 0
     * and leaves buffer untouched. A record longer than the space after offset throws
     * ArrayIndexOutOfBoundsException before anything is copied.
     */
    public int getRecord(int recordId, byte[] buffer, int offset)
        throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
    {
    	int bytesRead = 0;
        byte[] b = getRecord(recordId);

        if (b != null && b.length != 0) {
            if ((buffer.length - offset) < b.length) {
                throw new ArrayIndexOutOfBoundsException();
            }
            System.arraycopy(b, 0, buffer, offset, b.length);
            bytesRead = b.length;
        }
        return bytesRead;
    }

    /**
     * Sizes the result from the stream's available() and fills it with readFully. A deleted id
     * passes the range check but fails here with a "gR FNF" RecordStoreException.
     */
    public byte[] getRecord(int recordId)
        throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
    {
    	byte[] value = null;

        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        if (recordId <= 0 || recordId > numRecords) {
            throw new InvalidRecordIDException();
        }

        synchronized (openStores) {
			DataInputStream dis = null;
            try {
				dis = new DataInputStream(AppCtrl.context.openFileInput(name + fileSuffix + "_" + recordId));
				value = new byte[dis.available()];
	            dis.readFully(value);
            } catch (FileNotFoundException e){
                e.printStackTrace();
                throw new RecordStoreException("gR FNF " + e.getMessage());
            } catch (Exception e){
                throw new RecordStoreException("gR " + e.getMessage());
            } finally {
            	Utils.closeInputStream(dis);
            }
        }
        return value;
    }

    /**
     * Uses the record file's length; for a deleted id the file does not exist, so this reports 0,
     * and any exception is swallowed and also yields 0.
     */
    public int getRecordSize(int recordId)
    		throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        if (recordId <= 0 || recordId > numRecords) {
            throw new InvalidRecordIDException();
        }
	    int size = 0;

        synchronized (openStores) {
        	try {
				size = (int) AppCtrl.context.getFileStreamPath(name + fileSuffix + "_" + recordId).length();
	        }  catch (Exception e) {
	        }
        }
        return size;
    }

    /**
     * Starts at 2 and adds each record file's size, leaving the header out; records of 10 and 5
     * bytes give 17.
     */
    public int getSize() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }
        int size = 2;
        for (int i = 1; i <= numRecords; ++i) {
        	try {
            	size += getRecordSize(i);
            } catch (Exception e) {
            }
        }
        return size;
    }

    public int getSizeAvailable() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        // A fixed 10 MiB (10,485,760 bytes), not measured from storage.
        return 1024 * 1024 * 10;
    }

    public int getVersion() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }
        return version;
    }

    public void removeRecordListener(RecordListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Validates authmode but changes no state.
     */
    public void setMode(int authmode, boolean writable) throws RecordStoreException {
        if (authmode != AUTHMODE_PRIVATE && authmode != AUTHMODE_ANY) {
            throw new IllegalArgumentException();
        }
    }

	/**
	 * Overwrites the record file with numBytes from offset. A deleted id within range gets its
	 * file created again.
	 */
	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException
    {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException();
        }

        if (recordId <= 0 || recordId > numRecords) {
            throw new InvalidRecordIDException();
        }

        synchronized (openStores) {
	        FileOutputStream fos = null;
            try {
				fos = AppCtrl.context.openFileOutput(name + fileSuffix + "_" + recordId,
                        Context.MODE_PRIVATE);
                fos.write(newData, offset, numBytes);
	            fos.flush();
                version++;
				lastModified = System.currentTimeMillis();
                saveHeader();
                notifyListeners(1, recordId);
            } catch (Exception e){
                throw new RecordStoreException("sR " + e);
            } finally {
            	Utils.closeOutputStream(fos);
            }
        }
    }

	/**
	 * Holds an id array built by rebuild. cursor is the index of the element last returned, and -1
	 * means before the first element.
	 */
	private static final class RecordEnumerator implements RecordEnumeration {
        private RecordStore store                 = null;
        private RecordFilter filter               = null;
        private RecordComparator comparator       = null;
        private boolean autoUpdate          = false;
        private boolean destroyed           = false;
        /**
         * Ordered ids; set to null by destroy.
         */
        private int[] recordIds = new int[]{};
        private int cursor = 0;

        public RecordEnumerator(RecordStore recordStore, RecordFilter recordFilter,
			            RecordComparator recordComparator, boolean keepUpdated)
            { 
            this.store = recordStore;
            this.filter = recordFilter;
            this.comparator = recordComparator;
            this.autoUpdate = keepUpdated;
            this.destroyed = false;

		    // reset must come first so the cursor starts at -1; rebuild only ever lowers the
		    // cursor.
		    reset();
            rebuild();
        }

        /**
         * With autoUpdate on, every navigation call first rescans the store from disk.
         */
        private final void checkState() {
            if (destroyed) {
                 throw new IllegalStateException("destroyed");
            }
            if (autoUpdate) {
                rebuild();
            }
        }

        public final void destroy() {
		    destroyed = true;
		    recordIds = null;
        }

        public final boolean hasNextElement() {
            checkState();
            // With 3 ids and cursor -1, indexes 0 through 2 remain; at cursor 2 this returns
            // false.
            return recordIds.length > cursor + 1;
        }

        public final boolean hasPreviousElement() {
            checkState();
            // True only when an element exists before the current one, so from cursor 1 one step
            // back is possible and from cursor 0 none.
            return cursor > 0;
        }

        public final boolean isKeptUpdated() {
            return autoUpdate;
        }

        public final void keepUpdated(boolean keepUpdated) {
		    autoUpdate = keepUpdated;
        }

        public final byte[] nextRecord()
            throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
        {
            checkState();
            // hasNextElement runs checkState again, so with autoUpdate the list is rebuilt twice
            // per call.
            if (hasNextElement()) {
	            cursor++;
                return store.getRecord(recordIds[cursor]);
            }
            throw new InvalidRecordIDException();
        }

        public final int nextRecordId() throws InvalidRecordIDException {
            checkState();
            if (hasNextElement()) {
                // Moves the cursor to the next element and returns its id.
                cursor++;
                return recordIds[cursor];
            }
            throw new InvalidRecordIDException();
        }

        public final int numRecords() {
            checkState();
            return recordIds.length;
        }

        public final byte[] previousRecord()
            throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
        {
            checkState();
            if (hasPreviousElement()) {
	            cursor--;
                return store.getRecord(recordIds[cursor]);
            }
            throw new InvalidRecordIDException();
        }

        public final int previousRecordId() throws InvalidRecordIDException {
            checkState();
            if (hasPreviousElement()) {
                cursor--;
                return recordIds[cursor];
            }
            throw new InvalidRecordIDException();
        }

        /**
         * Deleted records are skipped. Any other failure leaves an empty list.
         */
        public final void rebuild() {
            // Walks ids 1..numRecords, drops those without a file or rejected by the filter, and
            // insertion-sorts the rest when a comparator is set. A new id moves back only past
            // entries it PRECEDES, so ties keep ascending id order. For example, with first bytes
            // 5, 3 and 5 for ids 1, 2 and 3, the result is [2, 1, 3].
            if (destroyed) {
                throw new IllegalStateException("destroyed");
            }

            try {
                int num = store.getNumRecords();
                if (num <= 0) {
                    recordIds = new int[]{};
                } else {
                    Vector fakef = new Vector();

                    byte[] record = null;
                    for (int i = 1; i <= num; ++ i) {
                        if (!AppCtrl.context.getFileStreamPath(store.name + fileSuffix + "_" + i).exists()) continue;
                        if (filter != null) {
                            record = store.getRecord(i);

                            if (!filter.matches(record)) continue;
                        } else if (comparator != null) {
                            record = store.getRecord(i);
                        }

                        // Walk back from the end while the new record precedes the stored one
                        int j = fakef.size();
                        // Each comparison reads the stored record from disk again, so the cost
                        // grows with the square of the number of records.
                        for (int k = fakef.size() - 1; comparator != null && k >= 0
                                && comparator.compare(record, store.getRecord(((Integer) fakef.elementAt(k)).intValue()))
                                        == RecordComparator.PRECEDES; k--) {
                            j--;
                        }

                        fakef.insertElementAt(new Integer(i), j);
                    }

                    recordIds = new int[fakef.size()];
                    for (int i = 0; i < recordIds.length; ++ i) {
                        recordIds[i] = ((Integer)fakef.elementAt(i)).intValue();
                    }
                }
            } catch (Exception e) {
                recordIds = new int[]{};
            }

            // Keeps the cursor inside a shrunken list: it lands on the last element, or -1 when
            // the list is empty.
            if (cursor >= recordIds.length) {
                cursor = recordIds.length - 1;
            }
        }

        public final void reset() {
		    cursor = -1;
        }
    }
}
