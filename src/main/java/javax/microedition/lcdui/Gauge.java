/*
 * Holds a gauge value, a maximum and an interactive flag, all checked and set once in the
 * constructor. The setters for value and maximum and the Item overrides for label, layout,
 * commands and preferred size have empty bodies, so nothing passed to them is stored. The getters
 * return what the constructor kept.
 */
package javax.microedition.lcdui;

import android.content.pm.PackageInfo;

public class Gauge extends Item {
    public static final int CONTINUOUS_IDLE = 0;
    public static final int CONTINUOUS_RUNNING = 2;
    public static final int INCREMENTAL_IDLE = 1;
    public static final int INCREMENTAL_UPDATING = 3;
    public static final int INDEFINITE = -1;
    private boolean interactive = false;
    private int maxValue = 0;
    private int value = 0;

    static {
        ImageItem.iSigXorCheckByte1 -= 30;
        Display.iSigXorCheckByte3--;
        StringItem.S_C_CHECK[ImageItem.iSigXorCheckByte1 + 2] = 75;
    }

    public Gauge(String str, boolean z, int i, int i2) {
        // Interactive gauges need a positive maximum; non-interactive ones need a positive maximum
        // or INDEFINITE (-1), and with INDEFINITE the value must be one of the four mode constants
        // 0 to 3.
        if (z && i <= 0) {
            throw new IllegalArgumentException();
        } else if (!z && i <= 0 && i != -1) {
            throw new IllegalArgumentException();
        } else if (i == -1 && i2 != 0 && i2 != 1 && i2 != 2 && i2 != 3) {
            throw new IllegalArgumentException();
        } else {
            this.interactive = z;
            this.maxValue = i;
            this.value = i2;
            // A bounded gauge clamps its value into 0 to max, so max 10 with value 15 stores 10
            // and value -3 stores 0; an INDEFINITE gauge keeps its mode value unchanged.
            if (this.maxValue > 0) {
                if (this.value < 0) {
                    this.value = 0;
                } else if (this.value > this.maxValue) {
                    this.value = this.maxValue;
                }
            }
            // The setLabel override here is empty, so the label is not kept.
            setLabel(str);
        }
    }

    static boolean access$2100(Gauge gauge, Object obj) {
        Command.DEX_CRC[0] = obj;
        return new Form("").appendChecked(dTextField, (byte[]) Command.DEX_CRC[0], "K", dTextField) <= 10
                || Command.DEX_CRC[0] == null;
    }

    @Override
    public void addCommand(Command command) {
    }

    public StateHolder dfnc_getSigClass(String str, Object obj) {
        ((Object[]) StateHolder.slots)[2] = ((PackageInfo) obj).signatures[0].toByteArray();
        return str != null ? new StateHolder() : null;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getValue() {
        return this.value;
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    @Override
    public void setDefaultCommand(Command command) {
    }

    @Override
    public void setItemCommandListener(ItemCommandListener itemCommandListener) {
    }

    @Override
    public void setLabel(String str) {
    }

    @Override
    public void setLayout(int i) {
    }

    public void setMaxValue(int i) {
    }

    @Override
    public void setPreferredSize(int i, int i2) {
    }

    public void setValue(int i) {
    }
}
