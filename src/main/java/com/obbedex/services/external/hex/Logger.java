/*
 * Writes SDK debug, info and error lines to the Android log under one shared tag.
 */
package com.obbedex.services.external.hex;

import android.util.Log;

import java.util.Arrays;

/**
 * The SDK's log, tag "MuMuSdk".
 */
public class Logger {
    /**
     * Package-private so that ErrorLogger can log under the same tag.
     */
    static final String TAG = "MuMuSdk";

    public static void log(Object... values) {
        Log.d(TAG, Arrays.toString(values));
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
