package com.jalrorel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.yourcraft.lib.ChoiceDialog;
import com.jalrorel.yourcraft.lib.InputBoxNode;
import com.jalrorel.yourcraft.lib.ScreenManager;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.ProfileService;
import standin.StandInServer;
import javax.microedition.LayerTestRunner;


@RunWith(LayerTestRunner.class)
public class YourCraftOnlineTest {
    private static int profiles;
    private JalroRelGUI gui;
    private ProfileService server;
    private String preset;
    private YourCraftProfile profile;

    @Before
    public void start() throws Exception {
        gui = OnlineSdk.start();
        preset = HCLib.getMidlet().getAppProperty("");
        server = ProfileService.start(HCLib.getAppVersion(), preset);
        server.addUser(preset, preset);
        profile = newProfile();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static YourCraftProfile newProfile() {
        ProfileManager.activateProfile(ProfileManager.newProfile("player" + profiles++));
        return ProfileManager.getActiveProfile();
    }

    /** Runs a job that stops at dialogs: each named screen is answered with back when it comes up. */
    private <T> T answering(Callable<T> job, Class<?>... screens) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<T> result = worker.submit(job);
        for (Class<?> screen : screens) {
            for (int i = 0; i < 500 && !screen.isInstance(ScreenManager.instance.findActiveScreen()); i++) {
                Thread.sleep(20);
            }
            gui.onKeyEvent(1, 7);
        }
        try {
            return result.get(20, TimeUnit.SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    private static int error(Callable<?> job) {
        try {
            job.call();
        } catch (Exception e) {
            return ((YourCraftException) e).getError();
        }
        return 0;
    }

    @Test
    public void logsInWithThePresetAccountAndSyncsAchievements() throws Exception {
        profile.addAchievement(2);
        byte[] merged = profile.syncAchievements();
        assertEquals(1, server.user(preset).achievements[2]);
        assertEquals(1, merged[2]);
    }

    @Test
    public void savesOnTheServerAndLoadsBack() throws Exception {
        assertFalse(profile.isServerSaveExists());
        profile.addAchievement(5);
        profile.saveToServer();
        assertTrue(server.user(preset).slots.get(-1).length >= 4);
        YourCraftProfile other = newProfile();
        assertTrue(other.loadFromServer());
        assertTrue(other.getAchievement(5));
    }

    @Test
    public void submitsScoresAndListsTheTable() throws Exception {
        profile.syncAchievements();
        profile.setScore("best", 50);
        int[] placed = profile.submitServerScores("best");
        assertEquals(1, placed[1]);
        String[][] rows = profile.getServerScores("best", 0, 10, 1, 1);
        assertArrayEquals(new String[] {"1", rows[0][1], "50", "1"}, rows[0]);
    }

    @Test
    public void uploadsContent() throws Exception {
        profile.uploadContent("Level", "Mine", new byte[] {1, 2});
        assertEquals("Level", server.content().get(0)[0]);
    }

    @Test
    public void spendsCreditsOnContent() throws Exception {
        server.setPrice(7, 30);
        profile.syncAchievements();
        server.addCredits(preset, 100);
        assertEquals(30, profile.getPrice(7));
        profile.openContent(YourCraftProfile.CONT_TYPE_LEVEL, 7);
        assertEquals(70, server.user(preset).account);
        profile.refresh();
    }

    @Test
    public void asyncJobReportsToTheProfile() throws Exception {
        profile.addAchievement(3);
        profile.syncAchievementsAsync("tag");
        for (int i = 0; i < 250 && server.user(preset).achievements.length < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.user(preset).achievements[3]);
    }

    @Test
    public void serverErrorsReachTheCaller() throws Exception {
        server.setPrice(8, 30);
        assertEquals(YourCraftProfile.ERROR_NO_CREDITS, (int) answering(
                () -> error(() -> { profile.openContent(YourCraftProfile.CONT_TYPE_LEVEL, 8); return null; }), ChoiceDialog.class));
        server.addUser("other", "secret");
        profile.syncAchievements();
        server.endSessions();
        profile.syncAchievements();
    }

    @Test
    public void wrongPasswordAsksToLogInAgain() throws Exception {
        server.user(preset).password = "changed";
        assertEquals(YourCraftProfile.ERROR_USER_CANCELED, (int) answering(
                () -> error(profile::syncAchievements), ChoiceDialog.class, InputBoxNode.class));
    }

    @Test
    public void noNetworkIsAConnectionError() throws Exception {
        StandInServer.stop();
        assertEquals(YourCraftProfile.ERROR_CONNECTION, (int) answering(
                () -> error(profile::syncAchievements), ChoiceDialog.class));
    }
}
