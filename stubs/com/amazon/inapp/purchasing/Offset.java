/* Stand-in for Amazon In-App Purchasing v1's purchase updates offset: the count of receipts seen. */
package com.amazon.inapp.purchasing;

public final class Offset {
    public static final Offset BEGINNING = new Offset(0);

    final int index;

    Offset(int index) {
        this.index = index;
    }

    public static Offset fromString(String s) {
        return new Offset(Integer.parseInt(s));
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
