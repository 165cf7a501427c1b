/*
 * Writes failures the SDK recovers from to the Android log: exceptions and tagged messages as
 * errors, value lists as warnings.
 */
package com.obbedex.services.external.hex;

import android.util.Log;

import java.util.Arrays;

/**
 * Logs failures the SDK recovers from.
 */
public class ErrorLogger {

    public static void logException(Throwable t) {
        Log.e(Logger.TAG, "caught", t);
    }

    public static void logWithTag(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logValues(Object... values) {
        // Each value is printed through its toString, so null shows as "null".
        Log.w(Logger.TAG, Arrays.toString(values));
    }
}
