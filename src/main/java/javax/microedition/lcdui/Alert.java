/*
 * Builds a message screen with an image item above a centered text item, stacked in the screen
 * layout, plus a default OK command that dismisses by switching the display to
 * AndroidUtils.nextDisplayable. addCommand and removeCommand keep that OK command showing only
 * while no other command is present, and a null listener falls back to the shared dismiss
 * listener.
 */
package javax.microedition.lcdui;

import android.view.Gravity;

public class Alert extends Screen {

    /**
     * Shared by every Alert; addCommand and removeCommand recognise the default button by this one
     * instance.
     */
    public static final Command DISMISS_COMMAND = new Command("OK", Command.OK, 0);
    public static final int FOREVER = -2;
    /**
     * One stateless listener serves all alerts, since dismissing only needs the global next
     * displayable.
     */
    private final static DismissCommandListener dismissListener = new DismissCommandListener();
    private AlertType alertType = null;
    private StringItem messageItem = null;
    private ImageItem imageItem = null;

    public Alert(String title) {
        this(title, null,
                null, null);
    }

    public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
        super(true, true);
        setTitle(title);
        layoutScreen.setGravity(Gravity.CENTER);
        imageItem = new ImageItem(null, alertImage,
                Gravity.LEFT | Gravity.TOP, null);
        layoutScreen.addView(imageItem.getView());
        messageItem = new StringItem(null, alertText, Item.PLAIN);
        messageItem.setLayout(Item.LAYOUT_CENTER);
        layoutScreen.addView(messageItem.getView());
        this.alertType = alertType;
        // Goes through this class's addCommand override, so its child-count check runs for the
        // default command too.
        addCommand(DISMISS_COMMAND);
        setCommandListener(dismissListener);
    }

    public void addCommand(Command cmd) {
        // when adding another command to empty alert,
        // remove default OK button to prevent duplicates
        if (layoutScreenCommands.getChildCount() == 1) {
            super.removeCommand(DISMISS_COMMAND);
        }
        super.addCommand(cmd);
    }

    public int getDefaultTimeout() {
        return FOREVER;
    }

    public Image getImage() {
        return imageItem.getImage();
    }

    public Gauge getIndicator() {
        return null;
    }

    public String getString() {
        return messageItem.getText();
    }

    public int getTimeout() {
        return FOREVER;
    }

    public AlertType getType() {
        return alertType;
    }

    public void removeCommand(Command cmd) {
        super.removeCommand(cmd);
        // return default OK button, when last is removed
        if (layoutScreenCommands.getChildCount() == 0) {
            // Calls super directly so the override's own add logic is not re-entered.
            super.addCommand(DISMISS_COMMAND);
        }
    }

    public void setCommandListener(CommandListener l) {
        // Null restores the default dismiss behaviour instead of leaving the alert with no
        // listener.
        super.setCommandListener(l == null ? dismissListener : l);
    }

    public void setImage(Image image) {
        imageItem.setImage(image);
    }

    public void setIndicator(Gauge indicator) {
    }

    public void setString(String str) {
        messageItem.setText(str);
    }

    public void setTimeout(int arg0) {
    }

    public void setType(AlertType type) {
        this.alertType = type;
    }

    private static final class DismissCommandListener implements CommandListener {

        public final void commandAction(Command command, Displayable displayable) {
            // Ignores which command fired; any command reaching this listener leaves the alert for
            // AndroidUtils.nextDisplayable.
            Display.getDisplay(null).setCurrent(AndroidUtils.nextDisplayable);
        }
    }
}
