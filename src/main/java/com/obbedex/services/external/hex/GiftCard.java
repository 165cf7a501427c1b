package com.obbedex.services.external.hex;

import java.io.Serializable;

/**
 * A gift card used on an order, with the amount it takes off in cents.
 */
public class GiftCard implements Serializable {
    private final String cardId;
    private final int cardRebateInt;

    public GiftCard(String cardId, int cardRebateInt) {
        this.cardId = cardId;
        this.cardRebateInt = cardRebateInt;
    }

    public String getCardId() {
        return cardId;
    }

    public int getCardRebateInt() {
        return cardRebateInt;
    }
}
