/*
 * Base checked exception for record-store failures; RecordStore wraps I/O and other errors in it
 * with a short prefix.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {
    public RecordStoreException() {}
    public RecordStoreException(String message) {
        super(message);
    }
}
