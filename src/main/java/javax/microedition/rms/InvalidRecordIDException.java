/*
 * Thrown for a record id outside 1..numRecords, or when an enumeration has no next or previous
 * element.
 */
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {
    public InvalidRecordIDException() {}
    public InvalidRecordIDException(String message) {
        super(message);
    }
}
