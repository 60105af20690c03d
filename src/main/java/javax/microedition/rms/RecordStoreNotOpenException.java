/*
 * Thrown when a store's open count is not positive, including a close after all opens were already
 * closed.
 */
package javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException {
    public RecordStoreNotOpenException() {}
    public RecordStoreNotOpenException(String message) {
        super(message);
    }
}
