/*
 * Forwards each of the four lifecycle calls an ApiProxyActivity makes, unchanged and in the
 * activity's order, to the LaunchActivityImpl that does the launch page's work.
 */
package com.obbedex.services.bridge;

import android.app.Activity;
import android.os.Bundle;

import com.obbedex.services.external.hex.ActivityApiProxy;
import com.obbedex.services.external.hex.LaunchActivityImpl;

/**
 * Hands a launch page's lifecycle on to its implementation.
 */
public class LaunchActivityApiProxy extends ActivityApiProxy {
    private final LaunchActivityImpl impl;

    public LaunchActivityApiProxy(Activity activity, LaunchActivityImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is passed on as given, which Android makes null on a fresh start.
        impl.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        impl.onResume();
    }

    @Override
    public void onPause() {
        impl.onPause();
    }

    @Override
    public void onDestroy() {
        impl.onDestroy();
    }
}
