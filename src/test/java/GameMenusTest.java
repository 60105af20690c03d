import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.game189.sms.SMS;
import com.jalrorel.game.smeshariki.MainActivity;
import com.jalrorel.sdk.ProfileManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.belvaren.PayManager.PayView.IfreePayDialog;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.LayerTestRunner;
import javax.microedition.lcdui.Display;

import start.BitmapSurface;

/**
 * Each screen of the main menu, reached from the start as a user reaches it: keys move through the
 * icons (the sound question leaves the selector on Play), taps answer the soft keys.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a package of its own keeps these tests in a sandbox of their own, apart from the game's state
// in the other tests
@Config(shadows = BitmapSurface.class, instrumentedPackages = "menustest")
// by name, so that leaving the game comes last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenusTest {

    private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
            UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, FIRE = KeyEvent.KEYCODE_DPAD_CENTER,
            BACK = KeyEvent.KEYCODE_BACK;

    /** The game, started once for all the tests (the SDK starts once a process); each test begins on its menu. */
    private static Activity activity;

    @Test
    public void aboutStopsAtTheHiddenFlagAndTheMenuGoesOn() throws Exception {
        // the version text asks HCLib.isDefUp(), which throws (README): the tick ends, the menu stays
        choose(0, 0);
        int ticks = Game.ticks_;
        ticks(3);
        assertTrue(Game.ticks_ > ticks);
        assertEquals(1, Game.state_);
        keys(RIGHT, FIRE);
        assertEquals(2, Game.state_);
    }

    @Test
    public void helpShowsItsTextAndBackReturnsToTheMenu() throws Exception {
        choose(0, 1);
        assertEquals(2, Game.state_);
        // its lines break at words, so that they stay on the screen
        assertEquals(StringManager.getProperty("HELPTEXT").replace('^', ' '), text(Game.dialog2_));
        assertTrue(Game.dialog2_.text_.size() > 3);
        keys(BACK);
        assertEquals(1, Game.state_);
    }

    @Test
    public void achievementsShowTheTreasuryOfRanksAndTheScores() throws Exception {
        choose(1, 0);
        run(20, 3000);
        assertEquals(20, Game.state_);
        assertEquals("Gold digger: All the gold in levels 1-7.", field("rank_str_"));
        keys(RIGHT);
        assertEquals("Crystal seeker: All the crystals in levels 1-7.", field("rank_str_"));
        keys(BACK);
        assertEquals(1, Game.state_);

        // the local scores: a row for each score that the table holds, below the ten places
        Game.addRecord("PLAYER", 500);
        choose(1, 1);
        assertEquals(15, Game.state_);
        assertEquals(11, Game.dialog2_.num_lines_);
        // the global scores: online, the SDK's page of the game's table opens in the browser
        softLeft();
        assertEquals(16, Game.state_);
        assertEquals("Send score Global scores", text(Game.dialog_));
        keys(FIRE);
        assertTrue(nextStarted().getDataString().contains("&table=smeshariki&type=global"));
        keys(BACK);
        keys(BACK);
        assertEquals(1, Game.state_);
    }

    @Test
    public void levelMapShowsEpisodesAndLocksTheLevelsNotReached() throws Exception {
        toMenu();
        play();
        assertEquals(48, Game.state_);
        assertEquals("Episode 1", text(Game.dialog_));
        tap(ScreenCanvas.width - 5, 200);
        assertEquals("Episode 2", text(Game.dialog_));
        tap(5, 200);
        assertEquals("Episode 1", text(Game.dialog_));
        Profile.active.last_done_level_ = 0;
        tap(218, 177);
        assertEquals(48, Game.state_);
        assertEquals("等级不够", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelsBelowTheGateStart() throws Exception {
        toMenu();
        play();
        tap(102, 177);
        assertEquals(101, Game.state_);
        softLeft();
        run(59, 8000);
        softLeft();
        assertEquals(6, Game.state_);
        assertEquals(1, Game.current_level_);
    }

    @Test
    public void levelsAboveThreeOpenOnceTheFullGameIsBought() throws Exception {
        toMenu();
        play();
        Profile.active.last_done_level_ = 3;
        tap(102, 235);
        assertEquals(48, Game.state_);
        Intent buy = nextStarted();
        assertEquals(IfreePayDialog.class.getName(), buy.getComponent().getClassName());
        // the SIM's operator sells by SMS; the test's own call makes the next SMS paid
        SMS.setPaid(true);
        try {
            Robolectric.buildActivity(IfreePayDialog.class, buy).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            SMS.setPaid(false);
        }
        assertTrue(MainActivity.bAppPaid);
        tap(102, 235);
        run(59, 8000);
        assertEquals(4, Game.current_level_);
    }

    @Test
    public void onlineForumOpensTheBrowser() throws Exception {
        choose(3, 1);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(1, Game.state_);
    }

    @Test
    public void onlineTellAFriendSendsAnSmsFromItsFormOrCancels() throws Exception {
        choose(3, 0);
        int invitations = Profile.active.num_invitations_;
        assertEquals(91, Game.state_);
        assertTrue(text(Game.dialog2_).startsWith("Send a message about the game"));
        // OK: the game waits on the Form with its phone field
        softLeft();
        View form = shownDialog().getWindow().getDecorView();
        ((EditText) find(form, EditText.class, null)).setText(" 5550100 ");
        ((Button) find(form, Button.class, "OK")).performClick();
        // the radio reports the message sent
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        until(() -> sms.getLastSentMultipartTextMessageParams() != null, 3000);
        assertEquals("5550100", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("Try this game!", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        activity.sendOrderedBroadcast(new Intent(""), null, null, null, Activity.RESULT_OK, null, null);
        run(92, 3000);
        assertEquals("The message was sent.", text(Game.dialog2_));
        assertEquals(invitations + 1, Profile.active.num_invitations_);
        keys(BACK);
        assertEquals(1, Game.state_);

        choose(3, 0);
        softLeft();
        find(shownDialog().getWindow().getDecorView(), Button.class, "Cancel").performClick();
        run(1, 3000);
        assertEquals(1, Game.state_);
        assertEquals(invitations + 1, Profile.active.num_invitations_);

        // the radio never reports the message: after a minute the game says that it was not sent
        choose(3, 0);
        softLeft();
        form = shownDialog().getWindow().getDecorView();
        ((EditText) find(form, EditText.class, null)).setText("5550100");
        ((Button) find(form, Button.class, "OK")).performClick();
        run(92, 70000);
        assertEquals("The message could not be sent.", text(Game.dialog2_));
        assertEquals(invitations + 1, Profile.active.num_invitations_);
        keys(BACK);
        assertEquals(1, Game.state_);
    }

    @Test
    public void optionsChooseTheLanguage() throws Exception {
        choose(4, 3);
        assertEquals(71, Game.state_);
        assertEquals("English Русский", text(Game.dialog_));
        keys(DOWN, FIRE);
        assertEquals(1, Main.curLangIdx);
        assertEquals(1, Game.state_);
        assertEquals("Выйти из игры?", StringManager.getProperty("EXITQ"));
        choose(4, 3);
        keys(UP, FIRE);
        assertEquals(0, Main.curLangIdx);
        assertEquals("Leave the game?", StringManager.getProperty("EXITQ"));
    }

    @Test
    public void optionsKeepProfilesRefusingATakenName() throws Exception {
        choose(4, 2);
        if (Game.state_ == 8) {
            softLeft();
        }
        assertEquals(49, Game.state_);
        int profiles = ProfileManager.getProfileQty();
        // add: the default name and the alphabet's first letter
        softLeft();
        assertEquals(8, Game.state_);
        keys(FIRE);
        softLeft();
        assertEquals(49, Game.state_);
        assertEquals(profiles + 1, ProfileManager.getProfileQty());
        String added = Profile.active.getProfileName();
        assertEquals(StringManager.getProperty("DEFNAME") + StringManager.getProperty("ABC").charAt(0), added);
        // the default name again is taken
        softLeft();
        softLeft();
        assertEquals(94, Game.state_);
        assertTrue(text(Game.dialog2_).startsWith("A profile with this name exists"));
        keys(BACK, BACK);
        assertEquals(49, Game.state_);
        assertEquals(profiles + 1, ProfileManager.getProfileQty());
        // select the one above
        keys(UP, FIRE);
        assertEquals(Game.dialog_.getText(profiles - 1), Profile.active.getProfileName());
        // delete the one added, by its mark
        int row = Game.dialog_.GetItemY(profiles) + Game.dialog_.line_h_ / 2;
        tap((Integer) field("profiles_delete_x_") + (Integer) field("profiles_delete_w_") / 2, row);
        assertEquals(51, Game.state_);
        softLeft();
        assertEquals(49, Game.state_);
        assertEquals(profiles, ProfileManager.getProfileQty());
        assertFalse(ProfileManager.nameExists(added));
    }

    @Test
    public void optionsResetProgressAfterItsQuestion() throws Exception {
        toMenu();
        Profile.active.last_done_level_ = 2;
        Profile.active.needBu = true;
        // the item shows once the menu is set again, as on the way back from the level map
        play();
        choose(4, 4);
        assertEquals(96, Game.state_);
        assertEquals("Reset all progress of this profile?", text(Game.dialog2_));
        keys(BACK);
        assertEquals(2, Profile.active.last_done_level_);
        choose(4, 4);
        softLeft();
        assertEquals(1, Game.state_);
        assertEquals(0, Profile.active.last_done_level_);
        assertFalse(IconMenu.EstTakoiPunkt(4, 18));
    }

    @Test
    public void optionsTurnSoundAndVibrationOnAndOff() throws Exception {
        boolean sound = Game.volumeOn, vibration = SoundManager.VibraIsOn;
        choose(4, 0);
        assertEquals(!sound, Game.volumeOn);
        choose(4, 1);
        assertEquals(!vibration, SoundManager.VibraIsOn);
        choose(4, 0);
        choose(4, 1);
        assertEquals(sound, Game.volumeOn);
        assertEquals(vibration, SoundManager.VibraIsOn);
    }

    @Test
    public void levelMapOpensOnTheEpisodeOfTheNextLevel() throws Exception {
        int done = Profile.active.last_done_level_;
        // level 7, alone in the first episode's last row; 8 opens the second; 19 done stays on the third
        int[][] doneAndEpisode = {{6, 1}, {7, 2}, {19, 3}};
        for (int[] expected : doneAndEpisode) {
            toMenu();
            Profile.active.last_done_level_ = expected[0];
            play();
            assertEquals("Episode " + expected[1], text(Game.dialog_));
        }
        Profile.active.last_done_level_ = done;
    }

    @Test
    public void profileNamesTakeUpToEightCharactersAndNeverNone() throws Exception {
        choose(4, 2);
        int profiles = ProfileManager.getProfileQty();
        softLeft();
        assertEquals(8, Game.state_);
        keys(FIRE, FIRE, FIRE);
        assertEquals("PLAYERAA", field("gamer_name_"));
        // left of the first letter is the last cell, which deletes
        keys(LEFT);
        for (int i = 0; i < 9; i++) {
            keys(FIRE);
        }
        assertEquals("", field("gamer_name_"));
        softLeft();
        assertEquals(8, Game.state_);
        keys(BACK);
        assertEquals(49, Game.state_);
        assertEquals(profiles, ProfileManager.getProfileQty());
    }

    @Test
    public void ranksAreEarnedOnceByTheResultsOfTheLevels() throws Exception {
        toMenu();
        int[][] played = Profile.active.level_info_;
        Profile.active.level_info_ = new Profile().level_info_;
        byte[] earned = (byte[]) field("ranks_after_level_");
        try {
            // super actions add up over replays of levels 1-7, all finished: 10 earn their rank
            for (int level = 0; level < 7; level++) {
                Profile.active.level_info_[level][1] = 100;
            }
            Game.current_level_ = 7;
            Game.level_total_gold_ = 3;
            Game.level_gold_ = 2;
            Game.level_superactions_ = 6;
            checkRanks();
            assertEquals(0, earned[13]);
            checkRanks();
            assertEquals(1, earned[13]);
            // the treasury opens on the first rank earned (level 7's results earned others too)
            int first = 0;
            while (earned[first] == 0) {
                first++;
            }
            choose(1, 0);
            run(20, 3000);
            assertEquals(StringManager.getProperty("RANK" + first) + ": " + StringManager.getProperty("RANKTXT" + first),
                    field("rank_str_"));
            keys(BACK);

            // all the gold of levels 1-7: the seventh's gold short by one earns nothing
            for (int level = 0; level < 6; level++) {
                Profile.active.level_info_[level][2] = 1;
            }
            Game.level_superactions_ = 0;
            checkRanks();
            assertEquals(0, earned[0]);
            Game.level_gold_ = 3;
            checkRanks();
            assertEquals(1, earned[0]);
            assertTrue(Profile.active.getAchievement(0));
            earned[0] = 0;
            checkRanks();
            assertEquals(0, earned[0]);
        } finally {
            Profile.active.level_info_ = played;
            java.util.Arrays.fill(earned, (byte) 0);
        }
    }

    @Test
    public void withBackTheExitQuestionStaysOnCancelAndOkEndsTheGame() throws Exception {
        // to the level map and back: the game may have changed, so it offers to save it first
        toMenu();
        play();
        toMenu();
        // Back is the right soft key: in the menu it asks before leaving (the SIM's operator asks)
        keys(BACK);
        // the question whether to save it on the server: no
        assertEquals(97, Game.state_);
        keys(BACK);
        assertEquals(3, Game.state_);
        assertEquals("Leave the game?", text(Game.dialog_));
        keys(BACK);
        assertEquals(1, Game.state_);
        keys(BACK, BACK);
        softLeft();
        until(activity::isFinishing, 3000);
        assertTrue(Main.exiting);
        assertTrue(activity.isFinishing());
    }

    /**
     * Starts the game the first time, with a SIM of the operator whose channel asks before exit,
     * answering the language and sound questions; later goes back to the menu from where the last
     * test left it.
     */
    private void toMenu() throws InterruptedException {
        if (activity == null) {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
            // the user lets the game send SMS, by the SIM's subscription (Robolectric has no SMS
            // service to ask for it)
            ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        long end = System.currentTimeMillis() + 20000;
        while (Game.state_ != 1 && System.currentTimeMillis() < end) {
            switch (Game.state_) {
            case 71:
                if (Main.curLangIdx < 0) {
                    tap(160, 201);
                } else {
                    keys(BACK);
                }
                break;
            case 43:
            case 42:
            case 59:
                softLeft();
                break;
            case 6:
                keys(KeyEvent.KEYCODE_MENU);
                break;
            case 41:
                keys(DOWN, FIRE);
                break;
            case 48:
            case 2:
            case 3:
            case 15:
            case 16:
            case 20:
            case 49:
            case 50:
            case 51:
            case 94:
            case 8:
            case 96:
            case 101:
            case 91:
            case 92:
            case 97:
                keys(BACK);
                break;
            default:
                run(-2, 100);
            }
        }
        assertEquals(1, Game.state_);
        // a row of sub-items left open closes
        keys(DOWN);
    }

    /** Opens the icon's row of sub-items with a tap, and chooses one of them by keys. */
    private void choose(int icon, int sub) throws InterruptedException {
        toMenu();
        // five icons in two rows, the upper of three
        tap(icon < 3 ? 106 + 54 * icon : 133 + 54 * (icon - 3), icon < 3 ? 379 : 433);
        for (int i = 0; i < sub; i++) {
            keys(RIGHT);
        }
        keys(FIRE);
    }

    /** The activity the game started: the game's activity reports to the instrumentation it was started with. */
    private static Intent nextStarted() {
        Instrumentation started = ReflectionHelpers.getField(activity, "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(started), "getNextStartedActivity");
    }

    /** Play: the level map, past the name entry the first time (the name as given). */
    private void play() throws InterruptedException {
        tap(214, 379);
        if (Game.state_ == 8) {
            softLeft();
        }
    }

    /** Game's check of the ranks after a level. */
    private static void checkRanks() throws ReflectiveOperationException {
        java.lang.reflect.Method m = Game.class.getDeclaredMethod("CheckRanks");
        m.setAccessible(true);
        m.invoke(null);
    }

    private static Object field(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Game.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static String text(Dialog d) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < d.text_.size(); i++) {
            s.append(i > 0 ? " " : "").append(d.text_.elementAt(i));
        }
        return s.toString();
    }

    /** Runs the game until it reaches the state, or for the time given. */
    private void run(int state, long ms) throws InterruptedException {
        until(() -> Game.state_ == state, ms);
    }

    /**
     * Runs the game for ticks of its own, however slow the machine is, or until it waits on a
     * screen of the J2ME layer or has ended.
     */
    private static void ticks(int n) {
        int end = Game.ticks_ + n;
        until(() -> Game.ticks_ >= end || Display.getDisplay(Main.self).getCurrent() != Main.libCanvas || Main.exiting,
                3000);
    }

    private static void until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        BitmapSurface.createSurfaces(activity.getWindow().getDecorView());
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The window that the J2ME layer shows on the main thread once the game has set its screen. */
    private static android.app.Dialog shownDialog() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        return ShadowDialog.getLatestDialog();
    }

    /** The view of a class, with the text given if any, in a screen of the J2ME layer. */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    private void tap(int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ticks(1);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        ticks(3);
    }

    private void softLeft() throws InterruptedException {
        tap(5, ScreenCanvas.height - 5);
    }

    private void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            ticks(1);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            ticks(2);
        }
    }
}
