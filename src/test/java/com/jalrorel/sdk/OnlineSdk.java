package com.jalrorel.sdk;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

/** The SDK started as in SdkTest, with the yourcraft GUI handed to HCLib. */
public final class OnlineSdk {
    private static JalroRelGUI gui;

    public static JalroRelGUI start() {
        try {
            new SdkTest().startSdk();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (gui == null) {
            gui = new JalroRelGUI(240, 320);
        }
        HCLib.gui = gui;
        return gui;
    }
}
