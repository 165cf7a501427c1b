package com.obbedex.services.external.hex;

import com.obbedex.services.data.bean.LoginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The MuMu API calls. Each one runs as a TaskRunnable on a background thread and answers its
 * callback there.
 */
public class MumuApiClient {
    private static final MumuApiClient INSTANCE = new MumuApiClient();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final RequestExecutor requestExecutor = new RequestExecutor();
    private volatile SdkConfig config = new SdkConfig();

    public static MumuApiClient getInstance() {
        return INSTANCE;
    }

    public void setSdkConfig(SdkConfig config) {
        this.config = config;
    }

    /**
     * Signs this device in to the account server.
     */
    public void signIn(String deviceId, RequestCallback<LoginInfo> callback) {
        post("/account/login", callback, LoginInfo.class, "device_id", deviceId);
    }

    /**
     * Creates the pay order of an order detail, with the coupon or gift cards used on it.
     */
    public void createPayOrder(String detailName, String usedCouponId, int rebateTotal, int action,
                               String extInfo, String usedGiftCards, RequestCallback<PayOrderResult> callback) {
        post("/pay/order", callback, PayOrderResult.class, "name", detailName, "coupon_id", usedCouponId,
                "rebate_total", rebateTotal, "action", action, "ext_info", extInfo, "gift_cards", usedGiftCards);
    }

    /**
     * Creates the channel order that the pay channel pays with, for the user PayManager holds.
     */
    public void requestChannelOrder(PayType payType, String channelCode, double amount, String goodsId,
                                    String orderDesc, String cpInfo, ExtraParams extraParams,
                                    RequestCallback<OrderResEntity> callback) {
        post("/pay/channel_order", callback, OrderResEntity.class, "pay_type", payType.name(),
                "channel", channelCode, "amount", amount, "goods_id", goodsId, "order_desc", orderDesc,
                "cp_info", cpInfo, "ext_info", extraParams != null ? extraParams.getExtInfo() : null,
                "uid", PayManager.getInstance().getGameUid(), "token", PayManager.getInstance().getToken());
    }

    /**
     * Records a finished payment.
     */
    public void submitBatchRecords(int function, String payTitle, int payType, int couponId, JSONArray giftCards,
                                   RequestCallback<BaseResponse> callback) {
        OrderRecord record = new OrderRecord();
        record.occurredTime = String.valueOf(System.currentTimeMillis());
        record.orderType = function;
        record.orderPayType = payType;
        record.productName = payTitle;
        record.payMethod = "alipay";
        post("/pay/records", callback, BaseResponse.class, "records", new JSONArray().put(BaseModel.toJson(record)),
                "coupon_id", couponId, "gift_cards", giftCards);
    }

    public String getUserAgreementUrl() {
        return config.getHost() + "/agreement";
    }

    /**
     * Posts the name/value pairs, with the app's id and channel, to the path on the SDK host.
     */
    private void post(String path, RequestCallback<?> callback, Class<? extends BaseModel> type, Object... pairs) {
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", config.getAppId());
            body.put("channel", config.getAppChannel());
            body.put("sdk_version", config.getSdkVersion());
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                body.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            callback.onException(e);
            return;
        }
        executor.execute(new TaskRunnable(requestExecutor, new RequestData(config.getHost() + path, body, type), callback));
    }
}
