package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.jalrorel.sdk.android.AppCtrl;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.LayerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LayerTestRunner.class)
public class RecordStoreTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] b(String s) {
        return s.getBytes();
    }

    @Test
    public void keepsRecordsAcrossOpensAndEnumeratesThemFilteredAndSorted() throws Exception {
        RecordStore store = RecordStore.openRecordStore("scores", true);
        store.addRecordListener(new RecordListener() {
            public void recordAdded(RecordStore s, int id) { events.add("added " + id); }
            public void recordChanged(RecordStore s, int id) { events.add("changed " + id); }
            public void recordDeleted(RecordStore s, int id) { events.add("deleted " + id); }
        });
        assertEquals(1, store.addRecord(b("cc"), 0, 2));
        assertEquals(2, store.addRecord(b("xaa"), 1, 2));
        assertEquals(3, store.addRecord(b("b"), 0, 1));
        store.setRecord(3, b("bb"), 0, 2);

        RecordEnumeration e = store.enumerateRecords(
                data -> data.length == 2,
                (x, y) -> Integer.signum(new String(x).compareTo(new String(y))), false);
        assertEquals(3, e.numRecords());
        assertEquals("aa", new String(e.nextRecord()));
        assertEquals(3, e.nextRecordId());
        assertEquals("cc", new String(e.nextRecord()));
        assertFalse(e.hasNextElement());
        assertEquals("bb", new String(e.previousRecord()));
        e.destroy();

        store.deleteRecord(1);
        store.closeRecordStore();
        assertEquals(List.of("added 1", "added 2", "added 3", "changed 3", "deleted 1"), events);

        RecordStore again = RecordStore.openRecordStore("scores", false);
        assertEquals(3, again.getNumRecords());
        assertEquals(4, again.getNextRecordID());
        assertArrayEquals(b("aa"), again.getRecord(2));
        byte[] buffer = new byte[4];
        assertEquals(2, again.getRecord(3, buffer, 1));
        assertEquals("\0bb\0", new String(buffer));
        assertEquals(2, again.enumerateRecords(data -> true, null, false).numRecords());
        again.closeRecordStore();
        assertEquals(List.of("scores"), List.of(RecordStore.listRecordStores()));

        RecordStore.deleteRecordStore("scores");
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    public void refusesMissingStoresRecordsAndClosedStores() throws Exception {
        try {
            RecordStore.openRecordStore("absent", false);
            fail();
        } catch (RecordStoreNotFoundException expected) {
        }
        try {
            RecordStore.deleteRecordStore("absent");
            fail();
        } catch (RecordStoreNotFoundException expected) {
        }
        RecordStore store = RecordStore.openRecordStore("one", true);
        store.addRecord(b("x"), 0, 1);
        for (int id : new int[] {0, 2}) {
            try {
                store.getRecord(id);
                fail();
            } catch (InvalidRecordIDException expected) {
            }
        }
        store.deleteRecord(1);
        try {
            store.getRecord(1);
            fail();
        } catch (RecordStoreException expected) {
        }
        store.closeRecordStore();
        try {
            store.getNumRecords();
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
        try {
            RecordStore.openRecordStore("", true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
