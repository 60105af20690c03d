package com.jalrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.yourcraft.lib.NewsListScreen;
import com.jalrorel.yourcraft.lib.ScreenManager;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import standin.AdService;
import standin.NewsService;
import standin.StandInServer;
import javax.microedition.LayerTestRunner;


@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerNewsAndAdTest {
    private final JalroRelGUI gui = OnlineSdk.start();

    @After
    public void stop() {
        StandInServer.stop();
        OnlineSdk.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** On the more-games channel, which the game does not start (it may have run in this sandbox). */
    @Test
    public void newsAreFetchedShownAndReadMarksSentBack() throws Exception {
        NewsService news = NewsService.start();
        int id = news.publish(ServerArticles.CHANNEL_MORE_GAMES, "1.2.2026", "Hello", "A new level", "More", "http://127.0.0.1:18080/more");
        ServerArticles.init(ServerArticles.CHANNEL_MORE_GAMES, 0);
        await(() -> ServerArticles.getArticlesQty(ServerArticles.CHANNEL_MORE_GAMES, false) == 1);
        ServerArticles.showArticles(ServerArticles.CHANNEL_MORE_GAMES);
        assertTrue(ScreenManager.instance.findActiveScreen() instanceof NewsListScreen);
        gui.onPointerEvent(0, 20, 20);
        gui.onUpdate();
        gui.onPointerEvent(1, 20, 20);
        gui.onKeyEvent(1, 7);
        String device = Utils.getDeviceID();
        await(() -> news.readBy(device == null ? "" : device).contains("" + id));
        assertEquals(0, ServerArticles.getArticlesQty(ServerArticles.CHANNEL_MORE_GAMES, false));
    }

    @Test
    public void slidesAreFetchedDrawnAndATapOpensTheLink() throws Exception {
        AdService ads = AdService.start();
        InputStream png = Utils.getResourceAsStream("/yourcraft/images/no_image.png");
        ads.addSlide(7, "http://127.0.0.1:18080/game7", png.readAllBytes());
        ServerAd.suspend(); // as a paused game does: a game run before leaves its ad running
        ServerAd.init(ServerAd.AD_MOVE_TYPE_FROM_TOP, ServerAd.AD_ALIGN_CENTER, 0, 0);
        assertTrue(ServerAd.waitInit());
        ServerAd.play();
        Image screen = Image.createImage(240, 320);
        int[] at = new int[2];
        await(() -> {
            screen.getGraphics().fillRect(0, 0, 240, 320); // a new image is white; the slide is found on black
            HCLib.draw(screen.getGraphics());
            int[] row = new int[240];
            for (int y = 0; y < 320; y += 4) {
                screen.getRGB(row, 0, 240, 0, y, 240, 1);
                for (int x = 0; x < 240; x++) {
                    if ((row[x] & 0xFFFFFF) != 0) {
                        at[0] = x;
                        at[1] = y;
                        return ServerAd.getImage() != null;
                    }
                }
            }
            return false;
        });
        HCLib.pointerEvent(at[0], at[1], HCLib.POINTER_EVENT_RELEASED);
        Intent opened = Shadows.shadowOf(AppCtrl.context).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/game7", opened.getDataString());
    }
}
