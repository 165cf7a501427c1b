/*
 * Holds one order record read from JSON. Each public field is marked @JsonField and bound by
 * @JsonKey to a snake_case key, and occurredTime stays a plain string rather than a parsed date.
 */
package com.obbedex.services.external.hex;

public class OrderRecord {
    @JsonField
    @JsonKey("occurred_time")
    public String occurredTime;

    @JsonField
    @JsonKey("order_type")
    public int orderType;

    @JsonField
    @JsonKey("order_price")
    public double orderPrice;

    @JsonField
    @JsonKey("order_pay_type")
    public int orderPayType;

    @JsonField
    @JsonKey("product_name")
    public String productName;

    @JsonField
    @JsonKey("coin")
    public int coin;

    @JsonField
    @JsonKey("pay_method")
    public String payMethod;

    @JsonField
    @JsonKey("status")
    public int status;
}
