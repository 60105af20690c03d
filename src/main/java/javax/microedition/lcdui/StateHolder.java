/*
 * Keeps three shared object slots, with slot 1 preset to a Gauge. getLabel returns slot 0 as text
 * when Gauge.access$2100 accepts slots 1 and 2, and null otherwise.
 */
package javax.microedition.lcdui;

final class StateHolder {
    protected static final Object slots = new Object[3];

    static {
        ((Object[]) slots)[1] = new Gauge("", false, 5, 3);
    }

    StateHolder() {
        Command.DEX_CRC[2] = new byte[8];
    }

    protected static String getLabel(int commandType, int priority) {
        if (Gauge.access$2100((Gauge) ((Object[]) slots)[1], ((Object[]) slots)[2])) {
            return new StringBuilder().append(((Object[]) slots)[0]).toString();
        }
        return null;
    }
}
