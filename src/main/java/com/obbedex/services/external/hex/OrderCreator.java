/*
 * Builds a pay-order request from a PayOrder and sends it through MumuApiClient, filling absent
 * values with empty strings or zero.
 */
package com.obbedex.services.external.hex;

import org.json.JSONArray;

public class OrderCreator {

    /**
     * 创建订单
     * @param payData 支付数据
     * @param action  支付的动作
     * @param callback 回调函数
     */
    public static void createOrder(PayOrder payData, int action, RequestCallback<PayOrderResult> callback) {
        // A null payData reports an exception to the callback, if there is one, and sends nothing.
        if (payData != null) {
            // Detail, rebate type and ext info are read only after prepare() has run.
            payData.prepare();
            PayOrder.PayOrderDetail detail = payData.getDetail();
            int rebateType = payData.getRebateType();

            String detailName = null;
            int rebateTotal = 0;
            // Without a detail, the name becomes "" and the rebate total stays 0.
            if (detail != null) {
                detailName = detail.name;
                rebateTotal = detail.rebateTotal;
            }
            if (detailName == null) {
                detailName = "";
            }

            String extInfo = payData.getExtInfo();
            if (extInfo == null) {
                extInfo = "";
            }

            // 优惠券和礼包码逻辑
            String usedCouponId = "";
            String usedGiftCards = "";
            // Rebate type 0 sends the selected coupon id and type 3 sends the matched gift cards
            // as a JSON array string; any other type, or a missing coupon or array, leaves both as
            // empty strings.
            if (rebateType == 0) {
                CouponData.Coupon selectedCoupon = payData.getSelectedCoupon();
                if (selectedCoupon != null) {
                    usedCouponId = selectedCoupon.getCouponId();
                }
            } else if (rebateType == 3) {
                JSONArray jsonArray = PayResultUtil.buildMatchedGiftCardsJson(payData);
                if (jsonArray != null) {
                    usedGiftCards = jsonArray.toString();
                }
            }
            MumuApiClient.getInstance().createPayOrder(detailName, usedCouponId, rebateTotal, action,
                    extInfo, usedGiftCards, callback);
        } else {
            if (callback != null) {
                callback.onException(new Exception("payData is null"));
            }
        }
    }


}
