package com.jalrorel.yourcraft.lib;

import java.util.Hashtable;

/**
 * The GUI's shared parts: the fonts of the current profile and the skins. A skin row is {left cap,
 * middle tile, right cap}, the frames 0 to 2 of one sprite of the sheet that SpriteSheet.load
 * reads from the profile's anims folder (0.dat, 0.pak). Sprites of that sheet: 0 panel body tile,
 * 1-3 scroll indicator, 4-7 panel corners, 8-11 panel strips, 12 button, 13 plain panel row, 16
 * and 28 check boxes (frame 0 off, 1 on), 18-21 text field in states 0-3 (normal, editing, error,
 * disabled), 22 article icon, 24 spinner (12 frames), 25 "more" arrow, 26 news badge, 27 unread
 * counter, 29 scroll bar, 35 separator.
 */
public final class AppContext {

    public final Hashtable getFonts() {
        Hashtable fonts = new Hashtable();
        String[] names = {DisplayProfile.getTitleText(), DisplayProfile.getHelpText(), DisplayProfile.getPromptText(),
                DisplayProfile.getErrorText(), DisplayProfile.getStatusText()};
        for (int i = 0; i < names.length; i++) {
            fonts.put(names[i], new Font2(names[i]));
        }
        return fonts;
    }

    /**
     * The text field skin, one row per field state.
     */
    public final GameImage[][] getPaths() {
        return new GameImage[][] {row(18), row(19), row(20), row(21)};
    }

    /**
     * The default skin of segmented panels.
     */
    public final GameImage[][] getAnimations() {
        return new GameImage[][] {row(13)};
    }

    /**
     * The button skin.
     */
    public final GameImage[][] getSkin() {
        return new GameImage[][] {row(12)};
    }

    private static GameImage[] row(int sprite) {
        return new GameImage[] {SpriteFrame.create(sprite, 0), SpriteFrame.create(sprite, 1), SpriteFrame.create(sprite, 2)};
    }
}
