package cn.telvebex.gamebilling.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameBillingService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {
    private Activity activity;
    private GameBillingService service;
    private final List<String> heard = new ArrayList<String>();

    private final GameInterface.BillingCallback callback = new GameInterface.BillingCallback() {
        public void onUserOperCancel(String orderSeq) { heard.add("cancel " + orderSeq); }
        public void onBillingSuccess(String orderSeq) { heard.add("success " + orderSeq); }
        public void onBillingFail(String orderSeq) { heard.add("fail " + orderSeq); }
    };

    @Before
    public void setUp() throws Exception {
        service = GameBillingService.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameInterface.initializeApp(activity);
        for (int i = 0; i < 100 && service.deviceLog.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        GameInterface.exitApp();
        StandInServer.stop();
    }

    private void click(Dialog dialog, int button) {
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) dialog
                .findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initialisesFromItsAssetsAndPostsTheDeviceLog() {
        assertEquals("001", GameInterface.getInstance().getFirstBillingIndex());
        String[] fields = service.deviceLog.get(0).split(",", -1);
        assertEquals(15, fields.length);
        assertEquals("1", fields[2]);
        assertEquals("40000000", fields[10]);
    }

    @Test
    public void purchaseAnswersUnpaidThroughItsCallback() {
        GameInterface.doBilling(activity, true, false, "001", callback);
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), 1);
        assertEquals("[fail 001]", heard.toString());
        assertFalse(GameInterface.getActivateFlag("001"));
        assertEquals("unpaid", GameInterface.getBillingResult("001"));
        assertEquals("0", GameInterface.getBillingResult("001"));
    }

    @Test
    public void exitDialogAsksAndMoreGamesOpensThePortal() {
        GameInterface.exit(activity, new GameInterface.GameExitCallback() {
            public void onConfirmExit() { heard.add("exit"); }
            public void onCancelExit() { heard.add("stay"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), 2);
        assertEquals("[stay]", heard.toString());
        GameInterface.viewMoreGames(activity);
        assertEquals("http://games.example/a/?utm=pl3",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutANetworkAPurchaseFailsWithTheHintAndInitShowsTheErrorDialog() throws Exception {
        shadowOf((ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameInterface.doBilling(activity, true, false, "001", callback);
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), 1);
        assertEquals("[fail 001]", heard.toString());
        assertEquals("Please check the network connection.", GameInterface.getBillingResult("001"));
        ShadowDialog.reset();
        GameInterface.initializeApp(activity);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("No network connection.", text.getText().toString());
    }

    @Test
    public void billingGatesRefuseActivatedItemsAndRepeatsWithin30Seconds() {
        GameInterface.setActivateFlag("001", true);
        GameInterface.doBilling(activity, true, false, "001", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(GameInterface.getActivateFlag("001"));
        assertFalse(GameInterface.isMoreTimeBilling("002"));
        assertTrue(GameInterface.isMoreTimeBilling("002"));
        GameInterface.removeBillingKey("002");
        assertFalse(GameInterface.isMoreTimeBilling("002"));
    }
}
