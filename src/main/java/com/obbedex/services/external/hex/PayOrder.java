package com.obbedex.services.external.hex;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An order to pay: its detail, and how it is rebated (pay mode 0 coupon, 1 points, 3 gift
 * cards) with the coupon or gift cards used.
 */
public class PayOrder {

    public static class PayOrderDetail {
        public String name;
        public int rebateTotal;
        public String orderId;
        public String productName;
        public String productDesc;
        public String notifyUrl;
        public String payTitle;
        public String payAmount;
        public int payType;
        public String extraInfo;
        public String callbackInfo;
    }

    private final PayOrderDetail detail;
    private final int payMode;
    private CouponList.Coupon coupon;
    private GiftCardSummary giftCardSummary;
    private List<GiftCardInfo> giftCardInfos;
    private String extInfo;

    public PayOrder(PayOrderDetail detail, int payMode) {
        this.detail = detail;
        this.payMode = payMode;
    }

    public void setCoupon(CouponList.Coupon coupon) {
        this.coupon = coupon;
    }

    public void setGiftCards(GiftCardSummary giftCardSummary, List<GiftCardInfo> giftCardInfos) {
        this.giftCardSummary = giftCardSummary;
        this.giftCardInfos = giftCardInfos;
    }

    /**
     * Sums the rebate of the coupon or gift cards used into the detail, and writes the order
     * fields the server needs into the ext info.
     */
    public void prepare() {
        if (detail == null) {
            return;
        }
        detail.rebateTotal = 0;
        if (payMode == 0 && coupon != null) {
            detail.rebateTotal = coupon.getDeductPrice();
        } else if (payMode == 3 && giftCardSummary != null) {
            detail.rebateTotal = giftCardSummary.getTotalRebateInt();
        }
        try {
            JSONObject ext = new JSONObject();
            ext.put("order_id", detail.orderId);
            ext.put("pay_amount", detail.payAmount);
            ext.put("product_name", detail.productName);
            ext.put("notify_url", detail.notifyUrl);
            ext.put("extra_info", detail.extraInfo);
            extInfo = ext.toString();
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }

    public PayOrderDetail getDetail() {
        return detail;
    }

    public int getPayMode() {
        return payMode;
    }

    /**
     * The rebate type is the pay mode.
     */
    public int getRebateType() {
        return payMode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public CouponList.Coupon getCoupon() {
        return coupon;
    }

    /**
     * The coupon chosen for this order, the same one as {@link #getCoupon()}.
     */
    public CouponData.Coupon getSelectedCoupon() {
        return coupon;
    }

    public GiftCardSummary getGiftCardSummary() {
        return giftCardSummary;
    }

    public List<GiftCardInfo> getGiftCardInfos() {
        return giftCardInfos;
    }
}
