package com.obbedex.services.external.hex;

import android.app.Activity;

/**
 * The page BrowserHelper opens; it shows its url as every launch page does.
 */
public class MultiLaunchActivityImpl extends LaunchActivityImpl {

    public MultiLaunchActivityImpl(Activity activity) {
        super(activity);
    }
}
