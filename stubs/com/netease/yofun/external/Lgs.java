// Replacement for the Yofun hub SDK's log helper: writes its arguments to the Android log under
// the tag "YofunHub".
package com.netease.yofun.external;

import android.util.Log;

import java.util.Arrays;

public class Lgs {
    private static final String TAG = "YofunHub";

    public static void v(Object... values) {
        Log.v(TAG, Arrays.toString(values));
    }

    public static void d(Object... values) {
        Log.d(TAG, Arrays.toString(values));
    }

    public static void e(Object... values) {
        Log.e(TAG, Arrays.toString(values));
    }
}
