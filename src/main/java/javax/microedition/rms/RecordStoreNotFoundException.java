/*
 * Thrown by the RecordStore constructor when the header file is missing and creation was not
 * requested.
 */
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {
    public RecordStoreNotFoundException() {}
    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
