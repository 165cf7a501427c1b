// Replacement for the Yofun hub SDK's listener interface (the hub SDK is not served anywhere).
// Every event has an empty default, so a listener overrides only the events it needs.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    default void onInit(int code, String msg) {
    }

    default void onSplash() {
    }

    default void onLogin(int code, String msg, UserInfo info) {
    }

    default void onPay(int code, String message, PayInfo info) {
    }

    default void onLogout(int code) {
    }

    default void onQuit(boolean success) {
    }

    default void onIsShowingSdkUi(boolean isShowing) {
    }
}
