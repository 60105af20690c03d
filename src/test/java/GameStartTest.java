import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalrorel.game.smeshariki.MainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import javax.microedition.LayerTestRunner;

import start.BitmapSurface;

/**
 * The game starts from its launcher activity, through the language and sound questions, to the
 * main menu.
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
    public void startsToTheMenu() throws Exception {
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
        activity.finish();
    }
}
