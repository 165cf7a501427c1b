package com.obbedex.services.external.hex;

import java.io.Serializable;
import java.util.List;

/**
 * The gift cards used on an order and their total rebate in cents.
 */
public class GiftCardSummary implements Serializable {
    private final List<GiftCard> giftCardDataList;
    private final int totalRebateInt;

    public GiftCardSummary(List<GiftCard> giftCardDataList, int totalRebateInt) {
        this.giftCardDataList = giftCardDataList;
        this.totalRebateInt = totalRebateInt;
    }

    public List<GiftCard> getGiftCardDataList() {
        return giftCardDataList;
    }

    public int getTotalRebateInt() {
        return totalRebateInt;
    }
}
