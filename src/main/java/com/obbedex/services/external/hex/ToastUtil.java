/*
 * Shows a toast only when there is a context and some text to show.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows msg; an empty message shows nothing.
     */
    public static void show(Context context, String msg, int duration) {
        // TextUtils.isEmpty treats null and "" alike, so both are skipped.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
