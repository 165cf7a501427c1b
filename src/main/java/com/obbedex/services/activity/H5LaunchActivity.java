/*
 * Supplies this activity's API proxy. createApiProxy builds an H5LaunchActivityApiProxy around
 * this activity and a new H5LaunchActivityImpl that is given the same activity.
 */
package com.obbedex.services.activity;

import com.obbedex.services.bridge.H5LaunchActivityApiProxy;
import com.obbedex.services.external.hex.ActivityApiProxy;
import com.obbedex.services.external.hex.ApiProxyActivity;
import com.obbedex.services.external.hex.H5LaunchActivityImpl;

public class H5LaunchActivity extends ApiProxyActivity {

    @Override
    public ActivityApiProxy createApiProxy() {
        return new H5LaunchActivityApiProxy(this, new H5LaunchActivityImpl(this));
    }
}
