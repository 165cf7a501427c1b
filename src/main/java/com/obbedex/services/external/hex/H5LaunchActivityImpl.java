package com.obbedex.services.external.hex;

import android.app.Activity;

/**
 * The in-app browser page; it shows its url as every launch page does.
 */
public class H5LaunchActivityImpl extends LaunchActivityImpl {

    public H5LaunchActivityImpl(Activity activity) {
        super(activity);
    }
}
