/*
 * Holds one gift card the user has; every field is set once by the constructor and only read
 * afterwards.
 */
package com.obbedex.services.external.hex;

/**
 * A gift card the user holds: face value and balance in cents, and its validity period as text.
 */
public class GiftCardInfo {
    private final String cardId;
    /**
     * Face value and balance are whole cents, so a card worth 12.50 holds 1250 here.
     */
    private final int faceValueMinor;
    private final int cardBalanceValue;
    /**
     * The validity dates are kept as ready-made text; nothing here parses or compares them.
     */
    private final String validStartTimeFormat;
    private final String validEndTimeFormat;

    public GiftCardInfo(String cardId, int faceValueMinor, int cardBalanceValue,
                        String validStartTimeFormat, String validEndTimeFormat) {
        this.cardId = cardId;
        this.faceValueMinor = faceValueMinor;
        this.cardBalanceValue = cardBalanceValue;
        this.validStartTimeFormat = validStartTimeFormat;
        this.validEndTimeFormat = validEndTimeFormat;
    }

    public String getCardId() {
        return cardId;
    }

    public int getFaceValueMinor() {
        return faceValueMinor;
    }

    public int getCardBalanceValue() {
        return cardBalanceValue;
    }

    public String getValidStartTimeFormat() {
        return validStartTimeFormat;
    }

    public String getValidEndTimeFormat() {
        return validEndTimeFormat;
    }
}
