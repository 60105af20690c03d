package com.jalrorel.game.smeshariki;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jalrorel.sdk.android.Application;

import javax.microedition.midlet.MidletAppConfig;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.PayView.IfreePayDialog;
import org.belvaren.PayManager.Util.GetGameCode;
import org.belvaren.PayManager.Util.GetPhoneCardType;

/**
 * The game's launcher activity: hosts the MIDlet Main through the J2ME layer. defaulSP is the
 * operator that Util.getOperator reads from the SIM; bAppPaid opens the levels above 3, and is
 * set once the full game is bought: handler message 0 starts that purchase through the payment
 * code, which keeps its result in the GameResult preferences.
 */
public class MainActivity extends Application {

    public static MainActivity instance;
    public static boolean bAppPaid;
    public static Handler handler;
    public static int defaulSP;

    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        defaulSP = Util.getOperator(this);
        // where the channel keeps it: 1 under the billing index, 5 under the product id, 2 and 6 the fee name
        int channel = GetPhoneCardType.getIntance(this).getPhoneOperator();
        bAppPaid = GetGameCode.getInstance(this).getGameCode(channel == 1 ? "001"
                : channel == 5 ? StringMessage.gemaID : StringMessage.game_continue_1) == 1;
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    buyFullGame();
                }
            }
        };
        MidletAppConfig.M_C_N = "Main";
        super.onCreate(savedInstanceState);
    }

    /** Starts the purchase of the full game through the channel of the SIM's operator. */
    private void buyFullGame() {
        String name = getString(R.string.app_name);
        IfreePayDialog.enableSPs(true, true, true, true, defaulSP);
        IfreePayDialog.CMinitializeApp(this, name, name, StringMessage.canalID);
        IfreePayDialog.AppInit(name, "6", StringMessage.msg, StringMessage.gemaID, StringMessage.canalID, false);
        IfreePayDialog.initializePricing(this, StringMessage.game_continue_1, StringMessage.feecode, StringMessage.tip,
                StringMessage.okinfo, "001", StringMessage.eventX, StringMessage.feecode, "6", StringMessage.game_continue_1);
        IfreePayDialog.SetInterfaceListener(new StatisticsInterface() {
            public void Tip_message(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            public void Statistics_OK(int pay_code) {
                bAppPaid = true;
            }

            public void Statistics_FAIL(int pay_code) {
            }

            public void Statistics_CANCEL(int pay_code) {
            }
        });
        IfreePayDialog.startBilling(this);
    }
}
