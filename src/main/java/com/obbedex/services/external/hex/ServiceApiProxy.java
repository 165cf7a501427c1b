package com.obbedex.services.external.hex;

import android.app.Service;
import android.content.Intent;

/**
 * The lifecycle calls an ApiProxyService hands on; each does nothing unless overridden.
 */
public abstract class ServiceApiProxy {

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    public void onDestroy() {
    }
}
