package com.obbedex.services.util;

import android.app.Activity;

import com.obbedex.services.external.hex.BaseResponse;
import com.obbedex.services.external.hex.RequestCallback;

/**
 * Brings a request's outcome to the activity's UI thread: code 0 to onSuccess, any other code
 * or an exception to onError (code -1 for an exception).
 */
public abstract class ResponseCallback<T extends BaseResponse> implements RequestCallback<T> {

    private final Activity activity;

    public ResponseCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(int code, String message);

    @Override
    public void onFinish(final T t) {
        activity.runOnUiThread(() -> {
            if (t.getCode() == 0) {
                onSuccess(t);
            } else {
                onError(t.getCode(), t.getMsg());
            }
        });
    }

    @Override
    public void onException(final Exception e) {
        activity.runOnUiThread(() -> onError(-1, String.valueOf(e.getMessage())));
    }
}
