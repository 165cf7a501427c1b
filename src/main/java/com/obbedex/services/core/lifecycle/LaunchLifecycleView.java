package com.obbedex.services.core.lifecycle;

import android.content.Context;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.external.hex.LaunchActivityImpl;
import com.obbedex.services.external.hex.ResourceHelper;

public class LaunchLifecycleView {

    /**
     * Opens url in the SDK's launch page, from the context the SDK was started with; before the
     * SDK's init it does nothing.
     */
    public static void launch(String url) {
        Context context = ResourceHelper.getAppContext();
        if (context != null) {
            LaunchActivityImpl.start(context, LaunchActivity.class, url);
        }
    }
}
