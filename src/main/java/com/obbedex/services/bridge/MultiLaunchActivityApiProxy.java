/*
 * Gives the multi launch page the same lifecycle hand-off as other launch pages, through its
 * implementation.
 */
package com.obbedex.services.bridge;

import android.app.Activity;

import com.obbedex.services.external.hex.MultiLaunchActivityImpl;

public class MultiLaunchActivityApiProxy extends LaunchActivityApiProxy {

    public MultiLaunchActivityApiProxy(Activity activity, MultiLaunchActivityImpl impl) {
        super(activity, impl);
    }
}
