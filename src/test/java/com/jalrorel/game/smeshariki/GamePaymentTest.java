package com.jalrorel.game.smeshariki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.LayerTestRunner;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.PayView.IfreePayDialog;
import org.belvaren.PayManager.alipay.AliPay_Sdk;
import org.belvaren.PayManager.Util.GetGameCode;
import org.belvaren.PayManager.Util.GetPhoneCardType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The payment dialog in the game's own package: its other-payment screen from the game's resources. */
@RunWith(LayerTestRunner.class)
public class GamePaymentTest {
    private final List<String> events = new ArrayList<String>();

    private IfreePayDialog open(Activity game) {
        IfreePayDialog.enableSPs(true, true, true, true, 1);
        IfreePayDialog.CMinitializeApp(game, "Smeshariki", "Smeshariki", StringMessage.canalID);
        IfreePayDialog.AppInit("Smeshariki", "6", StringMessage.msg, StringMessage.gemaID, StringMessage.canalID, false);
        IfreePayDialog.initializePricing(game, StringMessage.game_continue_1, StringMessage.feecode, StringMessage.tip,
                StringMessage.okinfo, "001", StringMessage.eventX, StringMessage.feecode, "6", StringMessage.game_continue_1);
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
        return Robolectric.buildActivity(IfreePayDialog.class, started).setup().get();
    }

    private static void click(Activity a, String id) {
        a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutSimTheOtherPaymentScreenPaysOnlyWhatAlipayPaysAndTheNextStartKeepsIt() throws Exception {
        for (Class<?> c : new Class<?>[] {GetPhoneCardType.class, GetGameCode.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == GetGameCode.class ? "gameCode" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("");
        IfreePayDialog dialog = open(game);
        // each pay button's word shows whole, measured in the font the screen draws it in
        for (String id : new String[] {"ali_yesbut_id", "yee_yesbut_id"}) {
            TextView button = dialog.findViewById(dialog.getResources().getIdentifier(id, "id", dialog.getPackageName()));
            assertTrue(id, button.getPaint().measureText(button.getText().toString())
                    <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
        }
        alipay(dialog);
        assertEquals(0, game.getSharedPreferences("GameResult", 0).getInt("PayKey_other_" + StringMessage.gemaID, -2));
        click(open(game), "sdk_other_closebtn");
        assertEquals("[FAIL 3, CANCEL -1]", events.toString());
        // paid at the test's own call: the game, started again, finds the full game bought
        AliPay_Sdk.setPaid(true);
        try {
            alipay(open(game));
        } finally {
            AliPay_Sdk.setPaid(false);
        }
        Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(MainActivity.bAppPaid);
    }

    private static void alipay(IfreePayDialog dialog) throws InterruptedException {
        click(dialog, "ali_yesbut_id");
        for (int i = 0; i < 100 && !dialog.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isFinishing());
    }
}
