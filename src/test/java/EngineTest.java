import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrorel.game.smeshariki.MainActivity;

import java.lang.reflect.Method;

import javax.microedition.LayerTestRunner;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import start.BitmapSurface;

/**
 * The rules of play, in levels as Main runs them: the game starts, level 1 is chosen on the level
 * map and loaded; then the test takes over Main's loop (Process, then a redraw) tick by tick.
 * LevelPlayTest plays a level through on Main's own thread.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a package of its own keeps these tests in a sandbox of their own, apart from the game's state
// in the other tests
@Config(shadows = BitmapSurface.class, instrumentedPackages = "enginetest")
public class EngineTest extends GameScreen {

    /** The game, started once for all the tests. */
    private static Activity activity;

    Activity activity() {
        return activity;
    }

    @Test
    public void aFallIntoTheHoleEndsThePlayAndTheCheckpointBringsItBackTwiceForFree() throws Exception {
        startLevel1();
        Game.gamer_obj_.x_ = 420;
        Collider.UpdateVisits(Game.gamer_obj_);
        ticks(5);
        int checkpoint = Game.checkpoint_id_;
        assertTrue(checkpoint > -1);
        int gold = Game.level_gold_;
        // the crystal, taken after the checkpoint, comes back with the respawn
        GameObject crystal = Engine.FindObjectByType(GameObject.kCrystal);
        place(Game.gamer_obj_, crystal.x_, crystal.y_);
        ticks(1);
        assertEquals(1, Game.level_crystals_);

        for (int death = 1; death <= 3; death++) {
            // back into the hole: the hero is gone and the level lost
            place(Game.gamer_obj_, 386, 418);
            hold(21, 30, 0);
            assertTrue(Game.hit_by_hole_);
            assertEquals(-1, Game.level_flag_);
            ticks(60);
            if (death == 3) {
                break;
            }
            // two free respawns
            assertEquals(65, Game.state_);
            press(Kbd.KEY_LEFTSOFT);
            ticks(3);
            assertEquals(6, Game.state_);
            assertFalse(Game.gamer_obj_.deleted_);
            assertEquals(3, Game.gamer_obj_.lives_);
            assertEquals(gold, Game.level_gold_);
            assertEquals(0, Game.level_crystals_);
            assertEquals(0, Game.num_charges_);
            assertFalse(Engine.FindObjectByType(GameObject.kCrystal).deleted_);
            assertFalse(Game.hit_by_hole_);
        }
        // the third: game over, or where a billing provider is set up, a respawn for sale that the
        // billing stand-ins leave unpaid
        if (Game.state_ == 66) {
            press(Kbd.KEY_LEFTSOFT);
        }
        assertEquals(34, Game.state_);
        assertFalse(Profile.active.pokupRespawnLevels[0]);
    }

    @Test
    public void enemiesHitTheHeroUntilItsLivesAreGoneAndTheLevelIsLost() throws Exception {
        startLevel1();
        GameObject enemy = Engine.FindObjectByType(GameObject.kEnemy);
        GameObject hero = Game.gamer_obj_;
        // fire kills the enemy in front
        hero.x_ = enemy.x_ - hero.w_ - 4;
        hero.y_ = enemy.y_ + enemy.h_ - hero.h_;
        Collider.UpdateVisits(hero);
        press(23);
        ticks(2);
        assertTrue(enemy.deleted_);
        assertEquals(1, Game.killed_[0]);
        assertEquals(1, Game.level_killed_);
        assertTrue(Game.only_fire_kill_);
        // landing on one from above kills it too, and the hero bounces off
        GameObject under = place(GameObject.kEnemy, 600, 428, 2, 0);
        place(hero, 600, 428 - hero.h_ - 4);
        hero.vy_ = 5;
        ticks(1);
        assertTrue(under.deleted_);
        assertEquals(1, Game.killed_[2]);
        assertFalse(Game.only_fire_kill_);
        assertTrue(hero.vy_ < 0);

        // the next one hits three times, once while the hero blinks, and no checkpoint was reached
        enemy = Engine.FindObjectByType(GameObject.kEnemy);
        for (int i = 3; i > 0; i--) {
            assertEquals(i, hero.lives_);
            for (int k = 0; k < 20; k++) {
                hero.x_ = enemy.x_;
                hero.y_ = enemy.y_ + enemy.h_ - hero.h_;
                Collider.UpdateVisits(hero);
                ticks(1);
            }
            hero.x_ = 32;
            Collider.UpdateVisits(hero);
            ticks(15);
        }
        assertEquals(0, hero.lives_);
        assertTrue(Game.damaged_in_level_);
        assertEquals(-1, Game.level_flag_);
        ticks(50);
        assertEquals(34, Game.state_);
    }

    @Test
    public void theSuperActionUsesAChargeAndHitsTheEnemiesInView() throws Exception {
        startLevel1();
        GameObject near = Engine.FindObjectByType(GameObject.kEnemy);
        Game.gamer_obj_.x_ = near.x_ - 100;
        Collider.UpdateVisits(Game.gamer_obj_);
        ticks(1);
        assertFalse(Game.perk_is_ready_);
        Game.num_charges_ = 1;
        // one in the view's columns but above the view
        GameObject above = place(GameObject.kEnemy, near.x_, Location.y - 2 * near.h_, 0, 80);
        // fire held past the long delay
        hold(23, Ports.kFireLongDelay + 3, 1);
        assertTrue(near.deleted_);
        assertFalse(above.deleted_);
        assertEquals(1, Game.level_killed_);
        assertEquals(0, Game.num_charges_);
        assertEquals(1, Game.level_superactions_);
        // the far one is out of view
        assertFalse(Engine.FindObjectByType(GameObject.kEnemy).deleted_);
    }

    @Test
    public void theRightSoftKeySwitchesBetweenTheTwoHeroes() throws Exception {
        startLevel1();
        Game.current_level_ = 3;
        LoadLevel();
        GameObject first = Game.gamer_obj_;
        assertTrue(first == Game.gamer0_ && Game.gamer1_ != null);
        // the second hero's portrait, which the HUD shows while it is in control, is loaded
        assertEquals(1, Animation.GetFrameCount(7188));
        Game.state_ = 59;
        press(Kbd.KEY_LEFTSOFT);
        press(Kbd.KEY_RIGHTSOFT);
        assertTrue(Game.gamer_obj_ == Game.gamer1_ && Engine.focused_obj_ == Game.gamer1_);
        // only the hero in control walks
        hold(22, 10, 0);
        assertEquals(32, first.x_);
        assertTrue(Game.gamer1_.x_ > 64);
        press(Kbd.KEY_RIGHTSOFT);
        assertTrue(Game.gamer_obj_ == first);
    }

    @Test
    public void goalsCountTheLevelsObjectsAndTheExitWaitsForThem() throws Exception {
        startLevel1();
        assertEquals(3, Game.level_total_gold_);
        assertEquals(1, Game.level_total_crystals_);
        assertEquals(2, Game.level_total_enemies_);
        assertEquals(2, Game.level_total_butterflies_);
        assertEquals(1, Game.target_icons_[0]);
        assertFalse(Engine.GoalsMet());
        // the exit, reached with nothing collected, shows the goal again and stays shut
        GameObject exit = Engine.FindObjectByType(GameObject.kExit);
        Game.tip_timer_ = 0;
        Game.gamer_obj_.x_ = exit.x_;
        Game.gamer_obj_.y_ = exit.y_;
        Collider.UpdateVisits(Game.gamer_obj_);
        ticks(1);
        assertTrue(Game.tip_timer_ > 0);
        assertEquals(0, Game.level_flag_);

        Game.level_gold_ = 3;
        Game.level_crystals_ = 1;
        assertTrue(Engine.GoalsMet());
        Game.target_icons_[1] = 2;
        assertFalse(Engine.GoalsMet());
        Game.level_killed_ = 2;
        assertTrue(Engine.GoalsMet());
        Game.gold_to_collect_ = 4;
        assertFalse(Engine.GoalsMet());
    }

    @Test
    public void aTalkOtherThanA460WakesTheFirstSleeper() throws Exception {
        startLevel1();
        GameObject talker = Engine.FindObjectByType(GameObject.kTalker);
        talker.type_ = GameObject.kWakingTalker;
        GameObject sleeper = Engine.CreateObject();
        sleeper.Init(672);
        sleeper.state_ = 1;
        assertFalse(sleeper.IsActive());
        hold(22, 60, 0);
        assertEquals(12, Game.state_);
        assertEquals(talker.id_, Game.phrases_[1]);
        for (int i = 0; i < 20 && Game.state_ != 13; i++) {
            ticks(1);
        }
        // the talk skipped
        press(Kbd.KEY_LEFTSOFT);
        assertEquals(6, Game.state_);
        assertTrue(talker.deleted_);
        assertTrue(sleeper.IsActive());
    }

    @Test
    public void everyLevelLoadsWithAHeroAndGoalsItsObjectsMeet() throws Exception {
        startLevel1();
        String[] iconGoals = {"", "", "enemy", "stone", "box", "laser", "flower", "radio"};
        for (int level = 1; level <= 19; level++) {
            Game.current_level_ = level;
            // the HUD's timer starts at 0:00, whatever the level before showed
            Game.level_timer_ = 17 * 25;
            LoadLevel();
            assertEquals("level " + level, 0, Game.level_timer_);
            assertNotNull("level " + level, Game.gamer_obj_);
            assertNotNull("level " + level, Engine.FindObjectByType(GameObject.kExit) != null
                    ? Engine.FindObjectByType(GameObject.kExit) : Engine.FindObjectByType(671));
            assertTrue("level " + level, Game.level_total_gold_ > 0);
            // the goal's text names all that the exit checks, and the talk that wakes a sleeping exit
            String goal = StringManager.getProperty("TARGET" + level).replace('^', ' ');
            assertTrue("level " + level, goal.contains("gold") && goal.contains("crystal"));
            for (int icon : Game.target_icons_) {
                assertTrue("level " + level, icon < 0 || goal.contains(iconGoals[icon]));
            }
            assertEquals("level " + level, Engine.FindObjectByType(GameObject.kExit) == null, goal.contains("wake"));
            // everything collected, killed and broken meets the goals
            Game.level_gold_ = Game.level_total_gold_;
            Game.level_crystals_ = Game.level_total_crystals_;
            Game.level_killed_ = Game.level_total_enemies_;
            Game.killed_[17] = (short) Game.level_total_stones_;
            Game.level_broken_boxes_ = Game.level_total_boxes_;
            Game.level_broken_flowers_ = Game.level_total_flowers_;
            Game.level_broken_radios_ = Game.level_total_radios_;
            Game.level_active_lasers_ = Game.lasers_should_be_on_ ? Game.level_total_lasers_ : 0;
            assertTrue("level " + level, Engine.GoalsMet());
        }
    }

    @Test
    public void collisionsFindEachOverlappingLiveObjectOnceWhereItStandsNow() throws Exception {
        startLevel1();
        // two boxes over the same four collision cells: each found once
        GameObject a = place(GameObject.kGold, Collider.kCellSize - 8, Collider.kCellSize - 8);
        GameObject b = place(GameObject.kGold, Collider.kCellSize - 4, Collider.kCellSize - 4);
        assertEquals(1, Collider.Touching(a).size());
        assertTrue(Collider.Touching(a).elementAt(0) == b);
        // boxes that only meet at an edge don't touch
        place(b, a.x_ + a.w_, a.y_);
        assertEquals(0, Collider.Touching(a).size());
        // one moved far away is gone from its old cells and found in its new ones
        place(b, 900, 300);
        place(a, 890, 290);
        assertEquals(1, Collider.Touching(a).size());
        b.Destroy();
        assertEquals(0, Collider.Touching(a).size());
    }

    @Test
    public void touchesCollectAndFireBreaksOrSwitchesIntoTheCountersTheGoalsRead() throws Exception {
        startLevel1();
        GameObject hero = Game.gamer_obj_;
        place(GameObject.kGold, hero.x_, hero.y_);
        place(GameObject.kCrystal, hero.x_ + 4, hero.y_);
        GameObject amulet = place(GameObject.kAmulet, hero.x_, hero.y_ + 8);
        ticks(2);
        assertEquals(1, Game.level_gold_);
        assertEquals(1, Game.level_crystals_);
        assertEquals(1, Game.num_charges_);
        assertEquals(1, Game.level_amulets_);
        assertTrue(amulet.deleted_);

        // fire breaks each kind of breakable in front of the hero into its counter
        int front = hero.x_ + hero.w_ + 2;
        for (int kind = 0; kind <= 6; kind++) {
            GameObject o = place(GameObject.kBreakable, front, hero.y_, kind);
            press(23);
            assertTrue(o.deleted_);
        }
        assertEquals(1, Game.level_broken_boxes_);
        assertEquals(1, Game.level_broken_flowers_);
        assertEquals(1, Game.level_broken_radios_);
        assertEquals(1, Game.killed_[17]);
        assertEquals(1, Game.killed_[19]);
        assertEquals(1, Game.level_hydrant_kill_);
        assertEquals(1, Game.level_tables_);
        // a laser switches on and off again; a hidden block turns on once
        GameObject laser = place(GameObject.kLaser, front, hero.y_, 0, 1);
        press(23);
        assertEquals(1, laser.state_);
        assertEquals(1, Game.level_active_lasers_);
        press(23);
        assertEquals(0, Game.level_active_lasers_);
        laser.Destroy();
        place(GameObject.kHiddenBlock, front, hero.y_);
        press(23);
        press(23);
        assertEquals(1, Game.level_hiddenblocks_on_);
        // a pot hits the hero; an armour just after only marks it, while the hero blinks
        place(GameObject.kHazard, hero.x_, hero.y_, 0);
        ticks(1);
        place(GameObject.kHazard, hero.x_, hero.y_, 1);
        ticks(1);
        assertEquals(2, hero.lives_);
        assertTrue(Game.hit_by_pot_ && Game.hit_by_armour_ && Game.damaged_in_level_);
    }

    @Test
    public void theExitWithTheGoalsMetEndsTheLevelIntoTheProfilesRecord() throws Exception {
        startLevel1();
        Game.level_gold_ = Game.level_total_gold_;
        Game.level_crystals_ = Game.level_total_crystals_;
        GameObject exit = Engine.FindObjectByType(GameObject.kExit);
        place(Game.gamer_obj_, exit.x_, exit.y_);
        ticks(1);
        assertEquals(1, Game.level_flag_);
        ticks(60);
        assertEquals(29, Game.state_);
        // all the gold and crystals, no enemy: score 3 and 3 for all the gold, effect 50%
        int[] record = Profile.active.level_info_[0];
        assertEquals(6, record[0]);
        assertEquals(50, record[1]);
        assertEquals(1, record[2]);
        assertEquals(1, record[3]);
        assertEquals(1, Profile.active.last_done_level_);
    }

    @Test
    public void theLastLevelsEndGoesFromItsStatisticsToTheFinalText() throws Exception {
        startLevel1();
        Game.current_level_ = 19;
        LoadLevel();
        Game.SetLevelDone();
        for (int i = 0; i < 100 && Game.state_ != 29; i++) {
            ticks(1);
        }
        // the statistics shown whole, then OK
        for (int i = 0; i < 5 && Game.state_ != 46; i++) {
            press(Kbd.KEY_LEFTSOFT);
        }
        assertEquals(46, Game.state_);
        assertTrue(Game.dialog_.getText(0).startsWith("The end."));
    }

    @Test
    public void theHudAndTheInGameMenuLeaveEveryWordAndNumberReadable() throws Exception {
        startLevel1();
        // level 2: two goal icons, the timer's second, beside the goal's tip at the level's start
        Game.current_level_ = 2;
        LoadLevel();
        ticks(1);
        assertTrue(Game.tip_timer_ > 0);
        int[] screen = draw();
        int y = field("target_icon_y_");
        for (int i = 0; i < 2; i++, y += (int) field("target_icon_dy_")) {
            // each word pixel of the icon still shows white under the numbers and the tip
            int[] r = Animation.GetRect(22, Game.target_icons_[i]);
            Image icon = Image.createImage(r[2], r[3]);
            Graphics g = icon.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, r[2], r[3]);
            Animation.DrawFrame(g, -r[0], -r[1], 22, Game.target_icons_[i], 0);
            int[] word = new int[r[2] * r[3]];
            icon.getRGB(word, 0, r[2], 0, 0, r[2], r[3]);
            int white = 0;
            for (int k = 0; k < word.length; k++) {
                if ((word[k] & 0xFFFFFF) == 0xFFFFFF) {
                    white++;
                    int at = (y + r[1] + k / r[2]) * ScreenCanvas.width + (int) field("target_icon_x_") + r[0] + k % r[2];
                    assertEquals("icon " + Game.target_icons_[i], 0xFFFFFF, screen[at] & 0xFFFFFF);
                }
            }
            assertTrue(white > 0);
        }
        // the counters of crystals and gold stay in their box
        int[] box = Animation.GetRect(23, 1);
        int left = ScreenCanvas.width / 8 * 7 + box[0];
        assertTrue((int) field("crystal_x_") >= left);
        assertTrue((int) field("gold_x_") + Game.font_indicator_.stringWidth(Game.level_gold_ + "/" + Game.level_total_gold_) <= left + box[2]);
        assertTrue((int) field("gold_y_") + Game.font_indicator_.getHeight() <= box[1] + box[3]);

        // the in-game menu's arrow to its further items stays off its lines
        press(Kbd.KEY_LEFTSOFT);
        assertEquals(41, Game.state_);
        Dialog menu = Game.dialog2_;
        int[] withArrow = draw();
        int full = menu.full_h_;
        menu.full_h_ = menu.visible_h_;
        int[] without = draw();
        menu.full_h_ = full;
        int arrow = 0;
        for (int k = 0; k < without.length; k++) {
            if (withArrow[k] != without[k]) {
                arrow++;
                int row = k / ScreenCanvas.width;
                assertTrue("row " + row, row < menu.y_ || row >= menu.y_ + menu.visible_h_);
            }
        }
        assertTrue(arrow > 0);
    }

    @Test
    public void aMissingLevelFileLoadsAnEmptyLevel() throws Exception {
        startLevel1();
        Game.current_level_ = 0;
        LoadLevel();
        assertEquals(null, Game.gamer_obj_);
        assertEquals(0, Engine.obj_count_);
        assertEquals(0, Game.level_total_gold_);
        Engine.Process();
    }

    /** A new object of the type at the point, with the data given. */
    private static GameObject place(int type, int x, int y, int... data) {
        GameObject o = Engine.CreateObject();
        o.Init(type);
        o.data_ = data.length == 0 ? new int[2] : data;
        return place(o, x, y);
    }

    private static GameObject place(GameObject o, int x, int y) {
        o.x_ = x;
        o.y_ = y;
        Collider.UpdateVisits(o);
        return o;
    }

    /**
     * The first time starts the game, answers the first questions, picks level 1 and waits for it
     * to load; later the level is loaded again.
     */
    private void startLevel1() throws Exception {
        if (activity != null) {
            Game.current_level_ = 1;
            LoadLevel();
            Game.state_ = 59;
            press(Kbd.KEY_LEFTSOFT);
            ticks(1);
            return;
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(71, 15000);
        tap(160, 201);
        runUntil(43, 2000);
        tap(5, ScreenCanvas.height - 5);
        runUntil(1, 2000);
        // Play, the name (OK), level 1 on the map, hints on
        tap(213, 379);
        if (Game.state_ != 48) {
            tap(20, ScreenCanvas.height - 17);
        }
        runUntil(48, 2000);
        tap(102, 177);
        runUntil(101, 2000);
        tap(ScreenCanvas.width - 30, ScreenCanvas.height - 17);
        runUntil(59, 5000);
        assertEquals(59, Game.state_);
        // from here the test runs Main's loop
        Main.exiting = true;
        Thread.sleep(200);
        press(Kbd.KEY_LEFTSOFT);
        assertEquals(6, Game.state_);
        ticks(1);
    }

    private static void LoadLevel() throws Exception {
        Method load = Game.class.getDeclaredMethod("LoadLevel");
        load.setAccessible(true);
        load.invoke(null);
    }

    /** The screen's pixels as Game draws its state anew. */
    private static int[] draw() {
        Image screen = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
        ReflectionHelpers.setStaticField(Game.class, "draw_done_", false);
        Main.currentGame.Draw(screen.getGraphics());
        int[] rgb = new int[ScreenCanvas.width * ScreenCanvas.height];
        screen.getRGB(rgb, 0, ScreenCanvas.width, 0, 0, ScreenCanvas.width, ScreenCanvas.height);
        return rgb;
    }

    private static <T> T field(String name) {
        return ReflectionHelpers.getStaticField(Game.class, name);
    }

    /** Main's loop, one tick at a time. */
    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Main.currentGame.Process();
            Main.libCanvas.redraw();
        }
    }

    private static void press(int key) {
        ScreenCanvas.key(key, true);
        ticks(1);
        ScreenCanvas.key(key, false);
        ticks(2);
    }

    /** Holds the key until the hero is at x or ticks have passed; then ticks more. */
    private static void hold(int key, int max, int after) {
        ScreenCanvas.key(key, true);
        for (int i = 0; i < max && Game.state_ == 6; i++) {
            ticks(1);
        }
        ScreenCanvas.key(key, false);
        ticks(after);
    }

}
