/*
 * Public static helpers that mark a Displayable as current or not current by passing true or false
 * to its setStateCurrent.
 */
package javax.microedition.lcdui;

public class LinkLcdui {
    public static final void hideDisplayable(Displayable displayable) {
        displayable.setStateCurrent(false);

    }

    public static final void showDisplayable(Displayable displayable) {
        displayable.setStateCurrent(true);
    }
}
