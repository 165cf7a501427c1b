/*
 * Holds the chosen channel code and pay type, both fixed at construction; PayManager reads both
 * and passes them to the channel handler.
 */
package com.obbedex.services.external.hex;

import java.io.Serializable;

/**
 * The pay channel chosen for an order.
 */
public class PaymentInfo implements Serializable {
    private final String channelCode;
    private final PayType payType;

    public PaymentInfo(String channelCode, PayType payType) {
        this.channelCode = channelCode;
        this.payType = payType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public PayType getPayType() {
        return payType;
    }
}
