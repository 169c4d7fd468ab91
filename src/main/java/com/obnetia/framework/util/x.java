package com.obnetia.framework.util;

import android.app.Application;

/**
 * Holds the Application; the game's Application calls init at start.
 */
public class x {

    /**
     * This is null until init. A PlatformConfig created before then reads no settings.
     */
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application app() {
        return sApp;
    }
}
