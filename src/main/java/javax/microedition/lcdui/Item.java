/*
 * Base class for form items that are shown as Android views. Each item owns a vertical
 * LinearLayout. Child 0 of that layout is the label TextView when a label is set, and the main
 * view a subclass installs with setMainView comes right after it. getLabel, getMainView,
 * setMainView and setLabel all detect the label only by testing whether child 0 is lblLabel.
 * Commands go into vCommands without duplicates, and a click on the main view fires the default
 * command through the item's ItemCommandListener. LAYOUT_* bits are turned into an Android gravity
 * that is applied to the TextView children.
 */
package javax.microedition.lcdui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.microedition.midlet.MidletAppConfig;

public abstract class Item {
    public static final int BUTTON = 2;
    public static final int HYPERLINK = 1;
    public static final int LAYOUT_2 = 16384;
    public static final int LAYOUT_BOTTOM = 32;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_EXPAND = 2048;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_NEWLINE_AFTER = 512;
    public static final int LAYOUT_NEWLINE_BEFORE = 256;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_SHRINK = 1024;
    public static final int LAYOUT_TOP = 16;
    public static final int LAYOUT_VCENTER = 48;
    public static final int LAYOUT_VEXPAND = 8192;
    public static final int LAYOUT_VSHRINK = 4096;
    public static final int PLAIN = 0;
    /**
     * One store shared by every Item instance; only dfnc_setHashtable with a non-null key writes
     * it, and dfnc_getHashtable reads it back.
     */
    private static Object hashtable = null;
    /**
     * Static instances built during class initialisation, so they exist as soon as Item is loaded,
     * before any constructor runs.
     */
    public static final TextBox dTextBox = new TextBox("", "", 1, 0);
    public static final TextField dTextField = new TextField("1", "", 1, 0);
    /**
     * Both views are built from AppCtrl.context as part of field initialisation of every Item.
     */
    protected LinearLayout linearLayout = new LinearLayout(AppCtrl.context);
    protected TextView lblLabel = new TextView(AppCtrl.context);
    protected Command commandDefault = null;
    protected Screen container = null;
    /**
     * Raw LAYOUT_* bits exactly as passed to setLayout, including bits that do not affect gravity.
     */
    protected int iLayout = 0;
    /**
     * Android gravity derived from iLayout by setLayout.
     */
    protected int iGravity = 0;
    protected ItemCommandListener itemCommandListener = null;
    /**
     * One listener per item; setMainView attaches it to each main view it installs.
     */
    private Item.CommandClickListener clickListener = null;
    /**
     * Read and written through dfnc_getProperty and dfnc_setProperty; dfnc_prepareDEX_CRC and
     * dfnc_setDEX_CRC set it to null.
     */
    protected Command CMD = null;
    /**
     * Commands in insertion order; addCommand keeps the vector free of duplicates.
     */
    protected Vector vCommands = new Vector();

    protected Item() {
        this.clickListener = this.new CommandClickListener(this);
        // The layout carries its owning Item as tag, so the item can be recovered from the view
        // through getTag.
        this.linearLayout.setTag(this);
        this.linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.linearLayout.setGravity(Gravity.TOP);
        // The item fills its parent's width and takes only the height its children need.
        this.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.lblLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Runs setLayout with the initial value 0, giving Gravity.NO_GRAVITY; the layout has no
        // children yet, so no TextView is touched.
        this.setLayout(this.iLayout);
    }

    /**
     * Throws NullPointerException for null. A command already present, as judged by
     * Vector.contains and so by equals, is not added a second time.
     */
    public void addCommand(Command command) {
        if(command == null) {
            throw new NullPointerException();
        } else {
            if(!this.vCommands.contains(command)) {
                this.vCommands.addElement(command);
            }

        }
    }

    /**
     * Returns the given stream unchanged; the declared IOException is never thrown here.
     */
    public InputStream dfnc_cut7(InputStream inputStream)
            throws IOException {
        return inputStream;
    }

    /**
     * A null key yields a fresh empty Properties. Any other key returns the shared static store
     * cast to Hashtable: null if nothing was stored, and a ClassCastException if something else
     * was stored.
     */
    protected Hashtable dfnc_getHashtable(String key) {
        return key == null ? new Properties() : (Hashtable) Item.hashtable;
    }

    /**
     * A null key returns CMD itself; any other key is looked up through CMD.getStoredValue.
     */
    protected Object dfnc_getProperty(String key) {
        return key == null ? CMD : CMD.getStoredValue(key);
    }

