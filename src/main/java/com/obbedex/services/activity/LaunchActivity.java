/*
 * Supplies this activity's API proxy. createApiProxy builds a LaunchActivityApiProxy around this
 * activity and a new LaunchActivityImpl that is given the same activity instance.
 */
package com.obbedex.services.activity;

import com.obbedex.services.bridge.LaunchActivityApiProxy;
import com.obbedex.services.external.hex.ActivityApiProxy;
import com.obbedex.services.external.hex.ApiProxyActivity;
import com.obbedex.services.external.hex.LaunchActivityImpl;

public class LaunchActivity extends ApiProxyActivity{

    @Override
    public ActivityApiProxy createApiProxy() {
        return new LaunchActivityApiProxy(this, new LaunchActivityImpl(this));
    }
}
