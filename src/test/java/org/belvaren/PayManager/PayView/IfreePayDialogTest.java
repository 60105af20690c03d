package org.belvaren.PayManager.PayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.game189.sms.SMS;
import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.BillingDialog;

import com.multimode_billing_sms.ui.MultiModePay;

import java.util.ArrayList;
import java.util.List;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.alipay.AliPay_Sdk;
import org.belvaren.PayManager.Util.GetGameCode;
import org.belvaren.PayManager.Util.GetPhoneCardType;
import org.belvaren.PayManager.yeepay.YeePayActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IfreePayDialogTest {
    private final List<String> events = new ArrayList<String>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        reset(GetPhoneCardType.class, "instance");
        reset(GetGameCode.class, "gameCode");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BillingDialog.setPaid(false);
        AliPay_Sdk.setPaid(false);
        SMS.setPaid(false);
        MultiModePay.setPaid(false);
        YeePayActivity.setPaid(false);
    }

    private static void reset(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Sets up the payment with the SIM given, as the game's MainActivity does, and opens the dialog. */
    private IfreePayDialog pay(String sim) {
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(sim);
        IfreePayDialog.enableSPs(true, true, true, true, 1);
        IfreePayDialog.CMinitializeApp(game, "game", "company", "4008");
        IfreePayDialog.AppInit("product", "6", "describe", "1010", "2064", false);
        IfreePayDialog.initializePricing(game, "fee", "feecode", "tip", "ok", "001", "MZW", "smscode", "6", "props");
        IfreePayDialog.SetInterfaceListener(new StatisticsInterface() {
            public void Tip_message(String message) {
            }

            public void Statistics_OK(int code) {
                events.add("OK " + code);
            }

            public void Statistics_FAIL(int code) {
                events.add("FAIL " + code);
            }

            public void Statistics_CANCEL(int code) {
                events.add("CANCEL " + code);
            }
        });
        IfreePayDialog.startBilling(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        IfreePayDialog dialog = Robolectric.buildActivity(IfreePayDialog.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private int stored(String key) {
        return game.getSharedPreferences("GameResult", 0).getInt(key, -2);
    }

    private static void idleUntil(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mobileSimPaysThroughGameInterfaceAndFails() {
        IfreePayDialog dialog = pay("46000");
        AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
        billing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[FAIL 1]", events.toString());
        assertEquals(0, stored("PayKey_jd_001"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void mobileSimPaidByTheStandInSucceeds() {
        BillingDialog.setPaid(true);
        pay("46002");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[OK 1]", events.toString());
        assertEquals(1, stored("PayKey_jd_001"));
        assertTrue(GameInterface.getActivateFlag("001"));
    }

    @Test
    public void mobileBillingDialogCancelled() {
        pay("46007");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[CANCEL 1]", events.toString());
        assertEquals(-1, stored("PayKey_jd_001"));
    }

    @Test
    public void telecomSimPaysBySmsAndFails() {
        IfreePayDialog dialog = pay("46003");
        assertEquals("[FAIL 2]", events.toString());
        assertEquals(0, stored("PayKey_dx_fee"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void unicomSimPaysBySmsAndFails() {
        IfreePayDialog dialog = pay("46001");
        assertEquals("[FAIL 6]", events.toString());
        assertEquals(0, stored("PayKey_Unicom_props"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void otherSimAlipayFails() throws Exception {
        IfreePayDialog dialog = pay("");
        dialog.findViewById(id(dialog, "ali_yesbut_id")).performClick();
        idleUntil(dialog);
        assertEquals("[FAIL 3]", events.toString());
        assertEquals(0, stored("PayKey_other_MZW"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void otherSimAlipayPaidByTheStandInSucceeds() throws Exception {
        AliPay_Sdk.setPaid(true);
        IfreePayDialog dialog = pay("310260");
        dialog.findViewById(id(dialog, "ali_yesbut_id")).performClick();
        idleUntil(dialog);
        assertEquals("[OK 3]", events.toString());
        assertEquals(1, stored("PayKey_other_MZW"));
    }

    @Test
    public void otherSimYeepayFails() {
        IfreePayDialog dialog = pay("");
        dialog.findViewById(id(dialog, "yee_yesbut_id")).performClick();
        Intent started = shadowOf(dialog).getNextStartedActivity();
        YeePayActivity yee = Robolectric.buildActivity(YeePayActivity.class, started).setup().get();
        shadowOf(dialog).receiveResult(started, shadowOf(yee).getResultCode(), shadowOf(yee).getResultIntent());
        assertEquals("[FAIL 3]", events.toString());
        assertEquals(0, stored("PayKey_other_MZW"));
    }

    @Test
    public void otherPaymentClosedOrLeftCancels() {
        IfreePayDialog dialog = pay("");
        dialog.findViewById(id(dialog, "sdk_other_closebtn")).performClick();
        assertTrue(dialog.isFinishing());
        pay("").onBackPressed();
        assertEquals("[CANCEL -1, CANCEL -1]", events.toString());
    }

    @Test
    public void operatorSwitchesAndDefaultPickTheChannel() throws Exception {
        String[][] cases = { // SIM, enable CMCC/CT/CU/DSF, default SP, channel
                {"46000", "1111", "1", "1"}, {"46006", "1111", "1", "6"}, {"46003", "1111", "1", "2"},
                {"46099", "1111", "2", "5"}, {"46000", "0111", "6", "5"}, {"46000", "0110", "6", "6"},
                {"", "1110", "2", "2"}, {"46001", "1101", "1", "5"}, {"46003", "1011", "1", "5"}};
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        for (String[] c : cases) {
            reset(GetPhoneCardType.class, "instance");
            shadowOf(tm).setSimOperator(c[0]);
            IfreePayDialog.enableSPs(c[1].charAt(0) == '1', c[1].charAt(1) == '1', c[1].charAt(2) == '1',
                    c[1].charAt(3) == '1', Integer.parseInt(c[2]));
            assertEquals(String.join(" ", c), Integer.parseInt(c[3]), GetPhoneCardType.getIntance(game).getPhoneOperator());
        }
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
