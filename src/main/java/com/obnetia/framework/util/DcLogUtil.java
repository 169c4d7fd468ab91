/*
 * Writes debug and error lines to Android's log, under the fixed tag unless a tag is given.
 */
package com.obnetia.framework.util;

import android.util.Log;

public class DcLogUtil {

    /**
     * The tag used by the one-argument overloads.
     */
    private static final String TAG = "PrileLor";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
