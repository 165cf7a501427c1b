package com.obbedex.services.external.hex;

import android.app.Service;
import android.content.Intent;

import com.obbedex.services.analysis.GameEventCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each start uploads the cached game events on a background thread, then stops that start.
 * The uploads run one at a time, so a later start finds the files that an earlier one sent gone.
 */
public class WorkServiceImpl extends ServiceApiProxy {
    private static final ExecutorService UPLOADS =
            Executors.newSingleThreadExecutor(task -> new Thread(task, "game-event-upload"));

    private final Service service;

    public WorkServiceImpl(Service service) {
        this.service = service;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String cacheDir = FcountTrackApi.cacheDir(service);
        UPLOADS.execute(() -> {
            GameEventCache.upload(cacheDir);
            service.stopSelf(startId);
        });
        return Service.START_NOT_STICKY;
    }
}
