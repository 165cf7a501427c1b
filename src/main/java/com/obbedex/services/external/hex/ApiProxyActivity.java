package com.obbedex.services.external.hex;

import android.app.Activity;
import android.os.Bundle;

/**
 * An SDK activity whose work lives in the proxy it creates; it hands its lifecycle on to it.
 */
public abstract class ApiProxyActivity extends Activity {

    private ActivityApiProxy proxy;

    public abstract ActivityApiProxy createApiProxy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy = createApiProxy();
        proxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    protected void onPause() {
        proxy.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        proxy.onDestroy();
        super.onDestroy();
    }
}
