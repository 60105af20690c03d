/* Stand-in for Amazon In-App Purchasing v1's purchase updates offset (see PurchasingManager). */
package com.amazon.inapp.purchasing;

public final class Offset {
    public static final Offset BEGINNING = new Offset("BEGINNING");

    private final String value;

    private Offset(String value) {
        this.value = value;
    }

    public static Offset fromString(String s) {
        return new Offset(s);
    }

    @Override
    public String toString() {
        return value;
    }
}
