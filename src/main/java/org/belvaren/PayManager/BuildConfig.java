package org.belvaren.PayManager;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
