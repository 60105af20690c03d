package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.GUI;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

/** The SDK started as in SdkTest, with the yourcraft GUI handed to HCLib. */
public final class OnlineSdk {
    private static JalroRelGUI gui;
    private static GUI given;

    public static JalroRelGUI start() {
        try {
            new SdkTest().startSdk();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (gui == null) {
            gui = new JalroRelGUI(240, 320);
        }
        if (HCLib.gui != gui) {
            given = HCLib.gui;
        }
        HCLib.gui = gui;
        return gui;
    }

    /** Gives HCLib back the GUI that it had, for the tests that run after. */
    public static void stop() {
        HCLib.gui = given;
    }
}
