package com.obbedex.services.external.hex;

/**
 * A channel's result: 1 paid, 2 pending, 3 cancelled, 4 QR shown, 0 failed; extra carries
 * channel data such as the QR order.
 */
public interface PayListener {
    void onPayResult(int resultCode, String resultMessage, String extra);
}
