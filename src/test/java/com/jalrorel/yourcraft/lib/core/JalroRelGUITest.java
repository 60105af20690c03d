package com.jalrorel.yourcraft.lib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.OnResultListener;
import com.jalrorel.sdk.OnlineSdk;
import com.jalrorel.sdk.gui.Article;
import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.TextInput;
import com.jalrorel.yourcraft.lib.BoxButton;
import com.jalrorel.yourcraft.lib.BoxFont;
import com.jalrorel.yourcraft.lib.DisplayProfile;
import com.jalrorel.yourcraft.lib.FontFactory;
import com.jalrorel.yourcraft.lib.GNode;
import com.jalrorel.yourcraft.lib.Screen2;
import com.jalrorel.yourcraft.lib.ScreenManager;
import com.jalrorel.yourcraft.lib.TextLabel;
import com.jalrorel.yourcraft.lib.WrappedText;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import javax.microedition.LayerTestRunner;


@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JalroRelGUITest {
    private final Object[] got = {"none"};
    private final OnResultListener listener = r -> got[0] = r;
    private final JalroRelGUI gui = OnlineSdk.start();

    @After
    public void closeAll() {
        for (Screen2 s; (s = ScreenManager.instance.findActiveScreen()) != null; ) {
            ScreenManager.instance.pop(s);
        }
        OnlineSdk.stop();
    }

    private static Button[] buttons(String... texts) {
        Button[] b = new Button[texts.length];
        for (int i = 0; i < texts.length; i++) {
            b[i] = new Button(texts[i], null, null, null);
        }
        return b;
    }

    /** Taps the n-th button of the top screen, long enough after the last tap not to be a double tap. */
    private void tap(int n) throws InterruptedException {
        Thread.sleep(300);
        int[] at = find(ScreenManager.instance.findActiveScreen(), 0, 0, new int[] {n});
        gui.onPointerEvent(0, at[0], at[1]);
        gui.onUpdate();
        gui.onPointerEvent(1, at[0], at[1]);
    }

    private static int[] find(GNode node, int x, int y, int[] n) {
        x += node.getX();
        y += node.getY();
        if (node instanceof BoxButton && n[0]-- == 0) {
            return new int[] {x + node.getWidth() / 2, y + node.getHeight() / 2};
        }
        for (GNode child : node.getChildren()) {
            int[] at = find(child, x, y, n);
            if (at != null) {
                return at;
            }
        }
        return null;
    }

    @Test
    public void messageBoxIsDrawnAndReportsTheButtonTapped() throws Exception {
        gui.showMessageBox(new Label("Title"), new Label("Text"), buttons("Yes", "No"), listener);
        Image screen = Image.createImage(240, 320);
        gui.onDraw(screen.getGraphics());
        int[] pixels = new int[2];
        screen.getRGB(pixels, 0, 1, 0, 0, 1, 1);
        screen.getRGB(pixels, 1, 1, 120, 160, 1, 1);
        assertTrue(pixels[0] != pixels[1] && (pixels[1] & 0xFF) > 0xC0);
        tap(1);
        assertEquals(1, got[0]);
        assertFalse(gui.isActive());
        // a blank line keeps the lines after it
        BoxFont font = FontFactory.create(DisplayProfile.getHelpText());
        assertEquals(3 * font.getHeight(), WrappedText.measureHeight("a\n\nb", font, 100));
    }

    @Test
    public void backChoosesTheDefaultButtonOrNothing() {
        gui.showMessageBox(new Label("Title"), new Label("Text"), buttons("Yes", "No"), 0, listener);
        assertTrue(gui.onKeyEvent(1, 7));
        assertEquals(0, got[0]);
        gui.showMessageBox(new Label("Title"), new Label("Text"), buttons("Yes", "No"), -1, listener);
        gui.onKeyEvent(1, 7);
        assertTrue(gui.isActive());
    }

    @Test
    public void selectBoxReportsTheChoiceOrNullOnCancel() throws Exception {
        gui.showSelectBox(new Label("Pick"), null, buttons("a", "b"), true, buttons("OK")[0], buttons("Cancel")[0], listener);
        tap(0);
        assertEquals(0, got[0]);
        gui.showSelectBox(new Label("Pick"), null, buttons("a", "b"), false, buttons("OK")[0], buttons("Cancel")[0], listener);
        tap(0);
        assertArrayEquals(new boolean[] {false, false}, (boolean[]) got[0]);
        gui.showSelectBox(new Label("Pick"), null, buttons("a", "b"), true, buttons("OK")[0], buttons("Cancel")[0], listener);
        gui.onKeyEvent(1, 7);
        assertNull(got[0]);
    }

    @Test
    public void inputBoxReportsTheFieldsOnOkAndNullOnCancel() throws Exception {
        TextInput[] fields = {new TextInput("Name", "bob", true, false, null, null, 24)};
        gui.showInputBox(new Label("Log in"), null, fields, buttons("OK")[0], buttons("Cancel")[0], listener);
        tap(0);
        assertSame(fields, got[0]);
        assertEquals("bob", fields[0].text);
        gui.showInputBox(new Label("Log in"), null, fields, buttons("OK")[0], buttons("Cancel")[0], listener);
        tap(1);
        assertNull(got[0]);
    }

    @Test
    public void waitScreenReportsItsClose() {
        gui.showWaitScreen(new Label("Wait"), listener).close();
        assertNull(got[0]);
        assertFalse(gui.isActive());
    }

    @Test
    public void newsListReportsItsArticlesWhenClosed() {
        Article[] news = {new Article(1, "1.2.2026", "Title", "Text", null, null, null, false)};
        gui.showArticles(0, news, listener);
        assertTrue(gui.isActive());
        gui.onKeyEvent(1, 7);
        assertEquals(news[0], ((Article[]) got[0])[0]);
    }
}
