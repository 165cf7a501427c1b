package com.obbedex.services.external.hex;

/**
 * A channel order: the order text the channel pays with, plus the extras it was asked with.
 */
public class OrderResEntity extends BaseResponse {

    @JsonField
    @JsonKey("order_info")
    public String orderInfo;

    public ExtraParams extraParams;
}
