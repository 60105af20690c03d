package com.jalrorel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.yourcraft.lib.ChoiceDialog;
import com.jalrorel.yourcraft.lib.InputBoxNode;
import com.jalrorel.yourcraft.lib.Screen2;
import com.jalrorel.yourcraft.lib.ScreenManager;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.ProfileService;
import standin.StandInServer;
import javax.microedition.LayerTestRunner;

/**
 * The YourCraft account jobs against the stand-in profile server, each on a new profile that logs in
 * with the preset account: the preset login and password are read under the empty key ("1"). A
 * profile keeps its login, password, logged-in flag, balance and account id under one hidden name,
 * so a reply that carries the account's credits leaves it a login that the server does not know
 * (README); each test's profile makes one job after its login.
 */
@RunWith(LayerTestRunner.class)
public class YourCraftOnlineTest {
    private static final String PRESET = "1";
    private static int profiles;
    private int profilesBefore;
    private JalroRelGUI gui;
    private ProfileService server;
    private final List<Class<?>> dialogs = new ArrayList<>();
    /** The dialogs answered so far. */
    private final List<Screen2> answered = new ArrayList<>();

    @Before
    public void start() throws Exception {
        gui = OnlineSdk.start();
        server = ProfileService.start(HCLib.getAppVersion(), PRESET);
        server.addUser(PRESET, PRESET);
        profilesBefore = ProfileManager.getProfileQty();
    }

    @After
    public void stop() {
        StandInServer.stop();
        OnlineSdk.stop();
        // the test's profiles, the last ones, go (but the only one): a game keeps at most 20
        for (int i = 0; i < 20 && ProfileManager.getProfileQty() > profilesBefore; i++) {
            ProfileManager.deleteActiveProfile();
        }
        for (Screen2 s; (s = ScreenManager.instance.findActiveScreen()) != null; ) {
            ScreenManager.instance.pop(s);
        }
    }

    private static YourCraftProfile newProfile() {
        ProfileManager.activateProfile(ProfileManager.newProfile("player" + profiles++));
        return ProfileManager.getActiveProfile();
    }

