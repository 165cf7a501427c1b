package com.obbedex.services.external.hex;

/**
 * Receives a QR order to show in the caller's own UI instead of the SDK's.
 */
public interface QrCallback {
    void onQrOrder(String orderInfo, int picSize);
}
