// Stand-in for the emulator pay bridge. There is no emulator host here, so the bridge is never
// supported and executes nothing.
package com.obbedex.services.core;

public class MPayBridgeImpl {

    public interface OnResult {
        void onResult(int code, String processorId);
    }

    public static boolean isSupport() {
        return false;
    }

    public static boolean execute(String json, OnResult onResult) {
        return false;
    }
}
