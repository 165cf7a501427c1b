/*
 * Carries the handler, context and listener from payByAli into the bridge's result callback, which
 * reposts each code and processor id to the UI thread as a BridgeResultRunnable; the context must
 * be an Activity.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.Context;

import com.obbedex.services.core.MPayBridgeImpl;

class BridgeCallback implements MPayBridgeImpl.OnResult {
    final AliPayHandler handler;
    final Context context;
    final PayListener listener;

    BridgeCallback(AliPayHandler handler, Context context, PayListener listener) {
        this.handler = handler;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String processorId) {
        ((Activity) context).runOnUiThread(new BridgeResultRunnable(this, code, processorId));
    }
}
