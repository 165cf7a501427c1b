package com.obbedex.services.external.hex;

/**
 * Hands the emulator bridge's pay result to the channel's listener on the UI thread.
 */
class BridgeResultRunnable implements Runnable {
    private final BridgeCallback callback;
    private final int code;
    private final String processorId;

    BridgeResultRunnable(BridgeCallback callback, int code, String processorId) {
        this.callback = callback;
        this.code = code;
        this.processorId = processorId;
    }

    @Override
    public void run() {
        callback.handler.notifyResult(callback.context, code, "", processorId, callback.listener);
    }
}
