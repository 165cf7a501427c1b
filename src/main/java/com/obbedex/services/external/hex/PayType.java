package com.obbedex.services.external.hex;

/**
 * How a channel takes the payment: in its app, or by a QR code.
 */
public enum PayType {
    ALIAPPPAY,
    ALISUPERQRPAY
}
