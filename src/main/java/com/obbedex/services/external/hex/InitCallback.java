package com.obbedex.services.external.hex;

/**
 * A channel's init result; code 1 is ready.
 */
public interface InitCallback {
    void onInitResult(int code, String message, String data);
}