    /** Runs a job on its own thread and answers each dialog that it shows with back. */
    private <T> T call(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        Thread worker = new Thread(task);
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < 1000 && !task.isDone(); i++) {
            Screen2 top = ScreenManager.instance.findActiveScreen();
            if (!answered.contains(top) && (top instanceof ChoiceDialog || top instanceof InputBoxNode)) {
                dialogs.add(top.getClass());
                gui.onKeyEvent(1, 7);
                answered.add(top);
            }
            Thread.sleep(20);
        }
        try {
            return task.get(1, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    private int error(Callable<?> job) throws Exception {
        try {
            call(job);
            return 0;
        } catch (YourCraftException e) {
            return e.getError();
        }
    }

    @Test
    public void logsInWithThePresetAccountAndSyncsAchievements() throws Exception {
        server.user(PRESET).achievements = new byte[] {0, 0, 1};
        YourCraftProfile profile = newProfile();
        byte[] merged = call(profile::syncAchievements);
        assertEquals(1, merged[2]);
        assertTrue(profile.isLoggedIn());
    }

    /** An achievement writes "0" under the hidden name: the profile holds login "0", and registers it. */
    @Test
    public void registersTheLoginThatTheProfileHolds() throws Exception {
        YourCraftProfile profile = newProfile();
        profile.addAchievement(2);
        call(profile::syncAchievements);
        assertEquals(1, server.user("0").achievements[2]);
    }

    @Test
    public void savesOnTheServerAndLoadsBack() throws Exception {
        YourCraftProfile profile = newProfile();
        profile.setScore("best", 40);
        call(() -> { profile.saveToServer(); return null; });
        assertTrue(server.user(PRESET).slots.get(-1).length >= 4);
        YourCraftProfile other = newProfile();
        assertTrue(call(other::loadFromServer));
        assertEquals(40, other.getScore("best"));
    }

    @Test
    public void submitsScoresAndListsTheTable() throws Exception {
        YourCraftProfile profile = newProfile();
        call(profile::syncAchievements);
        profile.setScore("best", 50);
        assertEquals(1, call(() -> profile.submitServerScores("best"))[1]);
        YourCraftProfile other = newProfile();
        String[][] rows = call(() -> other.getServerScores("best", 0, 10, 1, 1));
        assertArrayEquals(new String[] {"1", PRESET, "50", "0"}, rows[0]);
        // a lower score: its record, then its places today, this week and at any time
        YourCraftProfile third = newProfile();
        call(third::syncAchievements);
        third.setScore("best", 40);
        assertArrayEquals(new int[] {2, 2, 2, 2}, call(() -> third.submitServerScores("best")));
    }

    @Test
    public void uploadsContent() throws Exception {
        YourCraftProfile profile = newProfile();
        call(() -> { profile.uploadContent("Level", "Mine", new byte[] {1, 2}); return null; });
        assertEquals("Level", server.content().get(0)[0]);
    }

    @Test
    public void spendsCreditsOnContent() throws Exception {
        server.setPrice(7, 30);
        server.addCredits(PRESET, 100);
        YourCraftProfile profile = newProfile(), other = newProfile();
        assertEquals(30, (int) call(() -> profile.getPrice(7)));
        call(() -> { other.openContent(YourCraftProfile.CONT_TYPE_LEVEL, 7); return null; });
        assertEquals(70, server.user(PRESET).account);
    }

    /** The prompt for the login whose password is lost has the recovery text as its title. */
    @Test
    public void passwordRecoveryAsksForTheLogin() throws Exception {
        YourCraftProfile profile = newProfile();
        assertEquals(YourCraftProfile.ERROR_USER_CANCELED, error(() -> { profile.passwordRecovery(); return null; }));
        assertEquals(List.of(InputBoxNode.class), dialogs);
        java.lang.reflect.Field title = com.jalrorel.yourcraft.lib.BoxPanel.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("Forgot password?", title.get(answered.get(0)));
    }

    /** syncToServer saves the profile; its last step, the achievements, meets the lost login. */
    @Test
    public void syncsTheProfileToTheServer() throws Exception {
        YourCraftProfile profile = newProfile();
        call(profile::syncAchievements);
        call(() -> { profile.syncToServer(); return null; });
        assertTrue(server.user(PRESET).slots.get(-1).length >= 4);
    }

    @Test
    public void asyncJobReportsToTheProfile() throws Exception {
        server.user(PRESET).achievements = new byte[] {0, 0, 0, 1};
        YourCraftProfile profile = newProfile();
        profile.syncAchievementsAsync("tag");
        // done when the login has brought the achievement and the request's wait screen is gone
        for (int i = 0; i < 250 && !(profile.getAchievement(3) && ScreenManager.instance.findActiveScreen() == null); i++) {
            Thread.sleep(20);
        }
        assertTrue(profile.getAchievement(3));
    }

    @Test
    public void errorsAreShownAndReachTheCaller() throws Exception {
        server.setPrice(8, 30);
        YourCraftProfile profile = newProfile();
        assertEquals(YourCraftProfile.ERROR_NO_CREDITS,
                error(() -> { profile.openContent(YourCraftProfile.CONT_TYPE_LEVEL, 8); return null; }));
        assertEquals(List.of(ChoiceDialog.class), dialogs);
        // an outdated session: a new one, a new login, and the job goes on
        server.endSessions();
        assertEquals(0, error(profile::syncAchievements));
        server.user(PRESET).password = "changed";
        assertEquals(YourCraftProfile.ERROR_USER_CANCELED, error(newProfile()::syncAchievements));
        assertEquals(List.of(ChoiceDialog.class, ChoiceDialog.class, InputBoxNode.class), dialogs);
        StandInServer.stop();
        assertEquals(YourCraftProfile.ERROR_CONNECTION, error(newProfile()::syncAchievements));
        assertEquals(4, dialogs.size());
    }
}
