/*
 * Accepts names ending in the header suffix, so listRecordStores sees header files but not record
 * files, which end in "_" and an id.
 */
package javax.microedition.rms;

import java.io.File;
import java.io.FilenameFilter;

final class RecordStoreFileFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        return name != null && name.endsWith(RecordStore.fileSuffix);
    }
}
