/*
 * Turns a pay order into report data and a server submission, using static methods that share no
 * state. createPayResultData copies the order's detail, coupon, pay mode and gift card summary
 * into a PayDummyActivity.PayParam. toPayReport then reads that param to fill a PayReport, and
 * buildPayReport chains the two. reportPayResult works from the PayOrder directly and sends either
 * a coupon id or the matched gift cards through MumuApiClient. The other helpers format amounts
 * and times and build gift card JSON arrays.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.util.ResponseCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayResultUtil {
    /**
     * Fields are copied only when both payOrder and its detail exist. Otherwise the new PayParam
     * comes back with none of them assigned, not even product, so the result is never null. The
     * three result keys are fixed strings that do not depend on the order.
     */
    public static PayDummyActivity.PayParam createPayResultData(int function, PaymentInfo paymentInfo, PayOrder payOrder) {
        PayOrder.PayOrderDetail detail;
        PayDummyActivity.PayParam payParam = new PayDummyActivity.PayParam();
        if (payOrder != null) {
            detail = payOrder.getDetail();
        } else {
            detail = null;
        }

        if (payOrder != null && detail != null) {
            CouponList.Coupon coupon = payOrder.getCoupon();
            payParam.product = paymentInfo;
            payParam.orderId = detail.orderId;
            payParam.productName = detail.productName;
            payParam.productDesc = detail.productDesc;
            payParam.notifyUrl = detail.notifyUrl;
            payParam.payTitle = detail.payTitle;
            payParam.payAmount = detail.payAmount;
            payParam.payType = detail.payType;
            payParam.extraInfo = detail.extraInfo;
            payParam.callbackInfo = detail.callbackInfo;
            payParam.resultCodeKey = "pay_result_code";
            payParam.resultMessageKey = "pay_result_msg";
            payParam.resultProductKey = "pay_result_channel";
            // Without a coupon the coupon id is null and its rebate 0.
            payParam.couponId = coupon != null ? coupon.getCouponId() : null;
            payParam.couponRebate = coupon != null ? coupon.getDeductPrice() : 0;
            payParam.function = function;
            payParam.payMode = payOrder.getPayMode();
            payParam.giftCardSummary = payOrder.getGiftCardSummary();
        }

        return payParam;
    }

    /**
     * The report type is set to 1 before the null check, so even a null payParam yields a report.
     * When function is 2, no coupon or gift card list is attached. Otherwise payMode 0 can attach
     * a coupon list, payMode 3 a gift card list, and any other payMode neither.
     */
    public static PayReport toPayReport(PayDummyActivity.PayParam payParam) {
        PayReport payReport = new PayReport();
        payReport.setReportType(1);
        if (payParam != null) {
            int function = payParam.function;
            int payMode = payParam.payMode;
            payReport.setProductName(payParam.productName);
            payReport.setProductDesc(payParam.productDesc);
            payReport.setOrderId(payParam.orderId);
            payReport.setNotifyUrl(payParam.notifyUrl);
            payReport.setRebateUnit(getRebateUnit(function, payMode));
            if (function != 2) {
                if (payMode == 0) {
                    String couponId = payParam.couponId;
                    // A null or empty coupon id attaches no list at all, rather than an entry with
                    // a blank id; a usable id gives a one-element array holding the id and
                    // couponRebate.
                    if (couponId != null && !couponId.isEmpty()) {
                        try {
                            JSONArray couponArray = new JSONArray();
                            JSONObject couponObject = new JSONObject();
                            couponObject.put("user_coupon_id", couponId);
                            couponObject.put("coupon_rebate", payParam.couponRebate);
                            couponArray.put(couponObject);
                            payReport.setCouponList(couponArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (payMode == 3) {
                    List<GiftCard> list = null;
                    GiftCardSummary giftCardSummary = payParam.giftCardSummary;
                    int totalRebateInt = 0;
                    if (giftCardSummary != null) {
                        list = giftCardSummary.getGiftCardDataList();
                        totalRebateInt = giftCardSummary.getTotalRebateInt();
                    }
                    // A null summary leaves list null, so nothing is attached, while an empty card
                    // list still attaches an empty array.
                    if (list != null) {
                        try {
                            JSONArray cardArray = new JSONArray();
                            for (GiftCard giftCard : list) {
                                JSONObject cardObject = new JSONObject();
                                cardObject.put("card_no", giftCard.getCardId());
                                cardObject.put("rebate", giftCard.getCardRebateInt());
                                cardArray.put(cardObject);
                            }
                            // The flag is true when payType is at most the summary's total rebate,
                            // e.g. payType 500 with totalRebateInt 800 gives true, and 900 gives
                            // false.
                            payReport.setGiftCardList(cardArray, payParam.payType <= totalRebateInt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return payReport;
    }

    /**
     * Divides n by 100 exactly at two decimals, then the "0.##" pattern drops trailing zeros. For
     * example, 12345 gives "123.45", 150 gives "1.5", 100 gives "1" and -5 gives "-0.05". The
     * separator follows the default locale.
     */
    public static String formatMoney(int n) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(new BigDecimal(n).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
    }

    /**
     * Function 2 gives "point" whatever the payMode. Otherwise payMode 1 gives "point" and any
     * other payMode gives "", so function 1 with payMode 3 gives "".
     */
    private static String getRebateUnit(int function, int payMode) {
        return function == 2 ? "point" : payMode == 1 ? "point" : "";
    }

    /**
     * Formats epoch milliseconds in the default time zone as year.month.day hour:minute, with
     * month and day unpadded, and appends a fixed suffix after a space. A fresh SimpleDateFormat
     * per call means no instance is shared across threads.
     */
    public static String formatExpireTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d HH:mm", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(time)) + " 到期";
    }

    /**
     * Returns null if the order, its summary, the summary's card list or the order's gift card
     * infos is missing. Otherwise it keeps the infos whose non-null id is in the summary list, in
     * the infos' order: summary ids [A, B] with infos [B, C, A] yield [B, A]. Infos sharing an id
     * are all kept.
     */
    public static JSONArray buildMatchedGiftCardsJson(PayOrder payOrder) {
        if (payOrder == null) return null;
        GiftCardSummary giftCardSummary = payOrder.getGiftCardSummary();
        if (giftCardSummary == null) return null;
        List<GiftCard> giftCardDataList = giftCardSummary.getGiftCardDataList();
        if (giftCardDataList == null) return null;
        List<GiftCardInfo> giftCardInfos = payOrder.getGiftCardInfos();
        if (giftCardInfos == null) return null;

        List<String> matchedIds = new ArrayList<>();
        for (GiftCard giftCard : giftCardDataList) {
            matchedIds.add(giftCard.getCardId());
        }

        List<GiftCardInfo> matchedCards = new ArrayList<>(matchedIds.size());
        for (GiftCardInfo giftCardInfo : giftCardInfos) {
            String cardId = giftCardInfo.getCardId();
            if (cardId != null && matchedIds.contains(cardId)) {
                matchedCards.add(giftCardInfo);
            }
        }
        return buildGiftCardsJson(matchedCards);
    }

    /**
     * Null or empty input gives an empty array, never null. If a put throws, the objects added
     * before it stay and the remaining cards are skipped.
     */
    public static JSONArray buildGiftCardsJson(List<GiftCardInfo> list) {
        JSONArray array = new JSONArray();
        if (list == null || list.isEmpty()) {
            return array;
        }
        try {
            for (GiftCardInfo giftCardInfo : list) {
                JSONObject cardObject = new JSONObject();
                cardObject.put("card_no", giftCardInfo.getCardId());
                cardObject.put("face_value_minor", giftCardInfo.getFaceValueMinor());
                cardObject.put("balance_minor", giftCardInfo.getCardBalanceValue());
                cardObject.put("valid_start_time", giftCardInfo.getValidStartTimeFormat());
                cardObject.put("valid_end_time", giftCardInfo.getValidEndTimeFormat());
                array.put(cardObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Does nothing when the activity, the order or its detail is null. For payMode 0 the coupon id
     * is parsed as an int, so "42" becomes 42, while a non-numeric id or no coupon leaves 0. For
     * payMode 3 the matched gift cards are sent, possibly null, and other modes send 0 and null.
     */
    public static void reportPayResult(Activity activity, int function, PayOrder payOrder) {
        if (activity == null || payOrder == null) return;
        PayOrder.PayOrderDetail detail = payOrder.getDetail();
        if (detail == null) return;

        String payTitle = detail.payTitle;
        int payType = detail.payType;
        int payMode = payOrder.getPayMode();
        int couponIdValue = 0;
        JSONArray giftCards = null;

        if (payMode == 0) {
            CouponList.Coupon coupon = payOrder.getCoupon();
            if (coupon != null) {
                String couponId = coupon.getCouponId();
                if (couponId != null) {
                    try {
                        couponIdValue = Integer.parseInt(couponId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (payMode == 3) {
            giftCards = buildMatchedGiftCardsJson(payOrder);
        }

        // Both handlers are empty, so the outcome of the submission is not passed back to the
        // caller.
        MumuApiClient.getInstance().submitBatchRecords(function, payTitle, payType, couponIdValue, giftCards, new ResponseCallback<BaseResponse>(activity) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
            }

            @Override
            public void onError(int codeVal, String message) {
            }
        });
    }

    /**
     * With no order or detail, the report is built from an unfilled PayParam.
     */
    public static PayReport buildPayReport(int function, PaymentInfo paymentInfo, PayOrder payOrder) {
        return toPayReport(createPayResultData(function, paymentInfo, payOrder));
    }
}
