/*
 * Forwards the work service's create, start and destroy calls from ApiProxyService to
 * WorkServiceImpl, which holds the service's behavior.
 */
package com.obbedex.services.bridge;

import android.app.Service;
import android.content.Intent;

import com.obbedex.services.external.hex.ServiceApiProxy;
import com.obbedex.services.external.hex.WorkServiceImpl;

/**
 * Hands the work service's lifecycle on to its implementation.
 */
public class WorkServiceApiProxy extends ServiceApiProxy {
    private final WorkServiceImpl impl;

    public WorkServiceApiProxy(Service service, WorkServiceImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onCreate() {
        impl.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Whatever the implementation returns goes back to the system as the service's start
        // result, which decides how a killed service is restarted.
        return impl.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        impl.onDestroy();
    }
}
