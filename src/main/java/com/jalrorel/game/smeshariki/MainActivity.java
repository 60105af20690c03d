package com.jalrorel.game.smeshariki;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalrorel.sdk.android.Application;

import javax.microedition.midlet.MidletAppConfig;

/**
 * The game's launcher activity: hosts the MIDlet Main through the J2ME layer. defaulSP is the
 * operator that Util.getOperator reads from the SIM; bAppPaid opens the levels above 3; handler
 * message 0 asks to buy the full game.
 */
public class MainActivity extends Application {

    public static MainActivity instance;
    public static boolean bAppPaid;
    public static Handler handler;
    public static int defaulSP;

    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        defaulSP = Util.getOperator(this);
        handler = new Handler(Looper.getMainLooper());
        MidletAppConfig.M_C_N = "Main";
        super.onCreate(savedInstanceState);
    }
}
