package com.obbedex.services.external.hex;

import android.app.Service;
import android.content.Intent;

import com.obbedex.services.analysis.GameEventCache;

/**
 * Each start uploads the cached game events on a background thread, then stops that start.
 */
public class WorkServiceImpl extends ServiceApiProxy {
    private final Service service;

    public WorkServiceImpl(Service service) {
        this.service = service;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String cacheDir = FcountTrackApi.cacheDir(service);
        new Thread(() -> {
            GameEventCache.upload(cacheDir);
            service.stopSelf(startId);
        }, "game-event-upload").start();
        return Service.START_NOT_STICKY;
    }
}
