import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrorel.sdk.android.AppCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import javax.microedition.LayerTestRunner;

/** The rules the game's start rests on: input latching, touch areas, texts, frames, menus. */
@RunWith(LayerTestRunner.class)
public class GameRulesTest {

    @Before
    public void setUp() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).get();
        Kbd.releaseKeys();
        Kbd.stylus = 0;
        ScreenCanvas.clearKbd();
        ScreenCanvas.clearKbd();
    }

    @Test
    public void aShortKeyPressLastsOneTickAndAHeldKeyStays() {
        ScreenCanvas.key('5', true);
        ScreenCanvas.key('5', false);
        ScreenCanvas.clearKbd();
        assertTrue(Kbd.fire);
        ScreenCanvas.clearKbd();
        assertFalse(Kbd.fire);

        ScreenCanvas.key(21, true);
        ScreenCanvas.clearKbd();
        ScreenCanvas.clearKbd();
        assertTrue(Kbd.left);
        ScreenCanvas.key(21, false);
        assertFalse(Kbd.left);
        // the screen's joystick, with no finger on it, leaves a held key
        ScreenCanvas.key(22, true);
        ScreenCanvas.djProcess();
        assertTrue(Kbd.right);
        ScreenCanvas.key(22, false);

        ScreenCanvas.key(Kbd.KEY_LEFTSOFT, true);
        ScreenCanvas.key(0xFFFF0, true);
        assertTrue(Kbd.softLeft && Kbd.softRight);
    }

    @Test
    public void aTapIsPressedForOneTickThenReleased() {
        ScreenCanvas.pointer(0, 10, 20, 0);
        ScreenCanvas.pointer(0, 12, 22, 1);
        ScreenCanvas.clearKbd();
        assertEquals(1, Kbd.stylus);
        assertEquals(10, Kbd.stylusPressedX);
        ScreenCanvas.clearKbd();
        assertEquals(-1, Kbd.stylus);
        assertEquals(22, Kbd.stylusY);
    }

    @Test
    public void touchAreasIncludeTheirTopLeftEdgeOnly() {
        Game.areas_ = new long[31];
        Game.areas_[4] = ((long) (10 + 32000) << 48) | ((long) (-5 + 32000) << 32) | (20L << 16) | 30;
        Kbd.stylusX = 10;
        Kbd.stylusY = -5;
        assertTrue(Kbd.stylusIn(4));
        Kbd.stylusX = 30;
        assertFalse(Kbd.stylusIn(4));
        assertTrue(Kbd.pointInRect(29, 24, 10, -5, 20, 30));
        assertFalse(Kbd.pointInRect(29, 25, 10, -5, 20, 30));
    }

    @Test
    public void textsAreReadFromKeyValueLines() throws Exception {
        StringManager.parse("A=1\n# B=2\nT=yes\r\nS=a=b^c\n", true);
        StringManager.parse("A=9\n", false);
        assertEquals(1, StringManager.getProperty("A", 0));
        assertEquals("B", StringManager.getProperty("B"));
        assertEquals(7, StringManager.getProperty("S", 7));
        assertEquals("a=b^c", StringManager.getProperty("S"));
        assertFalse(StringManager.getProperty("T", true));
        StringManager.init("/translate", true);
        assertEquals("PLAYER", StringManager.getProperty("DEFNAME", ""));
        assertTrue(StringManager.getProperty("VIBRA", false));
    }

    @Test
    public void framesKeepTheirAnchorAndAOneShotAnimationStops() {
        Animation.Init("/graphics/anims", 0);
        assertEquals(31, Animation.GetFrameCount(22));
        assertArrayEquals(new int[]{0, -32, 72, 32}, Animation.GetRect(22, 10));
        assertArrayEquals(new int[]{-72, -32, 72, 32}, Animation.GetRect(22, 9));
        assertEquals(2, Animation.GetCollisionRectId(23, 14));
        assertEquals(0, Animation.GetFrameCount(8192));
        Animation a = new Animation(20);
        a.play_once_ = true;
        for (int i = 0; i < 6; i++) {
            a.Draw(javax.microedition.lcdui.Image.createImage(10, 10).getGraphics(), 0, 0, 0);
        }
        assertEquals(3, a.current_frame_);
        assertFalse(a.play_);
    }

    @Test
    public void iconMenuOpensAnItemWithSubItemsAndChoosesOne() {
        IconMenu.Reset(0, 0, 320, 400, 8193, 8196);
        IconMenu.AddItem(0, 0);
        IconMenu.AddItem(2, 2);
        IconMenu.AddSubItem(0, 7, 6);
        IconMenu.AddSubItem(0, 6, 24);
        Kbd.right = true;
        IconMenu.Process();
        Kbd.fire = true;
        IconMenu.Process();
        assertEquals(2, IconMenu.selected_item_key_);

        IconMenu.SetSelector(6);
        Kbd.fire = true;
        IconMenu.Process();
        assertEquals(6, IconMenu.selected_item_key_);
        IconMenu.Process();
        assertEquals(-1, IconMenu.selected_item_key_);

        assertTrue(IconMenu.EstTakoiPunkt(0, 7));
        IconMenu.DelSubItem(0, 7);
        assertFalse(IconMenu.EstTakoiPunkt(0, 7));
        IconMenu.DeleteItem(0);
        assertFalse(IconMenu.EstTakoiPunkt(0, 6));
    }

    @Test
    public void dialogScrollsWithinItsTextAndSkipsDisabledItems() {
        PackFont font = new PackFont("/fonts/fontstd_", 0);
        Dialog d = new Dialog();
        Game.menu_item_h_ = 20;
        d.Set(0, 100, 200, 50, null, 1, font, font);
        for (int i = 0; i < 5; i++) {
            d.AddMenuItem("item" + i, 10 + i);
        }
        assertEquals(100, d.full_h_);
        assertEquals(50, d.visible_h_);
        d.CenterH();
        assertEquals(-1, d.align_y_);
        d.SetStatus(1, false);
        Kbd.down = true;
        d.Process();
        assertEquals(2, d.current_item_);
        assertEquals(10, d.visible_y_);
        Kbd.fire = true;
        d.Process();
        assertEquals(12, d.GetKey(d.selected_item_));
        d.Scroll(5);
        assertEquals(50, d.visible_y_);
        assertEquals(2, d.GetFirstVisibleLine());
        // a press released outside the box moves nothing on a later drag
        Kbd.stylusX = 10;
        for (int[] touch : new int[][] {{1, 120}, {-1, 300}, {2, 140}}) {
            Kbd.stylus = touch[0];
            Kbd.stylusY = touch[1];
            d.Process();
        }
        assertEquals(50, d.visible_y_);

        d.Set(0, 0, 200, 300, "one^two", 1, font, font);
        d.CenterH();
        assertEquals(2, d.num_lines_);
        assertEquals((300 - d.full_h_) / 2, d.align_y_);
        Kbd.fire = true;
        d.Process();
        assertEquals(-1, d.selected_item_);
    }

    @Test
    public void medalsFollowTheLevelsEffectAndBitsSetAndClear() {
        assertEquals(5, Game.GetMedal(80));
        assertEquals(4, Game.GetMedal(81));
        assertEquals(4, Game.GetMedal(99));
        assertEquals(3, Game.GetMedal(100));
        assertEquals(8, Game.SetBit(10, 1, 0));
        assertEquals(0x80000000, Game.SetBit(0, 31, 1));
        assertTrue(Game.GetBit(0x80000000, 31));
        assertFalse(Game.GetBit(8, 2));
    }
}
