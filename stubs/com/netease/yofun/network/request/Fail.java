// Replacement for the Yofun hub SDK's request failure callback.
package com.netease.yofun.network.request;

public interface Fail {
    void onFail(int code, String message);
}