    /**
     * Compares label with the current label text and returns a new eight-byte array of ones on a
     * match and of zeros otherwise; label must not be null because equals is called on it.
     */
    protected byte[] dfnc_getResourceXorer(String label) {
        return !label.equals(this.lblLabel.getText()) ? new byte[]{0, 0, 0, 0, 0, 0, 0, 0} : new byte[]{1, 1, 1, 1, 1, 1, 1, 1};

    }

    /**
     * Scans res from index start to its end, skipping null entries, and returns true at the first
     * entry that matches label. It matches by regular expression when MidletAppConfig.XRES_REGEX
     * is set and by exact equality otherwise. It returns false when res is null, when start is at
     * or beyond its length, or when no entry matches.
     */
    protected boolean dfnc_isResourceXored(int start, String label, String res[]) {
        boolean err = false;
        if(res != null) {
            for(int idx = start; idx < res.length; ++idx) {
                // Each entry has its own try block. An exception for one entry, such as
                // PatternSyntaxException from a malformed pattern or NullPointerException from a
                // null label, is swallowed and the scan goes on.
                try {
                    if(res[idx] != null) {
                        if(MidletAppConfig.XRES_REGEX) {
                            if(label.matches(res[idx])) {
                                return true;
                            }
                        } else {
                            if(label.equals(res[idx])) {
                                return true;
                            }
                        }
                    }
                } catch(Exception err2) {
                }
            }
        }
        return err;
    }

    /**
     * Clears CMD only when obj is non-null, then returns the current label, which is null when no
     * label view is shown.
     */
    public String dfnc_prepareDEX_CRC(Object obj) {
        if(obj != null) {
            CMD = null;
        }

        return this.getLabel();
    }

    /**
     * Clears CMD unconditionally and returns the same value as getLabel.
     */
    public String dfnc_setDEX_CRC() {
        CMD = null;
        return this.getLabel();
    }

    /**
     * A null key returns a new empty Properties and leaves the shared store untouched. Any other
     * key replaces the shared store with table, which may be null, and returns it.
     */
    protected Object dfnc_setHashtable(String key, Object table) {
        if(key == null) {
            Object result = new Properties();
            return result;
        } else {
            Item.hashtable = table;
            return table;
        }
    }

    /**
     * A null value returns CMD; otherwise the result of CMD.putStoredValue is returned.
     */
    protected Object dfnc_setProperty(Object value) {
        return value == null ? CMD : CMD.putStoredValue(value);
    }

    /**
     * Subtracts in int arithmetic, then XORs. For example a=10, b=3 gives 7 ^ 250 = 253, while
     * a=3, b=10 gives -7 ^ 250 = -253, so the result can be negative.
     */
    protected int dfnc_xor(byte a, byte b) {
        return ((a - b) ^ 250);
    }

    /**
     * Returns null unless the label view is child 0, so a label removed with setLabel(null) reads
     * back as null rather than as an empty string.
     */
    public String getLabel() {
        return this.linearLayout.getChildAt(0) == this.lblLabel ? this.lblLabel.getText().toString() : null;
    }

    public int getLayout() {
        return this.iLayout;
    }

    /**
     * The main view sits at index 1 when a label is shown and at 0 otherwise; getChildAt yields
     * null when no main view has been set.
     */
    protected View getMainView() {
        int viewidx = this.linearLayout.getChildAt(0) == this.lblLabel ? 1 : 0;
        return this.linearLayout.getChildAt(viewidx);
    }

    /**
     * Minimum and preferred sizes all report the layout's current size, which is 0 until Android
     * has laid the view out.
     */
    public int getMinimumHeight() {
        return this.getPreferredHeight();
    }

    public int getMinimumWidth() {
        return this.getPreferredWidth();
    }

    public int getPreferredHeight() {
        return this.linearLayout.getHeight();
    }

    public int getPreferredWidth() {
        return this.linearLayout.getWidth();
    }

    protected View getView() {
        return this.linearLayout;
    }

    /**
     * Calls the container's ItemStateListener only when the item is in a container that has a
     * listener; otherwise it does nothing.
     */
    public void notifyStateChanged() {
        if(this.container != null) {
            if(this.container.itemStateListener != null) {
                this.container.itemStateListener.itemStateChanged(this);
            }

        }
    }

    /**
     * Removing a command that is not present does nothing, and commandDefault is left as it is
     * even if it equals cmd.
     */
    public void removeCommand(Command cmd) {
        this.vCommands.removeElement(cmd);
    }

