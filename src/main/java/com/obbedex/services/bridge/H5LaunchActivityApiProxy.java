/*
 * Gives the H5 launch page the same lifecycle hand-off as other launch pages, backed by its
 * implementation.
 */
package com.obbedex.services.bridge;

import android.app.Activity;

import com.obbedex.services.external.hex.H5LaunchActivityImpl;

public class H5LaunchActivityApiProxy extends LaunchActivityApiProxy {

    public H5LaunchActivityApiProxy(Activity activity, H5LaunchActivityImpl impl) {
        super(activity, impl);
    }
}
