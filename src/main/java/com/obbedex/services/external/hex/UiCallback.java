/*
 * Default RequestCallback that moves results onto the activity's UI thread and shows toasts for
 * errors; subclasses can override only onSuccess, since onException and onFinish are final.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.widget.Toast;

/**
 * 两个网络回调函数的默认实现
 */
public class UiCallback<T> implements RequestCallback<T> {

    private Activity activity;

    public UiCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * 当成功的时候回调
     */
    public void onSuccess(T t) {
    }


    public void showToast(String msg) {
        ToastUtil.show(activity, msg, Toast.LENGTH_SHORT);
    }


    @Override
    public final void onException(final Exception e) {
        // Nothing happens, not even logging, once the activity is null or finishing; onFinish uses
        // the same guard.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorLogger.logException(e);
                // The failure text is looked up through ResourceHelper, so ResourceHelper.init
                // must have run.
                showToast(activity.getString(ResourceHelper.getResourceId("string","mumu_sdk_user_center_webview_load_fail_tips")));
            }
        });
    }


    @Override
    public final void onFinish(final T t) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a BaseResponse with code 0 reaches onSuccess, and an exception thrown there
                // is logged rather than rethrown; a non-zero code toasts the server message, and a
                // null or non-BaseResponse result toasts the generic failure text.
                if (t instanceof BaseResponse) { // 作为常规返回
                    if (((BaseResponse) t).getCode() == 0) {
                        try {
                            onSuccess(t);
                        } catch (Exception ex) {
                            ErrorLogger.logWithTag("TAG", "run: " + ex.fillInStackTrace());
                        }
                    } else {
                        showToast(((BaseResponse) t).getMsg());
                    }
                } else {
                    showToast(activity.getString(ResourceHelper.getResourceId("string","mumu_sdk_user_center_webview_load_fail_tips")));
                }
            }
        });
    }
}
