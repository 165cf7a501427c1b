package com.obbedex.services.external.hex;

/**
 * The server's pay order: its own order id, the amount to pay and the pay channel to use.
 */
public class PayOrderResult extends BaseResponse {

    @JsonField
    @JsonKey("order_id")
    public String orderId;

    @JsonField
    @JsonKey("pay_amount")
    public String payAmount;

    @JsonField
    @JsonKey("channel")
    public String channel;
}
