// Replacement for the Yofun hub SDK's request success callback.
package com.netease.yofun.network.request;

public interface Success<T> {
    void onSuccess(T response);
}
