package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.android.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.LayerTestRunner;
import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LayerTestRunner.class)
public class MIDletTest {
    /** The README's example: a Form whose Save command keeps the note in a record store. */
    public static class Notes extends MIDlet implements CommandListener {
        final Form form = new Form("Notes");
        final TextField note = new TextField("Note", "", 32, TextField.ANY);
        boolean destroyed;

        protected void startApp() {
            form.append(note);
            form.addCommand(new Command("Save", Command.OK, 1));
            form.setCommandListener(this);
            Display.getDisplay(this).setCurrent(form);
        }

        public void commandAction(Command c, Displayable d) {
            try {
                RecordStore store = RecordStore.openRecordStore("notes", true);
                byte[] data = note.getString().getBytes("UTF-8");
                store.addRecord(data, 0, data.length);
                store.closeRecordStore();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
            destroyed = true;
        }
    }

    @Before
    public void setUp() {
        AndroidUtils.currentDisplayable = null; // a screen of an earlier test, on its finished activity
    }

    @After
    public void tearDown() {
        AndroidUtils.midlet = null;
        MidletAppConfig.M_C_N = null;
    }

    @Test
    public void applicationRunsTheNamedMidletWhoseFormKeepsARecord() throws Exception {
        MidletAppConfig.M_C_N = Notes.class.getName();
        ActivityController<Application> app = Robolectric.buildActivity(Application.class).setup();
        Notes notes = (Notes) AndroidUtils.midlet;
        assertTrue(notes.form.isShown());
        assertTrue(Display.getDisplay(notes).getCurrent() == notes.form);

        notes.note.setString("first note");
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save").performClick();
        RecordStore store = RecordStore.openRecordStore("notes", false);
        assertEquals("first note", new String(store.getRecord(1), "UTF-8"));
        store.closeRecordStore();

        app.pause().stop().destroy();
        assertTrue(notes.destroyed);
    }

    /** The button of a screen's command, by its label. */
    static Button findButton(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void readsPropertiesFromTheSuiteDescriptorAndThePackage() throws Exception {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
        Notes midlet = new Notes();
        InputStream in = AndroidUtils.getResourceAsStream("");
        ByteArrayOutputStream descriptor = new ByteArrayOutputStream();
        in.transferTo(descriptor);
        assertEquals(descriptor.toString("UTF-8"), midlet.getAppProperty(""));
        assertEquals("1", midlet.getAppProperty("TS"));
        assertEquals("1.0", midlet.getAppProperty("MIDlet-Version"));
        assertEquals("ExampleVendor", midlet.getAppProperty("MIDlet-Vendor"));
        assertEquals(null, midlet.getAppProperty("absent"));

        assertFalse(midlet.platformRequest("http://127.0.0.1/help"));
        Intent view = shadowOf(AppCtrl.context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help", view.getDataString());
    }
}
