// Replacement for the sensors analytics SDK's start options (the SDK is not served anywhere):
// the server address and the switches the project sets.
package com.universal.sensorsdata.analytics.android.sdk;

public class UNSAConfigOptions {
    final String serverUrl;
    boolean logEnabled;
    boolean trackAppCrash;
    boolean javaScriptBridge;

    public UNSAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public UNSAConfigOptions enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public UNSAConfigOptions enableTrackAppCrash() {
        trackAppCrash = true;
        return this;
    }

    public UNSAConfigOptions enableJavaScriptBridge(boolean enable) {
        javaScriptBridge = enable;
        return this;
    }
}
