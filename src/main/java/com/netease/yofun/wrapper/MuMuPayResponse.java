/*
 * Carries the order server's fields for a created order, read back through getters only. No field
 * has a JsonKey, so under BaseModel's mapping each JSON key is the field's own name, e.g.
 * "actualPrice".
 */
package com.netease.yofun.wrapper;

import com.obbedex.services.external.hex.JsonField;

/**
 * The hub order server's answer to a create-order request; the price is in cents.
 */
public class MuMuPayResponse {
    @JsonField
    private String appOrderId;
    @JsonField
    private String productId;
    @JsonField
    private String productName;
    @JsonField
    private int actualPrice;
    @JsonField
    private String callbackUrl;

    public String getAppOrderId() {
        return appOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