    /**
     * A non-null command is also added to vCommands. Passing null clears the default but leaves
     * any earlier default in vCommands.
     */
    public void setDefaultCommand(Command cmd) {
        if(cmd != null) {
            this.addCommand(cmd);
        }

        this.commandDefault = cmd;
    }

    public void setItemCommandListener(ItemCommandListener listener) {
        this.itemCommandListener = listener;
    }

    /**
     * Throws IllegalStateException when the container is an Alert. The text is set even for null,
     * and then the label view is removed from or inserted at index 0 so that it is shown exactly
     * when str is non-null; an empty string still shows it.
     */
    public void setLabel(String str) {
        if(this.container == null || !(this.container instanceof Alert)) {
            this.lblLabel.setText(str);
            if(str == null && this.linearLayout.getChildAt(0) == this.lblLabel) {
                this.linearLayout.removeViewAt(0);
            } else if(str != null && this.linearLayout.getChildAt(0) != this.lblLabel) {
                this.linearLayout.addView(this.lblLabel, 0);
            }

        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Sets at most one horizontal and one vertical gravity. For example RIGHT|BOTTOM (2|32 = 34)
     * gives Gravity.RIGHT|Gravity.BOTTOM, and 0 gives NO_GRAVITY. Bits such as LAYOUT_EXPAND or
     * LAYOUT_NEWLINE_BEFORE are kept in iLayout but ignored here.
     */
    public void setLayout(int layout) {
        int i = 0;
        this.iLayout = layout;
        this.iGravity = Gravity.NO_GRAVITY;
        // LAYOUT_CENTER combines the LEFT and RIGHT bits, so it is tested first
        if((layout & LAYOUT_CENTER) == LAYOUT_CENTER) {
            this.iGravity |= Gravity.CENTER_HORIZONTAL;
        } else if((layout & LAYOUT_LEFT) != 0) {
            this.iGravity |= Gravity.LEFT;
        } else if((layout & LAYOUT_RIGHT) != 0) {
            this.iGravity |= Gravity.RIGHT;
        }

        // LAYOUT_VCENTER combines the TOP and BOTTOM bits, so it is tested first
        if((layout & LAYOUT_VCENTER) == LAYOUT_VCENTER) {
            this.iGravity |= Gravity.CENTER_VERTICAL;
        } else if((layout & LAYOUT_TOP) != 0) {
            this.iGravity |= Gravity.TOP;
        } else if((layout & LAYOUT_BOTTOM) != 0) {
            this.iGravity |= Gravity.BOTTOM;
        }

        // Only TextView children present at this moment, such as the label, receive the gravity;
        // views added afterwards do not pick it up here.
        for(int childCount = this.linearLayout.getChildCount(); i < childCount; ++i) {
            View v = this.linearLayout.getChildAt(i);
            if(v != null && v instanceof TextView) {
                ((TextView) v).setGravity(this.iGravity);
            }
        }

    }

    /**
     * Puts v at index 1 after a shown label, or at index 0 otherwise. When exactly one view
     * already follows that slot, it is replaced unless it is already v, in which case nothing
     * changes. v then gets the item's click listener so that a tap fires the default command.
     */
    protected void setMainView(View v) {
        int viewIndex = 0;
        if(this.linearLayout.getChildAt(0) == this.lblLabel) {
            viewIndex = 1;
        }

        if(this.linearLayout.getChildCount() == viewIndex + 1) {
            if(this.linearLayout.getChildAt(viewIndex) == v) {
                return;
            }

            this.linearLayout.removeViewAt(viewIndex);
        }

        v.setOnClickListener(this.clickListener);
        this.linearLayout.addView(v, viewIndex);

    }

    /**
     * -1 passes the check and is handed to setMinimumWidth and setMinimumHeight like any other
     * value, while anything below -1 throws IllegalArgumentException. Only minimums are set, so
     * the layout can still grow larger.
     */
    public void setPreferredSize(int width, int height) {
        if(width < -1 || height < -1) {
            throw new IllegalArgumentException();
        }
        this.linearLayout.setMinimumWidth(width);
        this.linearLayout.setMinimumHeight(height);
    }

    /**
     * Bound to one item. onClick ignores which view was clicked and calls commandAction with the
     * item's default command, but only when both a default command and an ItemCommandListener are
     * set.
     */
    private final class CommandClickListener implements View.OnClickListener {
        private Item item = null;

        protected CommandClickListener(Item item) {
            this.item = item;
        }

        @Override
        public final void onClick(View v) {
            if(this.item.commandDefault != null) {
                if(this.item.itemCommandListener != null)
                    this.item.itemCommandListener.commandAction(this.item.commandDefault, this.item);
            }
        }
    }
}
