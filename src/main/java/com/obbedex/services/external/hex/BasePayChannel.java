/*
 * Base for pay channels. requestOrder asks the API client for a channel order and hands it, with
 * the caller's extra params attached, to an OrderListener. The subclass then pays and reports
 * through notifyResult, which posts to the main thread, or, for QR orders, through showQrBitmap or
 * dispatchQrOrder. The Context given to requestOrder and showQrBitmap must be an Activity, as both
 * cast it.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obbedex.services.util.ResponseCallback;

/**
 * A pay channel: it asks the server for a channel order, pays it, and reports each result to the
 * PayListener on the main thread.
 */
public abstract class BasePayChannel {

    public abstract void startPay(Context context, PayType payType, PayListener listener, QrCallback qrCallback);

    public abstract void pay(Context context, PayType payType, String channelCode, double amount,
                             String goodsId, String orderDesc, String cpInfo,
                             ExtraParams extraParams, PayListener listener, QrCallback qrCallback);

    public abstract void onInit(Context context, InitCallback l);

    /**
     * Creates the channel order; a refusal or a failed request reports 0 (failed) to listener.
     */
    protected void requestOrder(final Context context, PayType payType, String channelCode, double amount,
                                String goodsId, String orderDesc, String cpInfo, final ExtraParams extraParams,
                                final PayListener listener, final OrderListener orderListener) {
        MumuApiClient.getInstance().requestChannelOrder(payType, channelCode, amount, goodsId, orderDesc, cpInfo,
                extraParams, new ResponseCallback<OrderResEntity>((Activity) context) {
                    @Override
                    public void onSuccess(OrderResEntity orderResEntity) {
                        // Attaching extraParams here lets dispatchQrOrder read the picture size
                        // from the order later.
                        orderResEntity.extraParams = extraParams;
                        orderListener.onOrderCreated(orderResEntity);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The server's error code is dropped; the listener always sees 0 with the
                        // message.
                        notifyFailure(context, 0, message, listener);
                    }
                });
    }

    protected void notifyResult(Context context, final int code, final String message, final String extra,
                                final PayListener listener) {
        if (listener != null) {
            // Posting to the main looper runs the listener on the UI thread, whatever thread the
            // result came from; with no listener nothing is posted.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(code, message, extra));
        }
    }

    protected void notifyFailure(Context context, int code, String message, PayListener listener) {
        notifyResult(context, code, message, "", listener);
    }

    protected void notifyInitResult(Context context, int code, String message, String data, InitCallback callback) {
        if (callback != null) {
            // Unlike notifyResult, the init callback runs at once on the calling thread.
            callback.onInitResult(code, message, data);
        }
    }

    /**
     * Shows the QR code in a dialog and reports 4 (QR shown) with the order.
     */
    protected void showQrBitmap(final Context context, final Bitmap bitmap, final OrderResEntity orderResEntity,
                                final PayListener listener) {
        ((Activity) context).runOnUiThread(() -> {
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            new AlertDialog.Builder(context).setView(image).show();
            // Reported after the dialog is shown; notifyResult posts again, so the listener runs
            // on a later pass of the main loop.
            notifyResult(context, 4, "", orderResEntity.orderInfo, listener);
        });
    }

    /**
     * Hands the QR order to the caller's callback, to show in its own UI.
     */
    protected void dispatchQrOrder(Context context, final OrderResEntity orderResEntity, PayListener listener,
                                   final QrCallback qrCallback) {
        // Without extra params, the size passed on is 0.
        final int picSize = orderResEntity.extraParams != null ? orderResEntity.extraParams.getPicSize() : 0;
        new Handler(Looper.getMainLooper()).post(() -> qrCallback.onQrOrder(orderResEntity.orderInfo, picSize));
    }
}
