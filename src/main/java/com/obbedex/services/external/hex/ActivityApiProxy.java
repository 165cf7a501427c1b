package com.obbedex.services.external.hex;

import android.os.Bundle;

/**
 * The lifecycle calls an ApiProxyActivity hands on; each does nothing unless overridden.
 */
public abstract class ActivityApiProxy {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
