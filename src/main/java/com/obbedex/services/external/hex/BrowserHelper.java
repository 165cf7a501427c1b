package com.obbedex.services.external.hex;

import android.content.Context;

import com.obbedex.services.activity.MultiLaunchActivity;

public class BrowserHelper {

    /**
     * Opens url in the SDK's browser page.
     */
    public static void open(Context context, String url) {
        LaunchActivityImpl.start(context, MultiLaunchActivity.class, url);
    }
}
