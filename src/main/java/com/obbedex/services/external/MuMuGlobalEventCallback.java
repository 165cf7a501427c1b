package com.obbedex.services.external;

/**
 * Events the SDK raises on its own: a logout (code 201 when the user logs out) and whether an SDK
 * window is showing.
 */
public interface MuMuGlobalEventCallback {
    void onLogout(int code);

    void isShowingSdkUI(boolean isShowing);
}
