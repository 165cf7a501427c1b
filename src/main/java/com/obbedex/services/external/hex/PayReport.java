/*
 * Each field carries JsonField and JsonKey, so the model's JSON names it by the key given, such as
 * order_id. PayManager puts that JSON as "report" in the ext info of the channel order and reads
 * the order id back to name the order. Apart from that getter, the class offers only setters.
 */
package com.obbedex.services.external.hex;

import org.json.JSONArray;

/**
 * What the channel order reports of the payment: the order, and the coupon or gift cards used.
 */
public class PayReport extends BaseModel {
    @JsonField
    @JsonKey("report_type")
    private int reportType;
    @JsonField
    @JsonKey("product_name")
    private String productName;
    @JsonField
    @JsonKey("product_desc")
    private String productDesc;
    @JsonField
    @JsonKey("order_id")
    private String orderId;
    @JsonField
    @JsonKey("notify_url")
    private String notifyUrl;
    @JsonField
    @JsonKey("rebate_unit")
    private String rebateUnit;
    /**
     * The coupon and gift card lists are kept as JSON arrays and are set whole, not item by item.
     */
    @JsonField
    @JsonKey("coupon_list")
    private JSONArray couponList;
    @JsonField
    @JsonKey("gift_card_list")
    private JSONArray giftCardList;
    @JsonField
    @JsonKey("gift_card_flag")
    private boolean giftCardFlag;

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setRebateUnit(String rebateUnit) {
        this.rebateUnit = rebateUnit;
    }

    public void setCouponList(JSONArray couponList) {
        this.couponList = couponList;
    }

    /**
     * The flag is set only together with the list, so the two always change at the same time.
     */
    public void setGiftCardList(JSONArray giftCardList, boolean flag) {
        this.giftCardList = giftCardList;
        this.giftCardFlag = flag;
    }
}
