package cn.telvebex.gamebilling.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cn.telvebex.gamebilling.view.BillingDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameLogService;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {
    private final List<String> answers = new ArrayList<String>();
    private Activity activity;

    private final GameInterface.BillingCallback callback = new GameInterface.BillingCallback() {
        public void onUserOperCancel(String orderSeq) {
            answers.add("cancel " + orderSeq);
        }

        public void onBillingSuccess(String orderSeq) {
            answers.add("success " + orderSeq);
        }

        public void onBillingFail(String orderSeq) {
            answers.add("fail " + orderSeq);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameInterface.initializeApp(activity);
        idle();
    }

    @After
    public void tearDown() {
        BillingDialog.setPaid(false);
        GameInterface.exitApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void buy(String billingIndex) {
        GameInterface.doBilling(activity, true, false, billingIndex, callback);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void initializesFromItsAssetsAndPostsTheDeviceLog() throws Exception {
        GameInterface.exitApp();
        GameLogService log = GameLogService.start();
        GameInterface.initializeApp(activity);
        List<String> lines = log.lines();
        for (int i = 0; i < 100 && lines.size() < 2 && !(lines.size() == 1 && lines.get(0).contains(",2,")); i++) {
            Thread.sleep(50);
            idle();
            lines = log.lines();
        }
        assertEquals("001", GameInterface.getInstance().getFirstBillingIndex());
        assertEquals("2", GameInterface.getRunLog("starting_flag_"));
        String[] fields = lines.get(lines.size() - 1).split(",", -1);
        assertEquals(15, fields.length);
        assertEquals("2", fields[2]);
        assertEquals("1010", fields[11]);
    }

    @Test
    public void purchaseAnswersUnpaid() {
        buy("001");
        assertEquals("[fail 001]", answers.toString());
        assertFalse(GameInterface.getActivateFlag("001"));
    }

    @Test
    public void paidItemIsNotSoldTwice() {
        BillingDialog.setPaid(true);
        buy("001");
        assertTrue(GameInterface.getActivateFlag("001"));
        assertEquals("1", GameInterface.getRunLog("counter_flag__001"));
        ShadowAlertDialog.reset();
        GameInterface.doBilling(activity, true, false, "001", callback);
        idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(activity.getResources().getIdentifier("gc_billing_ok_history", "string",
                activity.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertEquals("[success 001]", answers.toString());
    }

    @Test
    public void unityPurchaseSendsItsResultToTheGameObject() {
        GameInterface.doBillingForUnity(activity, true, false, "002", "Shop", "OnBilling");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("Shop.OnBilling(3)", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void exitDialogAsksTheGame() {
        GameInterface.GameExitCallback exit = new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                answers.add("exit");
            }

            public void onCancelExit() {
                answers.add("stay");
            }
        };
        GameInterface.exit(activity, exit);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameInterface.exit(activity, exit);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[stay, exit]", answers.toString());
    }

    @Test
    public void moreGamesOpensThePortalAndTheGameHallFallsBackToIt() {
        GameInterface.viewMoreGames(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://games.example/a/?utm=pl3", page.getDataString());
        assertEquals("com.android.browser", page.getComponent().getPackageName());
        GameInterface.startGameHall(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://games.example/"));
    }
}
