package com.obbedex.services.external;

/**
 * The end of a payment: 0 paid, 1 cancelled, 2 pending, 3 failed.
 */
public interface MuMuPayCallback {
    void onFinished(int code);
}
