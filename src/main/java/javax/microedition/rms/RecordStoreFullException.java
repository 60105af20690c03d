/*
 * RecordStore declares it on open, add and set but never constructs it itself.
 */
package javax.microedition.rms;

public class RecordStoreFullException extends RecordStoreException {
    public RecordStoreFullException() {}
    public RecordStoreFullException(String message) {
        super(message);
    }
}
