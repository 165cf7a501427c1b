package com.obbedex.services.external.hex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * An SDK service whose work lives in the proxy it creates; it hands its lifecycle on to it.
 */
public abstract class ApiProxyService extends Service {

    private ServiceApiProxy proxy;

    public abstract ServiceApiProxy createApiProxy();

    @Override
    public void onCreate() {
        super.onCreate();
        proxy = createApiProxy();
        proxy.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return proxy.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        proxy.onDestroy();
        super.onDestroy();
    }
}
