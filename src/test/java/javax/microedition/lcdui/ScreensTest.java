package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrorel.sdk.android.AppCtrl;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.LayerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LayerTestRunner.class)
public class ScreensTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUtils.currentDisplayable = null; // a screen of an earlier test, on its finished activity
    }

    /** The first view of the type in the shown screen, with the text when one is given. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void formShowsItemsAndReportsCommandsAndChanges() throws Exception {
        Form form = new Form("Settings");
        TextField name = new TextField("Name", "abc", 10, TextField.ANY);
        ChoiceGroup sound = new ChoiceGroup("Sound", Choice.EXCLUSIVE, new String[] {"on", "off"}, null);
        form.append(new StringItem("Info", "hello"));
        form.append(name);
        form.append(sound);
        form.append(new Gauge("Volume", true, 10, 15));
        form.append(new ImageItem("Picture", Image.createImage(4, 4), Item.LAYOUT_DEFAULT, "picture"));
        assertEquals(5, form.size());
        assertSame(name, form.get(1));
        form.setTicker(new Ticker("news"));
        form.setItemStateListener(item -> events.add("changed " + item.getLabel()));
        form.setCommandListener((c, d) -> events.add(c.getLabel() + " " + d.getTitle()));
        form.addCommand(new Command("Back", Command.BACK, 1));
        Display.getDisplay(null).setCurrent(form);
        assertTrue(form.isShown());
        assertSame(form, Display.getDisplay(null).getCurrent());

        find(shown(), TextView.class, "hello");
        find(shown(), EditText.class, null).setText("xyz");
        assertEquals("xyz", name.getString());
        find(shown(), android.widget.RadioButton.class, "off").performClick();
        assertEquals(1, sound.getSelectedIndex());
        find(shown(), android.widget.Button.class, "Back").performClick();
        assertEquals(List.of("changed Name", "changed Sound", "Back Settings"), events.subList(events.size() - 3, events.size()));

        form.delete(0);
        assertSame(name, form.get(0));
        try {
            form.append(name);
            org.junit.Assert.fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void alertLeavesForTheNextScreen() {
        Form next = new Form("Next");
        Alert alert = new Alert("Saved", "The game is saved", null, AlertType.INFO);
        Display.getDisplay(null).setCurrent(alert, next);
        assertTrue(alert.isShown());
        assertFalse(next.isShown());
        find(shown(), android.widget.Button.class, "OK").performClick();
        assertFalse(alert.isShown());
        assertTrue(next.isShown());
        assertSame(next, Display.getDisplay(null).getCurrent());
        try {
            Display.getDisplay(null).setCurrent(alert, alert);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void listAndTextBoxKeepTheirChoicesAndText() {
        javax.microedition.lcdui.List levels = new javax.microedition.lcdui.List("Levels", Choice.MULTIPLE);
        levels.append("one", null);
        levels.append("two", null);
        levels.append("three", null);
        levels.setSelectedIndex(0, true);
        levels.setSelectedIndex(2, true);
        boolean[] flags = new boolean[3];
        assertEquals(2, levels.getSelectedFlags(flags));
        assertTrue(flags[2] && !flags[1]);
        levels.delete(1);
        assertEquals("three", levels.getString(1));
        try {
            new ChoiceGroup("bad", 9);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }

        TextBox box = new TextBox("Name", "abc", 5, TextField.ANY);
        box.insert("X", 1);
        assertEquals("aXbc", box.getString());
        box.delete(0, 2);
        assertEquals("bc", box.getString());
        assertEquals(5, box.getMaxSize());
    }
}
