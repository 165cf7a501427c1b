/*
 * Supplies this activity's API proxy. createApiProxy builds a MultiLaunchActivityApiProxy around
 * this activity and a new MultiLaunchActivityImpl that is given the same activity instance.
 */
package com.obbedex.services.activity;

import com.obbedex.services.bridge.MultiLaunchActivityApiProxy;
import com.obbedex.services.external.hex.ActivityApiProxy;
import com.obbedex.services.external.hex.ApiProxyActivity;
import com.obbedex.services.external.hex.MultiLaunchActivityImpl;

public class MultiLaunchActivity extends ApiProxyActivity {

    @Override
    public ActivityApiProxy createApiProxy() {
        return new MultiLaunchActivityApiProxy(this, new MultiLaunchActivityImpl(this));
    }
}
