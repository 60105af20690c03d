import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.smeshariki.MainActivity;

import javax.microedition.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.BitmapSurface;
import start.StartLauncher;

/**
 * Level 1 played as a user plays it: the game runs on Main's own thread, frame by frame, and the
 * taps and keys come through the activity (the README's start command).
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a sandbox of its own, apart from the game's state in the other tests
@Config(shadows = BitmapSurface.class, instrumentedPackages = "levelplaytest")
public class LevelPlayTest {

    @Test
    public void levelOneIsPlayedByKeysFromTheLevelMapToItsStatistics() throws Exception {
        StartLauncher user = new StartLauncher();
        user.start(MainActivity.class);
        // the splash, however long the machine takes, up to the language choice
        for (int i = 0; i < 60 && Game.state_ != 71; i++) {
            user.play("wait=500");
        }
        // Play, the name, level 1 on the map, hints on, start; a long fire with no charge yet
        // offers the super action's purchase: the Market answers it cancelled, and play goes on
        // without a charge
        for (String step : ("tap=160,201 tap=5,465 tap=213,379 tap=20,453 tap=102,177 tap=290,453"
                + " wait=1500 tap=20,453 hold=DPAD_CENTER,800").split(" ")) {
            user.play(step);
        }
        assertEquals(93, Game.state_);
        user.play("tap=20,453");
        assertEquals(6, Game.state_);
        assertEquals(0, Profile.active.num_bought_charges_);
        // the talk; fire at the first enemy; over the hole onto the checkpoint; onto the platform;
        // fire at the second enemy; the exit
        for (String step : ("hold=DPAD_RIGHT,1200 key=DPAD_CENTER key=DPAD_CENTER"
                + " key=DPAD_CENTER key=DPAD_CENTER hold=DPAD_RIGHT,1400 wait=800"
                + " key=DPAD_CENTER hold=DPAD_RIGHT,1800 hold=DPAD_RIGHT,400 hold=3,840"
                + " hold=3,680 hold=DPAD_RIGHT,1200 hold=DPAD_RIGHT,1000 key=DPAD_CENTER"
                + " hold=DPAD_RIGHT,4000 wait=2800").split(" ")) {
            user.play(step);
        }
        // the statistics
        assertTrue(Game.state_ == 29 || Game.state_ == 33);
        assertEquals(1, Game.level_flag_);
        assertEquals(3, Game.level_gold_);
        assertEquals(1, Game.level_crystals_);
        assertEquals(1, Game.level_amulets_);
        assertEquals(2, Game.killed_[0]);
        // the crystal is a charge of the super action; the talker is gone after its talk
        assertEquals(1, Game.num_charges_);
        assertEquals(null, Engine.FindObjectByType(GameObject.kTalker));
        assertTrue(Game.checkpoint_id_ > -1);
        user.stop();
    }
}
