package com.obbedex.services.external.hex;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a payment through its channel, Alipay, for the signed-in user.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();
    private static final int QR_IMAGE_SIZE = 200;

    private final AliPayHandler aliPayHandler = new AliPayHandler();
    private volatile String gameUid;
    private volatile String token;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * The pay page is in front: the channel is initialised once, with the SDK's context.
     */
    public void onActivityResume() {
        aliPayHandler.onInit(ResourceHelper.getAppContext(), new InitCallback() {
            @Override
            public void onInitResult(int code, String message, String data) {
                Logger.info("pay channel init: " + code);
            }
        });
    }

    public void setUserInfo(Activity activity, String gameUid, String token) {
        this.gameUid = gameUid;
        this.token = token;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getToken() {
        return token;
    }

    /**
     * The report, the currency and the extra info travel to the channel order as its ext info,
     * with the size of the QR image that a QR payment shows.
     */
    public void pay(Activity activity, PaymentInfo paymentInfo, String payTitle, double amount, String currency,
                    String extraInfo, String callbackInfo, PayReport payReport, PayListener listener) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("report", payReport.toJson());
            ext.put("currency", currency);
            ext.put("extra_info", extraInfo);
            ext.put("width", QR_IMAGE_SIZE);
            ext.put("height", QR_IMAGE_SIZE);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        aliPayHandler.pay(activity, paymentInfo.getPayType(), paymentInfo.getChannelCode(), amount,
                payReport.getOrderId(), payTitle, callbackInfo, new ExtraParams(ext.toString(), 0), listener, null);
    }
}
