/*
 * Runs the Alipay payment channel: pay() asks the base channel to create an order, then either
 * hands the order string to the Alipay SDK (app pay) or turns it into a QR code (QR pay). App pay
 * first tries MPayBridgeImpl and otherwise runs a PayTask on a worker thread, whose result is
 * mapped to a numeric code and reported through notifyResult on the UI thread. QR pay either
 * renders a bitmap itself or, when a QrCallback is given, passes the possibly rewritten order
 * string out and keeps the order in pendingOrder so startPay can replay the QR flow.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.obbedex.services.core.MPayBridgeImpl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 支付宝支付通道
 */
public class AliPayHandler extends BasePayChannel {

    /**
     * Only showQrCodeByCall sets this, and startPay does nothing while it is null.
     */
    private OrderResEntity pendingOrder;
    /**
     * Set after the first onInit so the init callback fires once per handler.
     */
    private boolean initialized = false;

    /**
     * The context must be an Activity, since both PayTask and handleAliResult cast it. When the
     * bridge is supported the order goes to it as JSON with keys "m" and "order", and a true
     * return ends the method, leaving the result to the BridgeCallback passed in. A false return
     * or any throwable falls through to the direct SDK path.
     */
    private void payByAli(final Context context, final OrderResEntity orderResEntity, final PayListener listener) {
        if (MPayBridgeImpl.isSupport()) {
            try {
                JSONObject map = new JSONObject();
                map.put("m", "payAli");
                map.put("order", orderResEntity.orderInfo);
                if (MPayBridgeImpl.execute(map.toString(), new BridgeCallback(this, context, listener))) {
                    return;
                }
            } catch (Throwable t) {
                ErrorLogger.logException(t);
            }
        }
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the
        // caller's.
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Logger.info("orderResEntity.orderInfo:" + orderResEntity.orderInfo);
                Map<String, String> result = alipay.payV2(orderResEntity.orderInfo, true);
                Logger.info("alipay.pay:" + result.toString());
                handleAliResult(context, listener, result);
            }
        };
        new Thread(payRun).start();
    }

    /**
     * Posts to the UI thread, then maps the SDK status: "9000" gives 1, "8000" gives 2, "6001"
     * gives 3, and any other status, including a missing one, gives 0; the parsed result's
     * toString is the message in every case.
     */
    private void handleAliResult(final Context context, final PayListener listener, final Map<String, String> dataSet) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliPayResult payResult = new AliPayResult(dataSet);
                payResult.parse();
                String retStatus = payResult.getResultStatus();
                if (TextUtils.equals(retStatus, "9000")) {
                    notifyResult(context, 1, payResult.toString(), "", listener);
                } else {
                    if (TextUtils.equals(retStatus, "8000")) {
                        notifyResult(context, 2, payResult.toString(), "", listener);
                    } else if (TextUtils.equals(retStatus, "6001")) {
                        notifyResult(context, 3, payResult.toString(), "", listener);
                    } else {
                        // 其他状态码均按失败处理
                        notifyResult(context, 0, payResult.toString(), "", listener);
                    }
                }
            }
        });
    }

    /**
     * An empty or null order string fails at once with code 0 on the calling thread. Otherwise a
     * new thread builds the bitmap and hands it to showQrBitmap; a null bitmap or an exception
     * reports code 0 from that worker thread.
     */
    private void createQrCodeAsync(final Context context, final OrderResEntity orderResEntity,
                                   final PayListener listener) {
        if (!TextUtils.isEmpty(orderResEntity.orderInfo)) {
            Runnable qrRun = new Runnable() {
                @Override
                public void run() {
                    int width = 200;
                    int height = 200;
                    try {
                        // 扩展信息内容
                        ExtraParams extraParams = orderResEntity.extraParams;
                        // The 200 defaults survive only when extraParams or its ext info is absent
                        // or the ext info is not valid JSON; once it parses, both sizes are read
                        // from its "width" and "height" keys.
                        if (extraParams != null) {
                            String extInfo = extraParams.getExtInfo();
                            if (!TextUtils.isEmpty(extInfo)) {
                                JSONObject extInfoObj = new JSONObject(extInfo);
                                width = extInfoObj.optInt("width");    // 二维码图片宽度
                                height = extInfoObj.optInt("height"); // 二维码图片高度
                            }
                        }
                    } catch (JSONException e) {
                        // 解析失败时使用默认尺寸
                    }
                    try {
                        Bitmap bitmap = QrCodeGenerator.createQrCode(orderResEntity.orderInfo, width, height);
                        if (bitmap != null) {
                            showQrBitmap(context, bitmap, orderResEntity, listener);
                        } else {
                            Logger.error("获取数据，生成二维码图片失败");
                            notifyResult(context, 0, "获取数据，生成二维码图片失败", "", listener);
                        }
                    } catch (Exception e) {
                        Logger.error("获取二维码图片失败：" + e.getMessage());
                        notifyResult(context, 0, "获取二维码图片失败", "", listener);
                    }
                }
            };
            new Thread(qrRun).start();
        } else {
            Logger.error("生成二维码失败");
            notifyResult(context, 0, "生成二维码失败", "", listener);
        }
    }

    /**
     * A null order fails through notifyFailure and an empty order string fails with code 0.
     * Otherwise the order is stored for startPay, code 4 is sent with the order string as data,
     * and dispatchQrOrder receives the original entity, not the rewritten string.
     */
    private void showQrCodeByCall(Context context, OrderResEntity orderResEntity, PayListener listener,
                                  QrCallback qrCallback) {
        if (orderResEntity == null) {
            notifyFailure(context, 0, "未知错误", listener);
            return;
        }
        if (!TextUtils.isEmpty(orderResEntity.orderInfo)) {
            pendingOrder = orderResEntity;
            String orderInfo = orderResEntity.orderInfo;
            // 特殊字段处理
            // 含有picSize字段的支付宝创建数据
            if (orderInfo.contains("picSize=")) {
                // Rewrites the last "picSize=" plus the one character after it: in "a&picSize=M&b"
                // the 9-character "picSize=M" is replaced by "picSize=" and the configured size,
                // and String.replace changes every identical occurrence. The length check skips
                // the rewrite when nothing follows the key.
                int lastIndex = orderInfo.lastIndexOf("picSize=");
                int alipaySuperQrStrLen = 8;
                if (lastIndex + alipaySuperQrStrLen + 1 <= orderInfo.length()) {
                    String picSize = orderInfo.substring(orderInfo.lastIndexOf("picSize="),
                            orderInfo.lastIndexOf("picSize=") + alipaySuperQrStrLen + 1);
                    String replaceSize = "picSize=" + orderResEntity.extraParams.getPicSize();
                    orderInfo = orderInfo.replace(picSize, replaceSize);
                    Logger.info("orderInfo:" + orderInfo);
                }
            }
            notifyResult(context, 4, "获取二维码信息成功", orderInfo, listener);
            dispatchQrOrder(context, orderResEntity, listener, qrCallback);
        } else {
            Logger.error("生成二维码失败");
            notifyResult(context, 0, "生成二维码失败", "", listener);
        }
    }

    /**
     * A null type, no stored order or any type other than ALISUPERQRPAY does nothing; otherwise
     * qrCallback again picks bitmap or callback mode.
     */
    @Override
    public void startPay(Context context, PayType payType, PayListener listener, QrCallback qrCallback) {
        if (payType == null) {
            return;
        }

        if (pendingOrder == null) {
            return;
        }

        if (payType == PayType.ALISUPERQRPAY) {
            if (qrCallback == null) {
                Logger.info("aliQrPay...");
                createQrCodeAsync(context, pendingOrder, listener);
            } else {
                Logger.info("aliQrPayByCall...");
                showQrCodeByCall(context, pendingOrder, listener, qrCallback);
            }
        }
    }

    /**
     * The chosen flow starts only in onOrderCreated, and types other than the two Alipay ones are
     * ignored there.
     */
    @Override
    public void pay(final Context context, final PayType payType, final String channelCode, double amount,
                    final String goodsId, final String orderDesc, final String cpInfo,
                    final ExtraParams extraParams, final PayListener listener, final QrCallback qrCallback) {
        requestOrder(context, payType, channelCode, amount, goodsId, orderDesc, cpInfo, extraParams, listener, new OrderListener() {
            @Override
            public void onOrderCreated(OrderResEntity orderResEntity) {
                switch (payType) {
                    case ALIAPPPAY:// APP支付
                        payByAli(context, orderResEntity, listener);
                        break;
                    case ALISUPERQRPAY:
                        if (qrCallback == null) {
                            Logger.info("aliQrPay...");
                            createQrCodeAsync(context, orderResEntity, listener);
                        } else {
                            Logger.info("aliQrPayByCall...");
                            showQrCodeByCall(context, orderResEntity, listener, qrCallback);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reports code 1 with an empty message on the first call only.
     */
    @Override
    public void onInit(Context context, InitCallback l) {
        if (initialized) {
            return; // 防止重复回调
        }
        Logger.info("alipay init callback, code:" + 1);
        notifyInitResult(context, 1, "", null, l);
        initialized = true;
    }
}
