import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalrorel.game.smeshariki.MainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.LayerTestRunner;

import org.belvaren.PayManager.PayView.IfreePayDialog;

import start.BitmapSurface;

/**
 * The game starts from its launcher activity to the main menu, whose icons open; its level map
 * asks to buy the full game for a level above 3.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurface.class)
public class GameStartTest extends GameScreen {

    private Activity activity;

    Activity activity() {
        return activity;
    }

    @Test
    public void startsToTheMenuWhoseLevelsAboveThreeAskToBuy() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(71, 15000);
        assertEquals(-1, Main.curLangIdx);
        // the language choice: English, the first of the settings' two
        tap(160, 201);
        runUntil(43, 2000);
        assertEquals("en", Main.langs[Main.curLangIdx]);
        // the sound question: OK (left soft key) plays without sound
        tap(5, ScreenCanvas.height - 5);
        runUntil(1, 2000);
        assertEquals(1, Game.state_);
        // on the 320x470 screen the Game icon (first of the upper of two rows) opens its row of
        // sub-items, whose second, Help, shows the help text
        tap(106, 379);
        tap(187, 312);
        runUntil(2, 2000);
        assertEquals(2, Game.state_);

        // Back, then the trial gate: with three levels done, level 4 starts the purchase of the full
        // game
        tap(300, 465);
        runUntil(1, 2000);
        // Play: the name (as given) then the level map, where three levels are done
        tap(214, 379);
        runUntil(8, 2000);
        tap(30, 465);
        runUntil(48, 2000);
        Profile.active.last_done_level_ = 3;
        tap(102, 235);
        assertEquals(IfreePayDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(48, Game.state_);
        activity.finish();
    }
}
